/*
 * Trims the command list the server sends each player for tab completion, and schedules resends so
 * that list stays current. onPlayerCommandSend gathers the commands of every tab group the player
 * qualifies for, then either keeps only those or strips them, depending on the module's restrict
 * mode. The two static enable methods call updateCommands on players, which has the server send
 * the list again and so runs the handler anew.
 */
package dev.square.commands;

import dev.square.Sentry;
import dev.square.module.ModuleRegistry;
import dev.square.access.TabCompleteBlockerModule;
import dev.square.utils.ChatUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandSendEvent;

/**
 * Filters the command list sent to players and refreshes player command trees.
 */
public class TabCompleteListener implements Listener {

    public static void enableIntervalRefresh(TabCompleteBlockerModule module) {
        module.logInfo("Refreshing players commands every 1 minute!");
        // 1200 ticks is one minute at the standard 20 ticks per second, which matches the logged
        // interval.
        Sentry.getScheduler().runTimer(
                () -> {
                    ChatUtils.debug("Refreshing player commands, refresh every minute enabled!");
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        player.updateCommands();
                    }
                },
                20L, 1200L);
    }

    public static void enableWorldChangeRefresh(TabCompleteBlockerModule module) {
        module.logInfo("Refreshing players commands every world change!");

        // Each call registers a fresh anonymous listener, so calling this twice would refresh
        // twice per world change.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
                Player player = event.getPlayer();

                // The refresh is delayed by 40 ticks, two seconds at 20 ticks per second, instead
                // of running inside the event itself.
                Sentry.getScheduler().runLater(
                        player::updateCommands,
                        40L);
            }
        }, Sentry.getInstance());
    }

    @EventHandler
    public void onPlayerCommandSend(PlayerCommandSendEvent event) {
        Player player = event.getPlayer();

        TabCompleteBlockerModule module = ModuleRegistry.tabCompleteBlockerModule;
        final String permission = module.getSeeAllPermission();
        // Bypass players, and every player while restriction is off, keep the server's list
        // untouched.
        if (module.canBypass(player))
            return;

        if (!module.isRestrictShownCommandsEnabled())
            return;

        List<String> allowedCommands = new ArrayList<>();
        for (TabCompleteBlockerModule.TabGroup tabGroup : module.getTabGroups()) {
            // A group counts when its permission is empty or blank, when the player holds it, or
            // when the player holds the non-blank see-all permission, so a see-all holder gathers
            // every group's commands.
            if ((tabGroup.getPermission().isEmpty() || tabGroup.getPermission().isBlank())
                    || player.hasPermission(tabGroup.getPermission())
                    || (!permission.isBlank() && player.hasPermission(permission))) {
                allowedCommands.addAll(tabGroup.getCommands());
            }
        }

        // Any mode other than "whitelist", compared case-insensitively, is handled as a blacklist.
        if (module.getRestrictMode().equalsIgnoreCase("whitelist")) {
            ChatUtils.debug("Tab complete - Mode whitelist, Adding new commands " + allowedCommands);
            // Only names exactly equal to a gathered entry remain; if no group qualifies, the
            // player is shown no commands.
            event.getCommands().retainAll(allowedCommands);
        } else {
            ChatUtils.debug("Tab complete - Mode blacklist, Removing commands " + allowedCommands);
            // Matching is by substring, so a gathered entry "ban" also removes "unban" and
            // "banlist".
            event.getCommands().removeIf(command -> allowedCommands.stream().anyMatch(command::contains));
        }
    }
}
