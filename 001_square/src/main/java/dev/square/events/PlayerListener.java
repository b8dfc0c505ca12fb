/*
 * Static handlers that keep Sentry's player manager in step with joins and quits. On join, a
 * player who passes the hasPermission check with class_12099.field_63210 gets a warning when
 * Sentry.PLUGIN_UPDATED is false, and anyone else gets the lockdown message through method_52396
 * after a delay of 5 while Lockdown.isLockedDown() is true.
 */
package dev.square.events;

import dev.square.Sentry;
import dev.square.core.Lockdown;
import dev.square.core.Modules;
import dev.square.messages.Messages;

import net.minecraft.class_12099;
import net.minecraft.class_3222;

public class PlayerListener {
    public static void onJoin(class_3222 player) {
        Sentry.getPlayerManager().create(player);
        
        if(player.method_75004().hasPermission(class_12099.field_63210)) {
            if(!Sentry.PLUGIN_UPDATED) {
                Messages.logDebug("Player " + player.method_74861() + " joined the server and the mod is outdated, sending mod outdated notification...");
                Modules.sendWarning(player, "Sentry is outdated! You are running on v" + Sentry.rawVersion + " - Please update the mod in order to always keep your server safe and up to date!");
            }
            // Returning here means players who pass the check never reach the lockdown step.
            return;
        }
        if(Lockdown.isLockedDown()) {
            Sentry.getScheduler().runLater(() -> player.field_13987.method_52396(Lockdown.getLockdownMessage()), 5L);
        }
    }

    public static void onQuit(class_3222 player) {
        Sentry.getPlayerManager().remove(player);
    }
}
