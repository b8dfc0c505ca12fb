// The stand-in Paper server (host, not served). It boots in a folder, loads the plugin that plugin.yml on the
// classpath names, gives it plugins/<name> as data folder, registers its commands, enables it and ticks its
// scheduler; its public methods are the host actions of players and the world. main() is the short example start.
package org.bukkit.standin;

import com.google.common.net.InetAddresses;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.destroystokyo.paper.event.server.PaperServerListPingEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRegisterChannelEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.event.vehicle.VehicleCreateEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer extends Server {
    private final File folder;
    private final Queue<String> consoleInput = new ConcurrentLinkedQueue<>();
    private JavaPlugin plugin;
    private volatile boolean running = true;

    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Boots a server in the folder with the plugin of plugin.yml enabled. */
    public static StandInServer boot(File folder) throws ReflectiveOperationException, IOException {
        StandInServer server = new StandInServer(folder);
        server.enablePlugin();
        return server;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    /** Loads and enables the plugin of plugin.yml (boot does this; call it yourself to install other plugins first). */
    @SuppressWarnings("unchecked")
    public void enablePlugin() throws ReflectiveOperationException, IOException {
        Map<String, Object> yml;
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("No plugin.yml on the classpath");
            yml = new Yaml().load(in);
        }
        String name = String.valueOf(yml.get("name")), version = String.valueOf(yml.get("version"));
        plugin = (JavaPlugin) Class.forName(String.valueOf(yml.get("main"))).getDeclaredConstructor().newInstance();
        plugin.init(this, new PluginDescriptionFile(name, version), new File(folder, "plugins/" + name));
        getPluginManager().addPlugin(plugin);
        ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of())).forEach((permission, entry) -> {
            if (entry != null && entry.get("default") != null) getPluginManager().permissionDefaults.put(permission, String.valueOf(entry.get("default")));
        });
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((label, entry) -> {
            Command command = new PluginCommand(label, entry == null ? null : (String) entry.get("usage"), plugin);
            commandMap.put(label, command);
            commandMap.put(name.toLowerCase() + ":" + label, command);
        });
        log("[" + name + "] Enabling " + name + " v" + version);
        try {
            plugin.onEnable();
        } catch (Throwable e) {
            log("Error occurred while enabling " + name + " (Is it up to date?): " + e);
            e.printStackTrace();
        }
    }

    /** Runs n server ticks now (console lines first, then due tasks). */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            for (String line; (line = consoleInput.poll()) != null; ) consoleLine(line);
            getScheduler().tick();
        }
    }

    /** Kicks everyone, disables the plugin and cancels its tasks. */
    public void stop() {
        getOnlinePlayers().forEach(p -> p.kickPlayer("Server closed"));
        log("[" + plugin.getName() + "] Disabling " + plugin.getName());
        plugin.onDisable();
        getScheduler().cancelTasks(plugin);
        running = false;
    }

    /** A player connects from ip (null: a connection without an address): pre-login checks, then join. A refused one comes back with its kickReason and not online. */
    public Player join(String name, String ip, boolean op) {
        InetSocketAddress address = ip == null ? null : new InetSocketAddress(InetAddresses.forString(ip), 25565);
        Player player = new Player(name, address, new Location(getWorld("world"), 0.5, 64, 0.5));
        AsyncPlayerPreLoginEvent login = new AsyncPlayerPreLoginEvent(address == null ? InetAddress.getLoopbackAddress() : address.getAddress());
        getPluginManager().callEvent(login);
        if (login.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            player.kickReason = ChatColor.stripColor(login.getKickMessage());
            log("Disconnecting " + name + ": " + player.kickReason);
            return player;
        }
        player.setOp(op);
        players.add(player);
        log(name + " joined the game");
        getPluginManager().callEvent(new PlayerJoinEvent(player));
        player.updateCommands();
        return player;
    }

    public void leave(Player player) {
        quit(player);
    }

    /** The player types /commandLine. */
    public void command(Player player, String commandLine) {
        player.chat("/" + commandLine);
    }

    public void console(String commandLine) {
        dispatchCommand(getConsoleSender(), commandLine);
    }

    public void setPermission(Player player, String permission, boolean value) {
        player.permissions.put(permission, value);
    }

    public void registerChannel(Player player, String channel) {
        getPluginManager().callEvent(new PlayerRegisterChannelEvent(player, channel));
    }

    public void pluginMessage(Player player, String channel, byte[] message) {
        getMessenger().dispatchIncomingMessage(player, channel, message);
    }

    /** The client tells its brand: Paper keeps it and passes the minecraft:brand message on. */
    public void brand(Player player, String brand) {
        player.clientBrandName = brand;
        // The game sends the brand as a string led by its length (one VarInt byte for a short brand)
        pluginMessage(player, "minecraft:brand", ((char) brand.length() + brand).getBytes(StandardCharsets.UTF_8));
    }

    public boolean holdSlot(Player player, int slot) {
        PlayerItemHeldEvent event = new PlayerItemHeldEvent(player, player.getInventory().getHeldItemSlot(), slot);
        getPluginManager().callEvent(event);
        if (!event.isCancelled()) player.getInventory().setHeldItemSlot(slot);
        return !event.isCancelled();
    }

    /** A dispenser at the block fires the item; the event tells whether it was cancelled and what it fires. */
    public BlockDispenseEvent dispense(Block block, ItemStack item) {
        BlockDispenseEvent event = new BlockDispenseEvent(block, item);
        getPluginManager().callEvent(event);
        return event;
    }

    /** A vehicle (e.g. a command-block minecart) is placed; null when cancelled. */
    public Entity spawnVehicle(EntityType type, Location location) {
        Entity vehicle = new Entity(type, location);
        VehicleCreateEvent event = new VehicleCreateEvent(vehicle);
        getPluginManager().callEvent(event);
        return event.isCancelled() ? null : vehicle;
    }

    /** A server-list ping from ip; false when cancelled (no answer). */
    public boolean ping(String ip) {
        PaperServerListPingEvent event = new PaperServerListPingEvent(InetAddresses.forString(ip));
        getPluginManager().callEvent(event);
        return !event.isCancelled();
    }

    public void die(Player player) {
        player.dead = true;
    }

    public void changeWorld(Player player, String worldName) {
        World from = player.getWorld();
        player.teleport(new Location(getWorld(worldName), 0.5, 64, 0.5));
        getPluginManager().callEvent(new PlayerChangedWorldEvent(player, from));
    }

    /** Completions for the buffer (e.g. "/sentry no"), after TabCompleteEvent; empty when cancelled. */
    public List<String> tabComplete(CommandSender sender, String buffer) {
        String line = buffer.startsWith("/") ? buffer.substring(1) : buffer;
        int space = line.indexOf(' ');
        String[] args = line.substring(space + 1).split(" ", -1);
        List<String> completions = space < 0 ? commandMap.keySet().stream().filter(c -> c.startsWith(line.toLowerCase())).toList()
                : commandMap.get(line.substring(0, space).toLowerCase()) instanceof PluginCommand command
                ? command.tabComplete(sender, line.substring(0, space), args) : List.of();
        if (completions == null) completions = players.stream().map(Player::getName).filter(n -> n.toLowerCase().startsWith(args[args.length - 1].toLowerCase())).toList();
        TabCompleteEvent event = new TabCompleteEvent(sender, buffer, new ArrayList<>(completions));
        getPluginManager().callEvent(event);
        return event.isCancelled() ? List.of() : event.getCompletions();
    }

    /** Installs another plugin by name (e.g. "packetevents"), as far as lookups by name go. */
    public void installPlugin(String name) {
        getPluginManager().addPlugin(() -> name);
    }

    private void consoleLine(String line) {
        String[] words = line.trim().split(" ");
        switch (words[0]) {
            case "" -> {
            }
            case "stop" -> stop();
            case "join" -> join(words[1], words.length > 2 && !words[2].equals("op") ? words[2] : "127.0.0.1", words.length > 2 && words[words.length - 1].equals("op"));
            case "leave", "as" -> {
                Player player = getPlayer(words[1]);
                if (player == null) log("No player " + words[1] + " is online");
                else if (words[0].equals("leave")) leave(player);
                else command(player, line.trim().substring(4 + words[1].length()).trim());
            }
            default -> console(line.trim());
        }
    }

    /** The example start: boots in the working folder, reads console lines until stop, ticking 20 times a second. */
    public static void main(String[] args) throws Exception {
        StandInServer server = boot(new File("."));
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) server.consoleInput.add(line);
            } catch (IOException ignored) {
                // no console: keep ticking
            }
        }, "Console input");
        input.setDaemon(true);
        input.start();
        while (server.running) {
            long start = System.nanoTime();
            server.tick(1);
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
        System.exit(0);
    }
}
