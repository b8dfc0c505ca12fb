/*
 * Handles the /sentry command. Every call first plays a sound for players and may remind them that
 * their notifications are off. It then checks the base sentry.command permission and dispatches on
 * the first argument. Each sub-command branch has its own permission node. The static lists are
 * shared with SentryTabComplete as completions, and unknown sub-commands return false.
 */
package dev.square.commands;

import dev.square.Sentry;
import dev.square.access.AntiBot;
import dev.square.compat.ServerFeatures;
import dev.square.integration.Integrations;
import dev.square.module.Module;
import dev.square.module.ModuleRegistry;
import dev.square.utils.ChatUtils;

import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.ChatMessageType;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class SentryCommand implements CommandExecutor {

    /**
     * First-argument completions used by SentryTabComplete; dispatch below compares lowercased
     * args[0] against separate string literals, so adding a name here does not add a handler.
     */
    public static final List<String> SUB_COMMANDS = Arrays.asList("integrations", "modules", "player", "op", "notifications", "updates", "antibot");
    public static final List<String> NOTIFICATIONS_SUBCOMMANDS = Arrays.asList("toggle", "mode");
    /**
     * Entries double as ChatMessageType constant names, because the mode branch parses the third
     * argument with ChatMessageType.valueOf after upper-casing it.
     */
    public static final List<String> NOTIFICATIONS_MODES = Arrays.asList("CHAT", "ACTION_BAR");
    public static final List<String> ANTIBOT_SUBCOMMANDS = Arrays.asList("status", "disable", "manual-trigger");

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // This player feedback runs before the permission check, so players without sentry.command
        // still hear the sound and can get the reminder.
        if (sender instanceof Player p) {
            p.playSound(p.getLocation(), "entity.villager.work_cartographer", 1f, 1f);

            // The reminder is skipped whenever any argument contains "notifications" as a
            // substring, so a player re-enabling them is not nagged; e.g. args
            // ["notifications","toggle"] become "[notifications, toggle]", which matches.
            if (!ChatUtils.isNotificationsEnabled(p) && !Arrays.toString(args).toLowerCase().contains("notifications")) {
                p.sendMessage(ChatUtils.colorize(ChatUtils.chatPrefix()) + "Reminder: Your notifications are turned off! Enable it again to be notified " +
                        "everytime Sentry detects something!");
            }
        }

        if (!sender.hasPermission("sentry.command")) {
            noPermission(sender);
            return true;
        }

        // With no arguments a help listing is shown: the version only with sentry.see-version, the
        // op line only while OP Protection is enabled; the integrations and antibot sub-commands
        // are not listed.
        if (args.length == 0) {
            sender.sendMessage(ChatUtils.colorize(ChatUtils.accentColor + "&lRunning Sentry v" + (sender.hasPermission("sentry.see-version") ? Sentry.version
                    : "&8&mHIDDEN") +

                            ChatUtils.accentColor + "\n/sentry player <nick> &7- Checks player clients" +

                            (ModuleRegistry.opProtectionModule.isEnabled() ? ChatUtils.accentColor + "\n/sentry op <nick> <password> &7- Grants or revokes a player OP" : "") +

                            ChatUtils.accentColor + "\n/sentry modules &7- Checks modules health and status" +

                            ChatUtils.accentColor + "\n/sentry updates &7- Checks if the plugin is updated" +

                            ChatUtils.accentColor + "\n/sentry notifications <toggle | mode> [CHAT, ACTION_BAR] " +
                            "&7- Toggles or changes the mode of your Sentry notifications"));

            return true;
        }

        // Lowercased once so each branch matches the sub-command case-insensitively; later
        // arguments are compared with equalsIgnoreCase or lowercased separately.
        String subCommand = args[0].toLowerCase();

        if (subCommand.equals("integrations")) {
            if (!sender.hasPermission("sentry.command.integrations")) {
                noPermission(sender);
                return true;
            }

            ModuleRegistry.sendPrefixedMessage(sender, ChatUtils.accentColor + "&lIntegrations");

            // Discord Webhook is the only integration reported; the blank line after it separates
            // the output.
            ModuleRegistry.sendPrefixedMessage(sender, "Discord Webhook: " + (Integrations.discordEnabled ? "&aEnabled" : "&7Disabled"));

            sender.sendMessage(" ");
            return true;
        }

        if (subCommand.equals("notifications")) {
            if (!sender.hasPermission("sentry.command.notifications")) {
                noPermission(sender);
                return true;
            }

            // Notification state is read and written per Player through ChatUtils, so the console
            // is refused here.
            if (!(sender instanceof Player)) {
                ModuleRegistry.sendPlainMessage(sender, "Only players can use this command.");
                return true;
            }

            if (args.length == 1) {
                ModuleRegistry.sendPlainMessage(sender, "/sentry notifications <toggle | mode>");
                return true;
            }

            Player p = (Player) sender;

            // toggle flips whatever ChatUtils.isNotificationsEnabled currently reports and
            // confirms the new state.
            if (args[1].equalsIgnoreCase("toggle")) {
                if (ChatUtils.isNotificationsEnabled(p)) {
                    ChatUtils.setNotificationsEnabled(p, false);
                    ModuleRegistry.sendPrefixedMessage(sender, "You turned off Sentry notifications.");
                } else {
                    ChatUtils.setNotificationsEnabled(p, true);
                    ModuleRegistry.sendPrefixedMessage(sender, "You turned on Sentry notifications!");
                }
                return true;
            }

            if (args[1].equalsIgnoreCase("mode")) {
                // Mode changes are refused unless ServerFeatures.hasPolarBear is set.
                if (!ServerFeatures.hasPolarBear) {
                    ModuleRegistry.sendPlainMessage(sender, "The server must be running at least Minecraft 1.10 to use this command.");
                    return true;
                }

                ChatMessageType type;

                // A missing third argument (args[2] throws when args.length is 2) or an unknown
                // name both land in the catch and fall back to CHAT; any ChatMessageType constant
                // is accepted, not only the two offered as completions.
                try {
                    type = ChatMessageType.valueOf(args[2].toUpperCase());
                } catch (Exception e) {
                    type = ChatMessageType.CHAT;
                }

                ChatUtils.setNotificationMode(p, type);

                ModuleRegistry.sendPrefixedMessage(sender, "Changing your Sentry notifications mode to " + type + "!");
                return true;
            }

            // Reached when the second argument is neither toggle nor mode.
            ModuleRegistry.sendPlainMessage(sender, "/sentry notifications <toggle | mode>");
            return true;
        }

        if (subCommand.equals("updates")) {
            if (!sender.hasPermission("sentry.command.updates")) {
                noPermission(sender);
                return true;
            }

            ChatUtils.checkForUpdates(sender, true);
            return true;
        }

        if (subCommand.equals("modules")) {
            if (!sender.hasPermission("sentry.command.modules")) {
                noPermission(sender);
                return true;
            }

            // Prints five lines per registered module plus a blank separator; an empty registry
            // prints nothing.
            for (Module module : ModuleRegistry.modules) {
                ModuleRegistry.sendPrefixedMessage(sender, ChatUtils.accentColor + "&f&lModule " + module.getName());
                ModuleRegistry.sendPrefixedMessage(sender, ChatUtils.accentColor + "Enabled? &d&l" + module.isEnabled());
                ModuleRegistry.sendPrefixedMessage(sender, ChatUtils.accentColor + "Current config version &d&l" + module.getConfigVersion());
                ModuleRegistry.sendPrefixedMessage(sender, ChatUtils.accentColor + "Meets condition to enable? &l" + module.shouldLoadConfig());
                ModuleRegistry.sendPrefixedMessage(sender, ChatUtils.accentColor + "File: " + module.getFile());
                sender.sendMessage(" ");
            }
            return true;
        }

        if (subCommand.equals("player")) {
            if (!sender.hasPermission("sentry.command.player")) {
                noPermission(sender);
                return true;
            }

            if (args.length == 1) {
                ModuleRegistry.sendPlainMessage(sender, "/sentry player <nick>");
                return true;
            }

            // Bukkit.getPlayer looks up an online player; null is reported as a player that does
            // not exist.
            Player p = Bukkit.getPlayer(args[1]);

            if (p == null) {
                ModuleRegistry.sendPlainMessage(sender, "This player does not exist.");
            } else {
                // The module check only runs after the player is found, so an unknown name is
                // reported first even while Client Blocker is off.
                if (!ModuleRegistry.clientBlockerModule.isEnabled()) {
                    ModuleRegistry.sendPlainMessage(sender, "You need to enable the Client Blocker module to use this command.");
                    return true;
                }

                // Clients come from the player manager's record for p, joined with ", ".
                ModuleRegistry.sendPrefixedMessage(sender, "Detected clients for player " + p.getName() + ": " +
                        String.join(", ", Sentry.getPlayerManager().get(p).getClients()));
            }
            return true;
        }

        if (subCommand.equals("op")) {
            if (!sender.hasPermission("sentry.command.op")) {
                noPermission(sender);
                return true;
            }

            // Unlike the other refusals this returns false, so Bukkit also echoes the command's
            // registered usage.
            if (!ModuleRegistry.opProtectionModule.isEnabled()) {
                ModuleRegistry.sendPlainMessage(sender, "This module is not enabled, you need to enable the OP Protection module to use this command.");
                return false;
            }

            // Both nick and password are required, so at least three arguments; e.g. "/sentry op
            // Steve" has length 2 and gets the usage line.
            if (args.length <= 2) {
                ModuleRegistry.sendPlainMessage(sender, "/sentry op <nick> <password>");
                return true;
            }

            Player p = Bukkit.getPlayer(args[1]);

            if (p == null) {
                ModuleRegistry.sendPlainMessage(sender, "This player does not exist.");
            } else {
                String password = args[2];
                // This branch only resolves the target; the password check and the grant-or-revoke
                // choice are left to togglePlayerOp.
                ModuleRegistry.opProtectionModule.togglePlayerOp(sender, p, password);
            }
            return true;
        }

        if (subCommand.equals("antibot")) {
            if (!sender.hasPermission("sentry.command.antibot")) {
                noPermission(sender);
                return true;
            }

            AntiBot antiBot = ModuleRegistry.antiBotModule;
            // A missing action becomes "", which matches no branch and falls through to the usage
            // line.
            String action = args.length == 1 ? "" : args[1].toLowerCase();

            if (action.equals("status")) {
                AntiBot.RiskMode mode = antiBot.getActiveMode();
                // A null mode means no risk mode is active, whether triggered automatically or
                // manually.
                if (mode == null) {
                    ModuleRegistry.sendPlainMessage(sender, "No antibot risk mode triggered right now. If you are having unusual activities on your server, make sure the antibot module " +
                            "is enabled and working. You can still manually enable the antibot by using '/sentry antibot manual-trigger <risk-mode>'");
                    return true;
                }
                ModuleRegistry.sendPrefixedMessage(sender, "Risk Mode: " + mode.getName());
                ModuleRegistry.sendPrefixedMessage(sender, "Require Attention: " + (mode.isRequireAttention() ? "Yes" : "No"));
                ModuleRegistry.sendPrefixedMessage(sender, "Blocked (this second): " + antiBot.getConnectionCount());
                // Attack length and total blocked are shown only for modes flagged as requiring
                // attention.
                if (mode.isRequireAttention())
                    ModuleRegistry.sendBoxedMessage(sender, "Server under attack,\nAttack Length (time): " + antiBot.getAttackSeconds() + "s\nConnections Blocked (total): "
                            + antiBot.getTotalBlocked());
                return true;
            }

            if (action.equals("disable")) {
                // Runs whether or not a mode is active; the reset itself is done inside
                // AntiBot.resetAttack.
                antiBot.resetAttack(true);
                ModuleRegistry.sendPrefixedMessage(sender, "Antibot measures deactivated and reset successfully!");
                return true;
            }

            if (action.equals("manual-trigger")) {
                // Length 2 means "manual-trigger" was given without a mode name.
                if (args.length == 2) {
                    ModuleRegistry.sendPlainMessage(sender, "You need to specify a risk mode to trigger it.");
                    return true;
                }
                // Names match case-insensitively and the first match becomes the active mode; no
                // match reaches the message below.
                for (AntiBot.RiskMode mode : antiBot.getRiskModes()) {
                    if (mode.getName().equalsIgnoreCase(args[2])) {
                        antiBot.setActiveMode(mode);
                        ModuleRegistry.sendPrefixedMessage(sender, "Manually triggering this Anti-Bot risk mode, you can disable it later using '/sentry antibot disable'");
                        return true;
                    }
                }
                ModuleRegistry.sendPlainMessage(sender, "No risk mode found with this ID.");
                return true;
            }

            ModuleRegistry.sendPlainMessage(sender, "/sentry antibot [status | disable | manual-trigger]");
            return true;
        }
        // Unknown sub-command: returning false makes Bukkit send the command's usage text.
        return false;
    }

    /**
     * Shared refusal message used by every permission check above.
     */
    public static void noPermission(CommandSender sender) {
        ModuleRegistry.sendPlainMessage(sender, "You don't have permission to use this command.");
    }
}
