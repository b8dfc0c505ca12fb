/*
 * Supplies /sentry completions by argument position: sub-command names first, then per-sub-command
 * options, then risk-mode names or notification modes. Lists come from SentryCommand's constants
 * and the antibot module, and players hear a sound on each request.
 */
package dev.square.commands;

import dev.square.access.AntiBot;
import dev.square.module.ModuleRegistry;

import java.util.List;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SentryTabComplete implements TabCompleter {
    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
                                      @NotNull String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;

            p.playSound(p.getLocation(), Sound.ENTITY_CHICKEN_EGG, 0.5f, 1f);
        }

        if (args.length == 1) {
            return SentryCommand.SUB_COMMANDS;
        }

        if (args.length == 2) {
            // Returning null makes Bukkit fall back to online player names; matching is by
            // substring, so any first argument containing "player" qualifies.
            if (args[0].toLowerCase().contains("player")) {
                return null;
            }

            if (args[0].toLowerCase().contains("notifications")) {
                return SentryCommand.NOTIFICATIONS_SUBCOMMANDS;
            }

            if (args[0].toLowerCase().contains("antibot")) {
                return SentryCommand.ANTIBOT_SUBCOMMANDS;
            }
        }

        if (args.length == 3 && args[1].equalsIgnoreCase("manual-trigger")) {
            // Risk-mode names are read from the antibot module on every request, so the
            // suggestions reflect its current list.
            return ModuleRegistry.antiBotModule.getRiskModes().stream().map(AntiBot.RiskMode::getName).toList();
        }

        // Only the second argument is checked, so CHAT and ACTION_BAR are offered after any first
        // argument when the second contains "mode".
        if (args.length == 3 && args[1].toLowerCase().contains("mode")) {
            return SentryCommand.NOTIFICATIONS_MODES;
        }

        // An empty list suppresses suggestions, unlike the null returned for player names.
        return List.of();
    }
}
