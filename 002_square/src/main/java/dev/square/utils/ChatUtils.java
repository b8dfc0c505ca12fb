/*
 * Chat helpers used across the plugin: per-player notification settings stored in Sentry.data and
 * written to plugin-data.yml, hex and legacy color translation, a config-gated debug logger, an
 * update check against the Spigot resource API, and colored message prefixes. The accent and
 * secondary color fields are fixed when the class initializes, taking hex ChatColor values when
 * ServerFeatures.hasPiglin is set and legacy & codes otherwise, so feature detection has to run
 * first for the hex colors to be picked.
 */
package dev.square.utils;

import dev.square.Sentry;
import dev.square.compat.ServerFeatures;
import dev.square.integration.DiscordWebhook;
import dev.square.integration.Integrations;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ChatUtils {
    public static final int SPIGOT_RESOURCE_ID = 102233;

    /**
     * Read once at class initialization; later changes to the config do not affect it.
     */
    public static final boolean DEBUG = Sentry.config.getBoolean("debug", false);

    private static final Pattern HEX_COLOR_PATTERN = Pattern.compile("&#[A-Fa-f0-9]{6}");

    public static String accentCode = "&d";

    public static String accentHex = "#d282ed";

    /**
     * When hasPiglin is unset, the legacy code "&d" is used in place of the hex color.
     */
    public static String accentColor = ServerFeatures.hasPiglin ? "" + ChatColor.of(accentHex) : accentCode;

    public static String secondaryCode = "&5";

    public static String secondaryHex = "#BF34DB";

    public static String secondaryColor = ServerFeatures.hasPiglin ? "" + ChatColor.of(secondaryHex) : secondaryCode;


    public static boolean isNotificationsEnabled(Player player) {
        String path = "players." + player.getUniqueId() + ".notifications";
        // A missing or null entry counts as enabled and is written back as true, which also saves
        // the file.
        if (!Sentry.data.contains(path) || Sentry.data.get(path) == null) {
            Sentry.data.set(path, true);
            reloadData();
            return true;
        }
        return Sentry.data.getBoolean(path);
    }



    public static ChatMessageType getNotificationMode(Player player) {
        String path = "players." + player.getUniqueId() + ".notifications-mode";
        // Falls back to CHAT when unset; a stored string that is no ChatMessageType constant makes
        // valueOf throw IllegalArgumentException.
        return ChatMessageType.valueOf(Sentry.data.getString(path, "CHAT"));
    }

    public static void setNotificationMode(Player player, ChatMessageType mode) {
        String path = "players." + player.getUniqueId() + ".notifications-mode";
        Sentry.data.set(path, mode.toString());
        reloadData();
    }

    public static void setNotificationsEnabled(Player player, boolean enabled) {
        String path = "players." + player.getUniqueId() + ".notifications";
        Sentry.data.set(path, enabled);
        reloadData();
    }

    public static void debug(String msg) {
        if (DEBUG)
            Sentry.log("&6&l[DEBUG] &e&o" + msg);
    }

    /**
     * Saves the in-memory data to plugin-data.yml in the data folder, then replaces Sentry.data
     * with a fresh load of that file; each setter here calls it, so every change is written at
     * once.
     */
    public static void reloadData() {
        YamlConfiguration config = Sentry.data;
        File configFile = new File(Sentry.getInstance().getDataFolder(), "plugin-data.yml");
        try {
            config.save(configFile);
        } catch (IOException ex) {
            // A failed save is only printed; the reload still runs and brings back whatever the
            // file held before.
            ex.printStackTrace();
        }
        Sentry.data = YamlConfiguration.loadConfiguration(configFile);
    }

    // ── Hex color ─────────────────────────────────────────────────────────
    /**
     * Turns an "&#rrggbb" code into the matching {@link ChatColor#of(String)} color.
     */

    private static String toChatColor(String hex) {
        // Stripping the ampersand turns "&#ff0000" into "#ff0000", the form ChatColor.of accepts.
        return ChatColor.of(hex.replace("&", "")).toString();
    }

    public static String colorize(String msg) {
        Matcher matcher = HEX_COLOR_PATTERN.matcher(msg);
        StringBuffer buffer = new StringBuffer();

        // Each "&#rrggbb" match is swapped for its ChatColor string; legacy codes such as "&a" are
        // left for the final translation.
        while (matcher.find()) {
            matcher.appendReplacement(buffer, toChatColor(matcher.group()));
        }

        matcher.appendTail(buffer);
        return org.bukkit.ChatColor.translateAlternateColorCodes('&', buffer.toString());
    }


    public static String translateLegacyColors(String text) {
        return org.bukkit.ChatColor.translateAlternateColorCodes('&', text);
    }

    public static void checkForUpdates(CommandSender sender, boolean shouldAttemptMessage) {
        if (shouldAttemptMessage)
            sender.sendMessage(translateLegacyColors("&7&oGetting info..."));
        // The network request runs in an async task, and the sender is messaged from that task.
        Sentry.getScheduler().runAsync(() -> {
            try (InputStream inputStream = (new URL("https://api.spigotmc.org/legacy/update.php?resource=" + SPIGOT_RESOURCE_ID)).openStream(); Scanner scanner = new Scanner(inputStream)) {
                if (scanner.hasNext()) {
                    // Only the first whitespace-separated token of the response is taken as the
                    // version.
                    String newVersion = scanner.next();
                    String currentVersion = Sentry.getInstance().getDescription().getVersion();
                    // Any difference counts as outdated, not only a higher remote version; a
                    // "force-updated" key in the data file sends control to the up-to-date branch.
                    if (!Sentry.data.contains("force-updated") && !currentVersion.equals(newVersion)) {
                        Sentry.PLUGIN_UPDATED = false;
                        DiscordWebhook.send("Sentry is outdated! ", "You are running on v" + currentVersion + " and the latest version is v" + newVersion, DiscordWebhook.AlertLevel.WARNING, true);
                        sender.sendMessage(translateLegacyColors("&c❌ Sentry is outdated! Latest version is: " + newVersion + ", and you are running on " + currentVersion + "! &6⚠ Update to always keep your server safe and up to date!"));
                    } else {
                        sender.sendMessage(translateLegacyColors("&a✔ Sentry is updated! Latest version: " + newVersion));
                        if (Integrations.discordEnabled)
                            DiscordWebhook.send("Sentry is updated! You are running the latest version.", "", DiscordWebhook.AlertLevel.NORMAL, true);
                    }
                }
            } catch (IOException exception) {
                // A failed request only logs these warnings; the sender gets nothing beyond the
                // optional "Getting info..." line.
                Sentry.logger.warning("An error occurred while trying to check for a new plugin version!");
                Sentry.logger.warning("Error: " + exception.getMessage());
            }
        });
    }

    public static String warningPrefix() {
        // Same hex-or-legacy choice as the color fields, made on each call.
        String warningIcon = ServerFeatures.hasPiglin ? ChatColor.of("#c74242") + "⚠ " : "&c⚠ ";
        return warningIcon + "&lSentry &8→ &c";
    }

    public static String infoPrefix() {
        // These prefixes still hold & codes, so callers have to pass the result through colorize
        // or translateLegacyColors.
        return secondaryColor + "ⓘ &lSentry &8→ &f";
    }

    public static String chatPrefix() {
        return secondaryColor + "&lSentry &8→ &f";
    }

    public static String mutedPrefix() {
        return secondaryColor + "&lSentry &7→ &f";
    }
}
