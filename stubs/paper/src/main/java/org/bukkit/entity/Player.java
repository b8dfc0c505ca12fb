// Stand-in for the Bukkit/Paper API's Player (Paper host, not served). The public fields are the host's side of a
// player (what tests set or read): what it was told, its permissions, the commands it was sent, its kick reason.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerCommandSendEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffectType;

public class Player extends Entity implements CommandSender, OfflinePlayer {
    public final List<String> messages = new CopyOnWriteArrayList<>();
    public final List<String> actionBar = new CopyOnWriteArrayList<>();
    public final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
    public List<String> commands = List.of();
    public String kickReason;
    public String clientBrandName;
    public boolean dead;
    public Inventory openInventory;
    private final String name;
    private final UUID uniqueId;
    private final InetSocketAddress address;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;

    public Player(String name, InetSocketAddress address, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.address = address;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(uniqueId) == this;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
        if (op) Bukkit.getOperators().add(this);
        else Bukkit.getOperators().remove(this);
    }

    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        return set != null ? set : Bukkit.getPluginManager().getPermissionDefault(permission, op);
    }

    @Override
    public void sendMessage(String message) {
        tell(messages, message);
    }

    private void tell(List<String> to, String message) {
        String plain = ChatColor.stripColor(message);
        to.add(plain);
        System.out.println("[to " + name + (to == actionBar ? ", action bar] " : "] ") + plain);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            tell(type == ChatMessageType.ACTION_BAR ? actionBar : messages, BaseComponent.toPlainText(components));
        }
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /** Leaves the server with the reason. */
    public void kickPlayer(String message) {
        kickReason = ChatColor.stripColor(message);
        Bukkit.getServer().quit(this);
    }

    /** Only commands are modelled: PlayerCommandPreprocessEvent, then the command unless cancelled. */
    public void chat(String message) {
        if (!message.startsWith("/")) return;
        Bukkit.getServer().log(name + " issued server command: " + message);
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, message);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) Bukkit.dispatchCommand(this, event.getMessage().substring(1));
    }

    /** Sends the command list again: PlayerCommandSendEvent over every registered command name. */
    public void updateCommands() {
        PlayerCommandSendEvent event = new PlayerCommandSendEvent(this, new ArrayList<>(Bukkit.getServer().getCommandMap().keySet()));
        Bukkit.getPluginManager().callEvent(event);
        commands = List.copyOf(event.getCommands());
    }

    public String getClientBrandName() {
        return clientBrandName;
    }

    public boolean isDead() {
        return dead;
    }

    public int getPing() {
        return 0;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public EntityEquipment getEquipment() {
        return new EntityEquipment(inventory);
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
    }

    public void closeInventory() {
        openInventory = null;
    }

    public void openSign(Sign sign) {
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public double getHeight() {
        return 1.8;
    }

    public float getYaw() {
        return getLocation().getYaw();
    }

    public float getBodyYaw() {
        return getYaw();
    }

    public float getPitch() {
        return getLocation().getPitch();
    }

    public boolean isOnGround() {
        return true;
    }

    public boolean isSneaking() {
        return false;
    }

    public boolean isInvisible() {
        return false;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return false;
    }
}
