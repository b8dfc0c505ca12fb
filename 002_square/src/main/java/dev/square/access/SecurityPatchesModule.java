/*
 * Applies three independent protections configured in security-patches.yml: blocking command block
 * minecarts, handling players who join without an address, and cancelling commands from dead
 * players. All handlers are registered regardless of the flags, and each one reads its own flag on
 * every event, so toggles take effect without re-registering. Disabled protections are only
 * reported by warnings in onEnable.
 */
package dev.square.access;

import dev.square.Sentry;
import dev.square.module.Module;
import dev.square.module.ModuleRegistry;
import dev.square.utils.ChatUtils;

import java.io.File;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.vehicle.VehicleCreateEvent;

public class SecurityPatchesModule extends Module implements Listener {

    public SecurityPatchesModule() {
        super(new File(getModulesFolder(), "security-patches.yml"), "security-patches");
    }

    /**
     * Security Patches
     */

    @Override
    public int getConfigVersion() {
        return 1;
    }

    public final boolean isNullAddressPatcherEnabled() {
        return this.getConfig().getBoolean("null-address-patcher.enabled");
    }

    public final boolean isCancelCommandsWhenDead() {
        return this.getConfig().getBoolean("cancel-commands-when-dead");
    }

    public final boolean isRemoveCommandBlockMinecart() {
        return this.getConfig().getBoolean("remove-command-block-minecart");
    }

    @Override
    public void onEnable() {
        // Warn sub-modules status
        if (!isNullAddressPatcherEnabled()) warnSubModuleDisabled("Null Address Patcher");
        if (!isCancelCommandsWhenDead()) warnSubModuleDisabled("Cancel Commands when Dead");
        if (!isRemoveCommandBlockMinecart()) warnSubModuleDisabled("Remove Command Block Minecarts");

        logInfo("Registering events...");
        registerListener(this);
    }

    /**
     * Remove Command Block Minecarts
     */

    @EventHandler
    public void onVehicleCreate(VehicleCreateEvent e) {
        // The type check comes first. Cancelling stops the command block minecart from being
        // created, and the location is sent both to debug output and to admins.
        if (e.getVehicle().getType() == EntityType.MINECART_COMMAND && isRemoveCommandBlockMinecart()) {
            ChatUtils.debug("Blocking command block minecart at " + e.getVehicle().getLocation().toString());
            ModuleRegistry.notifyAdmins("Blocking command block minecart at " + e.getVehicle().getLocation().toString());
            e.setCancelled(true);
        }
    }

    /**
     * Null Address Patcher
     */

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {

        Player p = e.getPlayer();
        // Only a join with a null address triggers handling.
        if (isNullAddressPatcherEnabled() && p.getAddress() == null) {
            // The punishment is deferred 20 ticks and uses the captured player object.
            Sentry.getScheduler().runLater(() -> {
                ChatUtils.debug("The player " + p.getName() + " tried to join while not having a valid IP address, handling it...");
                // Punishment settings come from the nested on-detect section of
                // null-address-patcher.
                ModuleRegistry.runPunishment(getConfigSection("null-address-patcher.on-detect"), p, "Player " + p.getName() + " joined without a valid IP address.");
            }, 20L);
        }
    }

    /**
     * Cancel Commands When Dead
     */

    @EventHandler
    public void onCommandPreprocess(PlayerCommandPreprocessEvent e) {
        Player p = e.getPlayer();

        if (!isCancelCommandsWhenDead()) {
            return;
        }

        // Cancels any command from a player who is dead or no longer online.
        if (!p.isOnline() || p.isDead()) {
            e.setCancelled(true);
        }
    }
}
