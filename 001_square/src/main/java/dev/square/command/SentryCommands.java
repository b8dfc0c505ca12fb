/*
 * Registers the /sentry command tree with a Brigadier dispatcher and implements its handlers. The
 * handlers print status, switch per-player notification settings, drive the antibot module by
 * hand, activate a license key, and grant or revoke OP through the OP protection module. Most
 * handlers follow the same route: read the source from the context, play a sound and maybe a
 * reminder through remindNotificationsOff, stop if checkPermission reports a denial, then act and
 * reply through the Modules or Messages helpers. State lives in Modules, Messages,
 * LicenseValidator, Sentry.config and the player manager, while this class holds only static lists
 * and a prebuilt separator. Every executes handler returns 1, so denials and errors show up only
 * as chat messages.
 */
package dev.square.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.square.Sentry;
import dev.square.core.Module;
import dev.square.core.Modules;
import dev.square.core.region.AntiBotModule;
import dev.square.integrations.Integrations;
import dev.square.flags.LicenseValidator;
import dev.square.messages.Messages;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_12099;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2767;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5250;
import net.minecraft.class_7923;

/**
 * Holds only static members; none of the handlers can be reached by a command until register has
 * been called with the dispatcher.
 */
public class SentryCommands
{
    public static final List<String> subcommandNames = Arrays.asList("lockdown", "antibot", "integrations",
            "modules", "player", "op", "notifications", "updates", "license-key");
    public static final List<String> notificationOptions = Arrays.asList("toggle", "mode");
    /**
     * Offered by suggestNotificationModes; setNotificationMode keeps only these two values after
     * upper-casing and stores CHAT for anything else.
     */
    public static final List<String> notificationModes = Arrays.asList("CHAT", "ACTION_BAR");
    public static final List<String> antibotActions = Arrays.asList("status", "disable", "manual-trigger");

    /**
     * Built once when the class is initialised, so it keeps the value Messages.accentCode had at
     * that moment. Handlers send it before and after blocks of output to frame them.
     */
    public static final class_2561 separator =
            Messages.toComponent(Messages.accentCode + "⁎ &8&m                                   &r " + Messages.accentCode + "⁎");

    /**
     * Builds a single literal root "sentry" whose own executes shows help, with each subcommand
     * attached as a child literal. Handlers are bound by method reference, so renaming a handler
     * means updating this tree as well.
     */
    public static void register(final CommandDispatcher<class_2168> dispatcher)
    {

        // "licensekey" repeats the "license-key" branch and "info" repeats "player", with the same
        // handlers. Argument names such as "risk-mode", "mode", "key", "player" and "password"
        // must match the strings passed to StringArgumentType.getString in the handlers, or that
        // call throws. word() arguments stop at the first space, while the op password uses
        // string(), which also accepts a quoted value containing spaces. The op player node has no
        // executes, so Brigadier rejects "/sentry op <player>" without a password, and only a bare
        // "/sentry op" reaches showOpUsage.
        dispatcher.register(class_2170.<class_2168>method_9247("sentry").executes(SentryCommands::showHelp)
                .then(
                        class_2170.<class_2168>method_9247("integrations")
                                .executes(SentryCommands::showIntegrations)
                )
                .then(class_2170.<class_2168>method_9247("antibot").executes(SentryCommands::showAntibotUsage)
                        .then(
                                class_2170.<class_2168>method_9247("status").executes(SentryCommands::showAntibotStatus)
                        )
                        .then(
                                class_2170.<class_2168>method_9247("disable").executes(SentryCommands::resetAntibot)
                        )
                        .then(
                                class_2170.<class_2168>method_9247("manual-trigger").executes(SentryCommands::triggerAntibotUsage)
                                        .then(
                                                class_2170.method_9244("risk-mode", StringArgumentType.word()).suggests(SentryCommands::suggestRiskModes).executes(SentryCommands::triggerRiskMode)
                                        )
                        )
                )
                .then(
                        class_2170.<class_2168>method_9247("notifications").executes(SentryCommands::showNotificationsUsage)
                        .then(
                                class_2170.<class_2168>method_9247("toggle").executes(SentryCommands::toggleNotifications)
                        )
                        .then(
                                class_2170.<class_2168>method_9247("mode")
                                        .executes(SentryCommands::showNotificationModeUsage)
                                        .then(
                                                class_2170.method_9244("mode", StringArgumentType.word()).suggests(SentryCommands::suggestNotificationModes).executes(
                                                        SentryCommands::setNotificationMode)
                                        )
                        )
                )
                .then(
                        class_2170.<class_2168>method_9247("license-key").executes(SentryCommands::showLicenseUsage)
                                .then(
                                        class_2170.method_9244("key", StringArgumentType.word()).executes(SentryCommands::activateLicense)
                                )
                ).then(
                        class_2170.<class_2168>method_9247("licensekey").executes(SentryCommands::showLicenseUsage)
                                .then(
                                        class_2170.method_9244("key", StringArgumentType.word()).executes(SentryCommands::activateLicense)
                                )
                )
                .then(
                        class_2170.<class_2168>method_9247("updates").executes(SentryCommands::checkUpdates)
                )
                .then(
                        class_2170.<class_2168>method_9247("modules").executes(SentryCommands::listModules)
                )
                .then(
                        class_2170.<class_2168>method_9247("player").executes(SentryCommands::showPlayerUsage)
                                .then(
                                        class_2170.method_9244("player", StringArgumentType.word()).suggests(SentryCommands::suggestPlayers).executes(
                                                SentryCommands::showPlayerInfo)
                                )
                )
                .then(
                        class_2170.<class_2168>method_9247("info").executes(SentryCommands::showPlayerUsage)
                                .then(class_2170.method_9244("player", StringArgumentType.word()).suggests(SentryCommands::suggestPlayers).executes(
                                        SentryCommands::showPlayerInfo))
                )
                .then(
                        class_2170.<class_2168>method_9247("lockdown").executes(SentryCommands::showLockdownHint)
                )
                .then(
                        class_2170.<class_2168>method_9247("op").executes(SentryCommands::showOpUsage)
                                .then(
                                        class_2170.method_9244("player", StringArgumentType.word()).suggests(SentryCommands::suggestPlayers).then(
                                                class_2170.method_9244("password", StringArgumentType.string()).executes(SentryCommands::opPlayer)
                                        )
                                )
                )
        );
    }

    /**
     * Whenever the source's method_9228 is a class_3222, plays field_20671 to it, even when the
     * reminder is suppressed. The reminder text is added only when Messages reports notifications
     * off for that player and ignoreReminder is false. The notification handlers pass true, so a
     * player who is changing those settings is not told to change them. Sources whose method_9228
     * is not a class_3222 get neither the sound nor the reminder.
     */
    private static void remindNotificationsOff(final CommandContext<class_2168> ctx, boolean ignoreReminder)
    {
        class_2168 src = ctx.getSource();
        if (src.method_9228() instanceof class_3222 player)
        {
            playSound(player, class_3417.field_20671, 1.0f, 1.0f);
            if (!Messages.isNotificationsEnabled(player) && !ignoreReminder)
                Modules.sendMessage(src, "Reminder: Your Sentry notifications are turned off! Make sure to enable them in order to be notified when Sentry detects " +
                        "anything unusual.");
        }
    }

    /**
     * Builds a class_2767 from the sound's entry in class_7923.field_41172, category field_15248,
     * three values read from the player with method_23317, method_23318 and method_23321, the
     * given volume and pitch, and a value from player.method_59922(). It hands the result to
     * method_14364 on the player's field_13987. Most callers pass 1.0f for both volume and pitch;
     * playFeedbackSound uses volume 0.5f.
     */
    private static void playSound(class_3222 player, class_3414 soundEvent, float volume, float pitch)
    {
        player.field_13987.method_14364(new class_2767(class_7923.field_41172.method_47983(soundEvent), class_3419.field_15248,
                player.method_23317(), player.method_23318(), player.method_23321(), volume, pitch, player.method_59922().method_43055()));
    }

    /**
     * Wraps str with Messages.toComponent before sending it through method_45068, which is the
     * same path listModules takes inline for its detail lines.
     */
    private static void sendFormatted(class_2168 src, String str)
    {
        src.method_45068(Messages.toComponent(str));
    }

    // Checks a fixed permission level; the node name is only shown in the denial message.
    public static boolean checkPermission(final class_2168 src, final String perm)
    {
        // Returns true when the check fails, which is the opposite of a has-permission flag.
        // Callers treat true as "stop" and return 1 at once, because the denial message has
        // already been sent here.
        boolean failed;
        failed = !src.method_75037().hasPermission(class_12099.field_63210);
        if (failed)
            Modules.sendMessage(src, "You need this permission: " + perm + " in order to use this command.");
        return failed;
    }

    /**
     * Serves the bare /sentry root and has no permission gate, so any source that can run /sentry
     * sees this list.
     */
    private static int showHelp(final CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);

        src.method_45068(separator);
        // Shows Sentry.version only to sources that pass the same class_12099.field_63210 level
        // that checkPermission tests; every other source gets "HIDDEN" struck through.
        Modules.sendFeedback(src, "Running Sentry " + (src.method_75037().hasPermission(class_12099.field_63210) ? Sentry.version : "&8&mHIDDEN"));
        // Shows the promotion only while LicenseValidator.primeEnabled is false. The highlighted
        // part carries its URI in a class_2558.class_10608 click event set on its style.
        if (!LicenseValidator.primeEnabled)
        {
            final class_5250 component = class_2561.method_43470("Sentry Prime!\uD83D\uDD0E")
                    .method_27695(class_124.field_1065, class_124.field_1073, class_124.field_1067)
                    .method_27694(style -> style.method_10958(new class_2558.class_10608(URI.create("https://docs.example/prime"))));
            src.method_45068(class_2561.method_43470("Unlock the full potential of Sentry by getting ").method_27692(class_124.field_1065).method_10852(component));
        }
        src.method_45068(separator);
        // Includes the OP line only while the OP protection module is enabled, which matches
        // showOpUsage and opPlayer, since both refuse to act otherwise. The /lockdown line names a
        // separate command, not a child of /sentry.
        src.method_45068(Messages.toComponent(
                Messages.accentCode + "/sentry player <player> &7- Checks the detected clients/mods for a specific player." +
                        ((Modules.opProtectionModule.isEnabled() ? Messages.accentCode + "\n/sentry op <player> <password> &7- Grants or revokes a player OP.": "")) +
                        Messages.accentCode + "\n/sentry modules &7- Checks modules health and status." +
                        Messages.accentCode + "\n/sentry license-key <license-key> &7- Activates Sentry Prime with a valid license key." +
                        Messages.accentCode + "\n/sentry updates &7- Checks if the mod is up-to-date." +
                        Messages.accentCode + "\n/lockdown &7- Enables or disables server lockdown." +
                        Messages.accentCode + "\n/sentry notifications <toggle | mode> [CHAT, ACTION_BAR] &7- Toggles or changes the mode of your Sentry notifications."
        ));
        src.method_45068(separator);

        return 1;
    }

    private static int showIntegrations(final CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);
        boolean failed = checkPermission(src, "sentry.command.integrations");
        if (failed)
            return 1;

        src.method_45068(separator);
        sendFormatted(src,Messages.accentCode + "&lIntegrations");
        // Reports only the Discord webhook flag, reading Integrations.webhookEnabled at call time,
        // so the line reflects the current value.
        sendFormatted(src,Messages.baseCode + "Discord Webhook: " + (Integrations.webhookEnabled ? "&aEnabled" : "&7Disabled"));
        src.method_45068(separator);
        return 1;
    }

    private static int showAntibotUsage(CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);
        boolean failed = checkPermission(src, "sentry.command.antibot");
        if (failed)
            return 1;

        Modules.sendMessage(src, "/sentry antibot [status | disable | manual-trigger]");
        return 1;
    }

    private static int showAntibotStatus(final CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);
        boolean failed = checkPermission(src, "sentry.command.antibot");
        if (failed)
            return 1;

        // A null risk mode means none is active. In that case the reply points to manual-trigger
        // instead of printing statistics.
        final AntiBotModule.RiskMode riskMode = Modules.antiBotModule.activeRiskMode();

        if (riskMode == null)
        {
            Modules.sendMessage(src, "No antibot risk mode triggered right now. If you are having unusual activities on your server, make sure the antibot module " +
                    "is enabled and working. You can still manually enable the antibot by using '/sentry antibot manual-trigger <risk-mode>'");
            return 1;
        }

        Modules.sendFeedback(src, "Risk Mode: " + riskMode.getId());
        Modules.sendFeedback(src, "Require Attention: " + (riskMode.requiresAttention() ? "Yes" : "No"));
        Modules.sendFeedback(src, "Blocked (this second): " + Modules.antiBotModule.blockedThisSecond());
        // Attack length and total blocked connections are added only when requiresAttention() is
        // true; otherwise the output ends after the per-second blocked count.
        if (riskMode.requiresAttention())
            Modules.sendInfo(src, "Server under attack,\nAttack Length (time): " + Modules.antiBotModule.attackLength() + "s\nConnections Blocked (total): "
                    + Modules.antiBotModule.connectionsBlockedTotal());
        return 1;
    }

    private static int resetAntibot(final CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);
        boolean failed = checkPermission(src, "sentry.command.antibot");
        if (failed)
            return 1;

        // Nothing returned by reset is checked here, so the success message always follows the
        // call.
        Modules.antiBotModule.reset(true);
        Modules.sendFeedback(src, "Antibot measures deactivated and reset successfully!");
        return 1;
    }

    private static int triggerAntibotUsage(final CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);
        boolean failed = checkPermission(src, "sentry.command.antibot");
        if (failed)
            return 1;

        // Reached when manual-trigger is typed without a risk-mode argument, because that literal
        // has its own executes.
        Modules.sendMessage(src, "You need to specify a risk mode to trigger it.");
        return 1;
    }

    private static int triggerRiskMode(final CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);
        boolean failed = checkPermission(src, "sentry.command.antibot");
        if (failed)
            return 1;

        // Matches the typed ID against getId() without regard to case, and the loop stops at the
        // first hit. For example, "HIGH", "high" and "High" all select a mode whose ID is "high",
        // and if two IDs differ only in case, the one earlier in riskModes() wins.
        final String riskModeName = StringArgumentType.getString(ctx, "risk-mode");
        AntiBotModule.RiskMode riskMode = null;

        for (AntiBotModule.RiskMode tempRiskMode : Modules.antiBotModule.riskModes())
        {
            if (tempRiskMode.getId().equalsIgnoreCase(riskModeName))
            {
                riskMode = tempRiskMode;
                break;
            }
        }

        // An unknown ID leaves riskMode null, and the command ends here without calling anything
        // on the antibot module.
        if (riskMode == null)
        {
            Modules.sendMessage(src, "No risk mode found with this ID.");
            return 1;
        }

        // setActiveRiskMode runs before activate, and the duration comes from the mode's own
        // getDuration(), since the command takes no duration argument.
        Modules.antiBotModule.setActiveRiskMode(riskMode);
        Modules.antiBotModule.activate(riskMode, riskMode.getDuration());
        Modules.sendFeedback(src, "Manually triggering this Anti-Bot risk mode, you can disable it later using '/sentry antibot disable'");
        return 1;
    }

    private static int showNotificationsUsage(final CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, true);
        boolean failed = checkPermission(src, "sentry.command.notifications");
        if (failed)
            return 1;

        // Permission is checked before the player check, so a non-player source that lacks the
        // level gets the permission message rather than this one.
        if (!(src.method_9228() instanceof class_3222))
            Modules.sendMessage(src, "Only players can use this command.");
        else
            Modules.sendMessage(src, "/sentry notifications <toggle | mode>");
        return 1;
    }

    private static int toggleNotifications(final CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, true);
        boolean failed = checkPermission(src, "sentry.command.notifications");
        if (failed)
            return 1;

        if (src.method_9228() instanceof class_3222 player)
        {
            // Flips the stored flag for this player only; there is no argument, so running the
            // command twice restores the original state.
            if (Messages.isNotificationsEnabled(player))
            {
                Messages.setNotificationsEnabled(player, false);
                Modules.sendFeedback(src, "You turned off Sentry notifications.");
            }
            else
            {
                Messages.setNotificationsEnabled(player, true);
                Modules.sendFeedback(src, "You turned on Sentry notifications!");
            }
        }
        else
            Modules.sendMessage(src, "Only players can use this command.");
        return 1;
    }

    private static int showNotificationModeUsage(final CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, true);
        boolean failed = checkPermission(src, "sentry.command.notifications");
        if (failed)
            return 1;

        if (!(src.method_9228() instanceof class_3222))
            Modules.sendMessage(src, "Only players can use this command.");
        else
            Modules.sendMessage(src, "/sentry notifications mode <CHAT | ACTION_BAR>");
        return 1;
    }

    private static int setNotificationMode(final CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, true);
        boolean failed = checkPermission(src, "sentry.command.notifications");
        if (failed)
            return 1;

        if (src.method_9228() instanceof class_3222 player)
        {
            // "action_bar" becomes "ACTION_BAR" and is kept, while "bossbar" becomes "BOSSBAR",
            // fails both equals checks and is replaced by "CHAT". The feedback line then reports
            // the value actually stored, not the text that was typed.
            String mode = StringArgumentType.getString(ctx, "mode").toUpperCase();
            if (!mode.equals("CHAT") && !mode.equals("ACTION_BAR"))
                mode = "CHAT";
            Messages.setNotificationsMode(player, mode);
            Modules.sendFeedback(src, "Changing your Sentry notifications mode to " + mode + "!");
        }
        else
            Modules.sendMessage(src, "Only players can use this command.");
        return 1;
    }

    private static int showLicenseUsage(final CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);
        boolean failed = checkPermission(src, "sentry.command.license-key");
        if (failed)
            return 1;

        // The usage line appears only while Prime is not active; otherwise the reply says it is
        // already on.
        if (LicenseValidator.primeEnabled)
            Modules.sendMessage(src, "Sentry Prime is already activated.");
        else
            Modules.sendMessage(src, "/sentry license-key <key>");
        return 1;
    }

    private static int activateLicense(final CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);
        boolean failed = checkPermission(src, "sentry.command.license-key");
        if (failed)
            return 1;

        // Returning early stops a second key from being validated or written over
        // prime.license-key once LicenseValidator.primeEnabled is true.
        if (LicenseValidator.primeEnabled)
        {
            Modules.sendMessage(src, "Sentry Prime is already activated.");
            return 1;
        }
        final String licenseKey = StringArgumentType.getString(ctx, "key");
        // The progress line goes out before validateLicense is called, and that call returns its
        // boolean directly, so the handler waits for the result before replying.
        Modules.sendFeedback(src, "Checking your license key...");

        if (LicenseValidator.validateLicense(licenseKey))
        {
            // The key is set in Sentry.config before saving. If save throws, the IOException is
            // rethrown as a RuntimeException, the sound and success message are skipped, and the
            // key stays set in the in-memory config.
            Sentry.config.set("prime.license-key", licenseKey);

            try
            {
                Sentry.config.save(Sentry.configFile);
            } catch (IOException e)
            {
                throw new RuntimeException(e);
            }

            // The success sound is played only for class_3222 sources; other sources receive just
            // the text.
            if (src.method_9228() instanceof class_3222 player)
                playSound(player, class_3417.field_14709, 1.0f, 1.0f);

            // This method does not set LicenseValidator.primeEnabled itself; the reply asks for a
            // server restart instead.
            Modules.sendFeedback(src, "Sentry Prime activated successfully! Please restart your server now.");
        } else
        {
            Modules.sendMessage(src, "This license key is not valid or expired, please make sure you have bought from: https://store.example/prime");
        }
        return 1;
    }

    private static int checkUpdates(final CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);
        boolean failed = checkPermission(src, "sentry.command.updates");
        if (failed)
            return 1;
        // Passes the source and true to Messages.checkForUpdates, which does the checking and the
        // reply.
        Messages.checkForUpdates(src, true);
        return 1;
    }

    private static int listModules(final CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);
        boolean failed = checkPermission(src, "sentry.command.modules");
        if (failed)
            return 1;

        src.method_45068(separator);
        // The count comes from Modules.modules.size(), the same collection the loop walks. The
        // loop then prints a separator and six lines for each module.
        Modules.sendFeedback(src, "Listing " + Modules.modules.size() + " modules...");
        Modules.sendFeedback(src, "Sentry Prime enabled? &7" + (LicenseValidator.primeEnabled ? "Yes" : "No"));
        for (Module module : Modules.modules)
        {
            src.method_45068(separator);
            sendFormatted(src,(Messages.accentCode + "&l" + module.getName()));
            src.method_45068(Messages.toComponent(
                    Messages.baseCode + "Module enabled?: &7" + (module.isEnabled() ? "Yes" : "No")));
            src.method_45068(Messages.toComponent(
                    Messages.baseCode + "Can be enabled?: &7" + (module.isConfigurable() ? "Yes" : "No")));
            src.method_45068(Messages.toComponent(
                    Messages.baseCode + "File path: &7" + module.getFile())
            );
            src.method_45068(Messages.toComponent(
                    Messages.baseCode + "Module bypass permission: &7" + module.getBypassPermission()));
            src.method_45068(Messages.toComponent(
                    Messages.baseCode + "Configuration version: &7" + module.getConfigVersion()
            ));
        }
        src.method_45068(separator);
        return 1;
    }

    private static int showPlayerUsage(CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);

        // The && short-circuits: when the first check passes, the second is skipped. Both calls
        // test the same fixed level, so they always agree, and when the first denies, the second
        // also runs and sends its own denial message.
        boolean failed = checkPermission(src, "sentry.command.player") && checkPermission(src, "sentry.command.info");
        if (failed)
            return 1;

        Modules.sendMessage(src, "/sentry player <nick>");
        return 1;
    }

    private static int showPlayerInfo(CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);

        boolean failed = checkPermission(src, "sentry.command.player") && checkPermission(src, "sentry.command.info");
        if (failed)
            return 1;

        final String nick = StringArgumentType.getString(ctx, "player");
        // Looks the name up through method_14566 on method_3760(). A null result ends the command
        // with a "does not exist" reply.
        final class_3222 player = src.method_9211().method_3760().method_14566(nick);

        if (player == null)
        {
            Modules.sendMessage(src, "This player does not exist.");
            return 1;
        }

        // These two module warnings do not stop the command; the player-manager lookup runs either
        // way.
        if (!Modules.clientBlockerModule.isEnabled())
            Modules.sendMessage(src, "You need to enable the Client Blocker module to fully use this command.");
        if (!Modules.hackBlockerModule.isEnabled())
            Modules.sendMessage(src, "You need to enable the Hack Blocker module to fully use this command.");

        // Keyed by the player's method_5667(); if the manager has no entry, nothing more is sent
        // after the warnings. The lists are joined with ", ", so ["a", "b"] prints "a, b" and an
        // empty list leaves the line ending after ": ".
        Sentry.getPlayerManager().find(player.method_5667()).ifPresent(p ->
        {
            final String detectedClients = String.join(", ", p.getClients());
            final String detectedHacks = String.join(", ", p.getHacks());
            Modules.sendFeedback(src, "Detected clients/mods for player " + player.method_7334().name() + ": " + detectedClients);

            Modules.sendFeedback(src, "Detected hacked clients/mods for player " + player.method_7334().name() + ": " + detectedHacks);
        });
        return 1;
    }


    /**
     * Needs no permission check; it only points the user to the standalone /lockdown command.
     */
    private static int showLockdownHint(CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);
        Modules.sendMessage(src, "The command for lockdown is just /lockdown - not /sentry lockdown!");
        return 1;
    }


    private static int showOpUsage(CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);

        // After a denial this returns at once; otherwise the module state decides between the
        // usage line and the "not enabled" message.
        if (checkPermission(src, "sentry.command.op"))
            return 1;

        if (!Modules.opProtectionModule.isEnabled())
            Modules.sendMessage(src, "This module is not enabled, you need to enable the OP Protection module to use this command.");
        else
            Modules.sendMessage(src, "/sentry op <nick> <password>");

        return 1;
    }

    private static int opPlayer(CommandContext<class_2168> ctx)
    {
        final class_2168 src = ctx.getSource();
        remindNotificationsOff(ctx, false);
        if (checkPermission(src, "sentry.command.op"))
            return 1;

        // The module check comes before the arguments are read or the player is found, so while
        // the module is off the password is never passed on.
        if (!Modules.opProtectionModule.isEnabled())
        {
            Modules.sendMessage(src, "This module is not enabled, you need to enable the OP Protection module to use this command.");
            return 1;
        }

        final String nick = StringArgumentType.getString(ctx, "player");
        final String pwd = StringArgumentType.getString(ctx, "password");
        final class_3222 player = src.method_9211().method_3760().method_14566(nick);

        if (player == null)
            Modules.sendMessage(src, "This player does not exist.");
        else
            Modules.opProtectionModule.togglePlayerOp(src, player, pwd);
        return 1;
    }

    /**
     * Plays field_15219 at volume 0.5f, and only when the source's method_9228 is a class_3222, so
     * other sources hear nothing.
     */
    private static void playFeedbackSound(final class_2168 commandSource)
    {
        if (commandSource.method_9228() instanceof class_3222 player)
            playSound(player, class_3417.field_15219, 0.5f, 1.0f);
    }

    /**
     * Runs on every suggestion request for this argument, so the sound plays each time. The IDs
     * are read from riskModes() at that moment and then passed with the builder to
     * class_2172.method_9265.
     */
    private static CompletableFuture<Suggestions> suggestRiskModes(final CommandContext<class_2168> ctx, final SuggestionsBuilder builder)
    {
        playFeedbackSound(ctx.getSource());
        return class_2172.method_9265(Modules.antiBotModule.riskModes().stream().map(AntiBotModule.RiskMode::getId).toList(), builder);
    }

    private static CompletableFuture<Suggestions> suggestNotificationModes(final CommandContext<class_2168> ctx, final SuggestionsBuilder builder)
    {
        playFeedbackSound(ctx.getSource());
        return class_2172.method_9265(notificationModes, builder);
    }

    /**
     * The candidate names come from commandSource.method_9262() rather than a fixed list, so they
     * follow whatever that source returns at request time.
     */
    private static CompletableFuture<Suggestions> suggestPlayers(final CommandContext<class_2168> ctx, final SuggestionsBuilder builder)
    {
        final class_2168 commandSource = ctx.getSource();
        playFeedbackSound(commandSource);
        return class_2172.method_9265(commandSource.method_9262(), builder);
    }
}
