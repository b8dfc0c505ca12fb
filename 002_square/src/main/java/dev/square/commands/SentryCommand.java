package dev.square.commands;

import dev.square.Sentry;
import dev.square.b.b;
import dev.square.c.O;
import dev.square.d.a_2;
import dev.square.events.PluginMessage;
import dev.square.integrations.Integrations;

import java.util.ArrayList;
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

    public static final List<String> SUB_COMMANDS = Arrays.asList("integrations", "modules", "player", "op", "notifications", "updates");
    public static final List<String> NOTIFICATIONS_SUBCOMMANDS = Arrays.asList("toggle", "mode");
    public static final List<String> NOTIFICATIONS_MODES = Arrays.asList("CHAT", "ACTION_BAR");

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (sender instanceof Player p) {
            p.playSound(p.getLocation(), "entity.villager.work_cartographer", 1f, 1f);

            if (!O.a(p) && !Arrays.toString(args).toLowerCase().contains("notifications")) {
                p.sendMessage(O.c() + "Reminder: Your notifications are turned off! Enable it again to be notified " +
                        "everytime Sentry detects something!");
            }
        }

        if (!sender.hasPermission("sentry.command")) {
            noPermission(sender);
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(O.b(O.c + "&lRunning Sentry v" + (sender.hasPermission("sentry.see-version") ? Sentry.version
                    : "&8&mHIDDEN") +

                            O.c + "\n/sentry player <nick> &7- Checks player clients" +

                            (b.g.q() ? O.c + "\n/sentry op <nick> <password> &7- Grants or revokes a player OP" : "") +

                            O.c + "\n/sentry modules &7- Checks modules health and status" +

                            O.c + "\n/sentry updates &7- Checks if the plugin is updated" +

                            O.c + "\n/sentry notifications <toggle | mode> [CHAT, ACTION_BAR] " +
                            "&7- Toggles or changes the mode of your Sentry notifications"));

            return true;
        }

        String subCommand = args[0].toLowerCase();

        if (subCommand.equals("integrations")) {
            if (!sender.hasPermission("sentry.command.integrations")) {
                noPermission(sender);
                return true;
            }

            b.a(sender, O.c + "&lIntegrations");

            b.a(sender, "Discord Webhook: " + (Integrations.DISCORD_WEBHOOK ? "&aEnabled" : "&7Disabled"));

            sender.sendMessage(" ");
            return true;
        }

        if (subCommand.equals("notifications")) {
            if (!sender.hasPermission("sentry.command.notifications")) {
                noPermission(sender);
                return true;
            }

            if (!(sender instanceof Player)) {
                b.c(sender, "Only players can use this command.");
                return true;
            }

            if (args.length == 1) {
                b.c(sender, "/sentry notifications <toggle | mode>");
                return true;
            }

            Player p = (Player) sender;

            if (args[1].equalsIgnoreCase("toggle")) {
                if (O.a(p)) {
                    O.a(p, false);
                    b.a(sender, "You turned off Sentry notifications.");
                } else {
                    O.a(p, true);
                    b.a(sender, "You turned on Sentry notifications!");
                }
                return true;
            }

            if (args[1].equalsIgnoreCase("mode")) {
                if (!a_2.e) {
                    b.c(sender, "The server must be running at least Minecraft 1.10 to use this command.");
                    return true;
                }

                ChatMessageType type;

                try {
                    type = ChatMessageType.valueOf(args[2].toUpperCase());
                } catch (Exception e) {
                    type = ChatMessageType.CHAT;
                }

                O.a(p, type);

                b.a(sender, "Changing your Sentry notifications mode to " + type + "!");
                return true;
            }

            b.c(sender, "/sentry notifications <toggle | mode>");
            return true;
        }

        if (subCommand.equals("updates")) {
            if (!sender.hasPermission("sentry.command.updates")) {
                noPermission(sender);
                return true;
            }

            O.a(sender, true);
            return true;
        }

        if (subCommand.equals("modules")) {
            if (!sender.hasPermission("sentry.command.modules")) {
                noPermission(sender);
                return true;
            }

            for (dev.square.b.a_2 module : (ArrayList<dev.square.b.a_2>) b.j) {
                b.a(sender, O.c + "&f&lModule " + module.s());
                b.a(sender, O.c + "Enabled? &d&l" + module.q());
                b.a(sender, O.c + "Current config version &d&l" + module.e());
                b.a(sender, O.c + "Meets condition to enable? &l" + module.c());
                b.a(sender, O.c + "File: " + module.r());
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
                b.c(sender, "/sentry player <nick>");
                return true;
            }

            Player p = Bukkit.getPlayer(args[1]);

            if (p == null) {
                b.c(sender, "This player does not exist.");
            } else {
                if (!b.b.q()) {
                    b.c(sender, "You need to enable the Client Blocker module to use this command.");
                }

                b.a(sender, "Detected clients for player " + p.getName() + ": " + PluginMessage.DETECTED_CLIENT_NAMES.
                        getOrDefault(p.getUniqueId(), "Minecraft"));
            }
        }

        if (subCommand.equals("op")) {
            if (!sender.hasPermission("sentry.command.op")) {
                noPermission(sender);
                return true;
            }

            if (!b.g.q()) {
                b.c(sender, "This module is not enabled, you need to enable the OP Protection module to use this command.");
                return false;
            }

            if (args.length <= 2) {
                b.c(sender, "/sentry op <nick> <password>");
                return true;
            }

            Player p = Bukkit.getPlayer(args[1]);

            if (p == null) {
                b.c(sender, "This player does not exist.");
            } else {
                String password = args[2];
                b.g.a(sender, p, password);
            }
        }
        return false;
    }

    public static void noPermission(CommandSender sender) {
        b.c(sender, "You don't have permission to use this command.");
    }
}
