/*
 * On each player join, removes the player's entry from PluginMessage.DETECTED_CLIENT_NAMES, keyed
 * by UUID, so data from an earlier session does not carry over. Players with the outdated-notice
 * permission are warned when Sentry.PLUGIN_UPDATED is false.
 */
package dev.square.events;

import dev.square.Sentry;
import dev.square.utils.ChatUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Class that listens to player events
 */
public class PlayersMisc implements Listener {

    @EventHandler
    public void onJoin(final PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // To be sure it's removed
        PluginMessage.DETECTED_CLIENT_NAMES.remove(player.getUniqueId());

        // Handle when player joins and plugin is outdated
        if (player.hasPermission("sentry.notify.outdated")) {
            // The permission is checked before the update flag, so players without the permission
            // never see the warning.
            if (!Sentry.PLUGIN_UPDATED) {
                ChatUtils.debug("Player " + player.getName() + " joined the server and the plugin is outdated, sending plugin outdated notification...");

                player.sendMessage(ChatUtils.colorize("&cSentry is outdated! You are running on v" + Sentry.version));
                player.sendMessage(ChatUtils.colorize("&6⚠ Update to always keep your server safe and up to date!"));
            }
        }
    }
}
