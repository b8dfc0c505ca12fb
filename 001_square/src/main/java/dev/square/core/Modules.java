/*
 * Holds one static instance of each protection module and the shared list that other code
 * iterates, plus helpers the modules use to run commands, punish players and send messages.
 * initModules must run first: it creates the modules folder and constructs each module, whose
 * constructor loads its config from that folder. applyPunishment chains runCommandAs, kickPlayer
 * and broadcastNotice from a config section; broadcast sends to permitted online players, logs the
 * message, and forwards it to the webhook when enabled.
 */
package dev.square.core;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.square.Sentry;
import dev.square.config.ConfigFile;
import dev.square.core.region.AntiBotModule;
import dev.square.core.region.AntiVpnModule;
import dev.square.core.region.ClientBlockerModule;
import dev.square.core.region.CommandBlockerModule;
import dev.square.core.region.HackBlockerModule;
import dev.square.core.region.IpWhitelistModule;
import dev.square.core.region.ItemControlModule;
import dev.square.core.region.OpProtectionModule;
import dev.square.core.region.SecurityPatchesModule;
import dev.square.core.region.TabCompleteBlockerModule;
import dev.square.integrations.AlertManager;
import dev.square.integrations.Integrations;
import dev.square.messages.Messages;

import java.io.File;
import java.util.ArrayList;

import net.minecraft.class_12099;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

public class Modules {

    public static AntiBotModule antiBotModule;

    public static AntiVpnModule antiVpnModule;

    public static ClientBlockerModule clientBlockerModule;

    public static HackBlockerModule hackBlockerModule;

    public static CommandBlockerModule commandBlockerModule;

    public static IpWhitelistModule ipWhitelistModule;

    public static ItemControlModule itemControlModule;

    public static TabCompleteBlockerModule tabCompleteBlockerModule;

    public static OpProtectionModule opProtectionModule;

    public static SecurityPatchesModule securityPatchesModule;

    public static File modulesFolder;


    /**
     * List order is the order used by ConfigUpdater and by getModule's search.
     */
    public static ArrayList<Module> modules = new ArrayList<>();

    public static void initModules() {
        modulesFolder = new File(Sentry.getDataFolder(), "modules");
        // Created before any module is built, since module constructors read their files from here
        // through Module.getModulesFolder.
        modulesFolder.mkdirs();
        antiBotModule = new AntiBotModule();
        antiVpnModule = new AntiVpnModule();
        clientBlockerModule = new ClientBlockerModule();
        hackBlockerModule = new HackBlockerModule();
        // Added right after construction, which puts it first in the list.
        modules.add(hackBlockerModule);
        commandBlockerModule = new CommandBlockerModule();
        ipWhitelistModule = new IpWhitelistModule();
        itemControlModule = new ItemControlModule();
        tabCompleteBlockerModule = new TabCompleteBlockerModule();
        opProtectionModule = new OpProtectionModule();
        securityPatchesModule = new SecurityPatchesModule();

        modules.add(antiBotModule);
        modules.add(antiVpnModule);
        modules.add(clientBlockerModule);
        modules.add(commandBlockerModule);
        modules.add(ipWhitelistModule);
        modules.add(itemControlModule);
        modules.add(tabCompleteBlockerModule);
        modules.add(opProtectionModule);
        modules.add(securityPatchesModule);
    }

    public static Module getModule(String name) {
        // Exact, case-sensitive name match; the first match wins and null means no module has that
        // name.
        return modules.stream().filter(module -> module.getName().equals(name)).findFirst().orElse(null);
    }

    public static void sendFeedback(class_2168 source, String message) {
        // When method_9228 returns null the text goes to the log instead of back to the source.
        if (source.method_9228() == null) {
            Sentry.log(Messages.getMutedPrefix() + message);
        } else
            source.method_45068(Messages.toComponent(Messages.getMutedPrefix() + message));
    }

    public static void runCommandAs(String cmd, class_3222 player) {
        String finalCmd = cmd.replace("%player%", player.method_74861());
        // Matches "-p" only as a word of its own: "say hi -p" matches, while "-pvp" or "a-p" do
        // not.
        if (finalCmd.matches(".*(?<!\\S)-p(?!\\S).*")) { // -p as a word of its own
            // Removes the flag together with the whitespace before it, so "say -p hi" becomes "say
            // hi".
            finalCmd = finalCmd.replaceAll("\\s*(?<!\\S)-p(?!\\S)", "").trim();
            try {
                // This branch runs at once using the stack from the player, and a syntax error is
                // only logged.
                class_2168 stack = player.method_64396();
                stack.method_54310().execute(finalCmd, stack);
            } catch (CommandSyntaxException e) {
                Sentry.log("&cCould not run the command '" + finalCmd + "' as " + player.method_74861() + ": " + e.getMessage());
            }
        } else {
            // Copied into a final local so the lambda can capture it.
            String finalCmd2 = finalCmd;
            // This branch queues the command on the executor reached through the player, using the
            // stack from method_3739; a syntax error is rethrown inside the queued task, not here.
            player.method_51469().method_8503().execute(() -> {
                try {
                    class_2168 stack = player.method_51469().method_8503().method_3739();
                    stack.method_54310().execute(finalCmd2, stack);
                } catch (CommandSyntaxException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }

    public static void applyPunishment(ConfigFile section, class_3222 player, String privateAlert) {
        // Steps run in a fixed order: command, then kick, then the admin alert; an empty string
        // skips its step.
        if (section == null) return;

        if (!section.getString("execute-command", "").isEmpty()) {
            String cmd = section.getString("execute-command", "");
            runCommandAs(cmd, player);
        }

        if (!section.getString("kick", "").isEmpty()) {
            String kick = section.getString("kick", "");
            kickPlayer(kick, player);
        }

        // Admins are notified unless the section sets "notify-admins" to false, and never when
        // privateAlert is empty.
        if (!privateAlert.isEmpty() && section.getBoolean("notify-admins", true)) {
            Modules.broadcastNotice(privateAlert);
        }
    }

    public static void sendWarning(class_3222 player, String message) {
        // Plays the same sound twice, once at pitch 1.0 and once at 0.0.
        player.method_5783(class_3417.field_14624.comp_349(), 1.0f, 1.0f);
        player.method_5783(class_3417.field_14624.comp_349(), 1.0f, 0.0f);
        // Empty components before and after set the warning apart from surrounding chat.
        player.method_64398(class_2561.method_43473());
        player.method_64398(Messages.toComponent(Messages.getWarningPrefix() + message));
        player.method_64398(class_2561.method_43473());
    }

    public static void sendInfo(class_2168 source, String message) {
        source.method_45068(class_2561.method_43473());
        source.method_45068(Messages.toComponent(Messages.getWarningPrefix() + message));
        source.method_45068(class_2561.method_43473());
    }

    public static void sendMessage(class_2168 source, String message) {
        source.method_45068(Messages.toComponent(Messages.getWarningPrefix() + message));
    }

    public static void sendPlayerMessage(class_3222 player, String message) {
        player.method_64398(Messages.toComponent(Messages.getWarningPrefix() + message));
    }

    public static void broadcastNotice(String message) {
        // Passing false limits delivery to recipients who have notifications enabled.
        Modules.broadcast(message, false);
    }

    public static void broadcast(String message, boolean all) {
        class_2561 comp = Messages.toComponent(Messages.getInfoPrefix() + message);
        // The component is built once and reused; recipients need the permission check, and,
        // unless all is true, notifications enabled, with their mode compared to "action_bar"
        // ignoring case.
        Sentry.getServerInstance().method_3760().method_14571().stream().filter(p -> p.method_75004().hasPermission(class_12099.field_63210)).filter(p -> all || Messages.isNotificationsEnabled(p)).forEach(p -> {
            p.method_43502(comp, Messages.getNotificationsMode(p).equalsIgnoreCase("action_bar"));
            p.method_5783(class_3417.field_15219, 1f, 1f);
        });
        // Logged even when no player received it.
        Sentry.log("[Sentry] " + Messages.getInfoPrefix() + message);

        if (Integrations.webhookEnabled) {
            AlertManager.sendAlert(":bell: New notification!", message, AlertManager.NotificationType.NOTIFICATION, false);
        }
    }

    public static void kickPlayer(String kick, class_3222 player) {
        // An empty string leaves the player connected.
        if (!kick.isEmpty()) {
            player.field_13987.method_52396(Messages.toComponent(kick));
        }
    }
}
