/*
 * Handles player join and quit. A join during lockdown by a player without the bypass permission
 * schedules a kick and stops there; other joins may get an outdated-plugin notice and are then
 * registered with the player manager. A quit removes the player again.
 */
package dev.square.listener;

import dev.square.Sentry;
import dev.square.module.Lockdown;
import dev.square.module.ModuleRegistry;
import dev.square.utils.ChatUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class SentryListener implements Listener {

    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent event) {
        final Player player = event.getPlayer();

        if(Lockdown.isActive() && !player.hasPermission("sentry.bypass.lockdown")) {
            // The kick is delayed 5 ticks, and the return means a locked-out player is never
            // created in the player manager.
            Sentry.getScheduler().runLater(() -> player.kickPlayer(Lockdown.getKickMessage()), 5);
            return;
        }

        if(player.hasPermission("sentry.notify.outdated") && !Sentry.PLUGIN_UPDATED) {
            ChatUtils.debug("Player " + player.getName() + " joined the server and the plugin is outdated, sending plugin outdated notification...");
            ModuleRegistry.sendBoxedMessage(player, "Sentry is outdated! You are running on v" + Sentry.rawVersion + " - Please update the plugin in order to always keep your server safe and up to date!");
        }

        Sentry.getPlayerManager().create(player);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent event) {
        // Called on every quit, including players the lockdown skipped at join.
        Sentry.getPlayerManager().remove(event.getPlayer());
    }

}
