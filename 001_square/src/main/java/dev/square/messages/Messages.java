/*
 * Shared text helpers: per-player notification settings stored in Sentry.data, debug logging,
 * conversion of &-style color codes to console escapes or chat components, client IP lookup and an
 * asynchronous update check. toAnsi and toComponent share COLOR_PATTERN. Each scans a string left
 * to right, copies the plain text between matches and translates each code. The base and accent
 * color fields are public and mutable. The prefix getters read them on every call, so changes made
 * elsewhere apply to later messages.
 */
package dev.square.messages;

import dev.square.Sentry;
import dev.square.integrations.AlertManager;
import dev.square.integrations.Integrations;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

public class Messages {

    public static final int SPIGOT_RESOURCE_ID = 102233;

    /**
     * Read once when the class is initialized, so Sentry.config must already be set by then.
     * Changing the debug setting later has no effect until a restart.
     */
    public static final boolean DEBUG = Sentry.config.getBoolean("debug", false);
    /**
     * Group 1 captures six hex digits after &#, and group 2 captures one legacy code character.
     * For example, in "&#FF0000Hi&lX" the first match fills group 1 with FF0000 and the second
     * fills group 2 with l. Matching ignores case.
     */
    private static final Pattern COLOR_PATTERN = Pattern.compile("(?i)&#([a-f0-9]{6})|&([0-9a-fk-or])");
    private static final String RESET_CODE = "\u001B[0m";
    /**
     * Each hex field is paired with a code field of "&" plus the hex, which is the form
     * COLOR_PATTERN matches. Anyone who changes a hex value must also rebuild its code, as
     * LicenseValidator does.
     */
    public static String baseHex = "#d282ed";
    public static String baseCode = "&" + baseHex;
    public static String accentHex = "#BF34DB";
    public static String accentCode = "&" + accentHex;

    /**
     * A missing or null entry is written as true and the data file is saved at once, so the first
     * query also persists the default.
     */
    public static boolean isNotificationsEnabled(net.minecraft.class_3222 player) {
        String key = "players." + player.method_5845() + ".notifications";

        if (!Sentry.data.contains(key) || Sentry.data.getValue(key) == null) {
            Sentry.data.set(key, true);
            saveData();
            return true;
        }

        return Sentry.data.getBoolean(key);
    }

    public static String getNotificationsMode(net.minecraft.class_3222 player) {
        String mode = "players." + player.method_5845() + ".notifications-mode";
        // Falls back to CHAT when nothing is stored, but unlike isNotificationsEnabled it does not
        // write that default back.
        return Sentry.data.getString(mode, "CHAT");
    }

    public static void setNotificationsMode(net.minecraft.class_3222 player, String mode) {
        String key = "players." + player.method_5845() + ".notifications-mode";
        // Each setter saves the whole data file right away, so every change costs a disk write.
        Sentry.data.set(key, mode);
        saveData();
    }

    public static void setNotificationsEnabled(net.minecraft.class_3222 player, boolean enabled) {
        String key = "players." + player.method_5845() + ".notifications";
        Sentry.data.set(key, enabled);
        saveData();
    }

    public static void logDebug(String s) {
        if (!DEBUG) return;
        Sentry.log("&6&l[DEBUG] &e&o" + s);
    }

    /**
     * A failed save is only logged. Callers are not told, and the in-memory data stays changed.
     */
    public static void saveData() {
        try {
            Sentry.data.save(Sentry.dataFile);
        } catch (IOException e) {
            Sentry.log("&cCould not save the data.yml file: " + e.getMessage());
        }
    }

    public static String toAnsi(String text) {
        if (text == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        Matcher matcher = COLOR_PATTERN.matcher(text);
        int lastEnd = 0;

        while (matcher.find()) {
            // Add text before this match
            if (matcher.start() > lastEnd) {
                result.append(text, lastEnd, matcher.start());
            }

            String hexCode = matcher.group(1);
            if (hexCode != null) {
                // Hex color code
                try {
                    int r = Integer.parseInt(hexCode.substring(0, 2), 16);
                    int g = Integer.parseInt(hexCode.substring(2, 4), 16);
                    int b = Integer.parseInt(hexCode.substring(4, 6), 16);
                    result.append(String.format("\u001B[38;2;%d;%d;%dm", r, g, b));
                } catch (NumberFormatException e) {
                    // Invalid hex color, keep original
                    result.append(matcher.group(0));
                }
            } else {
                // Minecraft color code
                char colorCode = matcher.group(2).toLowerCase().charAt(0);
                // When the lookup returns null, the original two characters, such as "&z", are
                // copied through unchanged.
                class_124 formatting = class_124.method_544(colorCode);
                if (formatting != null) {
                    result.append(ansiCodeFor(formatting));
                } else {
                    result.append(matcher.group(0));
                }
            }

            lastEnd = matcher.end();
        }

        // Add remaining text
        if (lastEnd < text.length()) {
            result.append(text.substring(lastEnd));
        }

        // Reset at the end
        result.append(RESET_CODE);

        return result.toString();
    }

    /**
     * Colors map to the standard foreground codes 30–37 and the bright codes 90–97, and styles map
     * to SGR 1, 3, 4, 9 and 5. Any other value yields an empty string, so it emits nothing.
     */
    private static String ansiCodeFor(class_124 formatting) {
        return switch (formatting) {
            case field_1074 -> "\u001B[30m"; // Black
            case field_1058 -> "\u001B[34m"; // Dark Blue
            case field_1077 -> "\u001B[32m"; // Dark Green
            case field_1062 -> "\u001B[36m"; // Dark Aqua
            case field_1079 -> "\u001B[31m"; // Dark Red
            case field_1064 -> "\u001B[35m"; // Dark Purple
            case field_1065 -> "\u001B[33m"; // Gold
            case field_1080 -> "\u001B[37m"; // Gray
            case field_1063 -> "\u001B[90m"; // Dark Gray
            case field_1078 -> "\u001B[94m"; // Blue
            case field_1060 -> "\u001B[92m"; // Green
            case field_1075 -> "\u001B[96m"; // Aqua
            case field_1061 -> "\u001B[91m"; // Red
            case field_1076 -> "\u001B[95m"; // Light Purple
            case field_1054 -> "\u001B[93m"; // Yellow
            case field_1068 -> "\u001B[97m"; // White
            case field_1067 -> "\u001B[1m"; // Bold
            case field_1056 -> "\u001B[3m"; // Italic
            case field_1073 -> "\u001B[4m"; // Underline
            case field_1055 -> "\u001B[9m"; // Strikethrough
            case field_1051 -> "\u001B[5m"; // Obfuscated
            case field_1070 -> RESET_CODE; // Reset
            default -> "";
        };
    }

    /**
     * Builds an empty parent component and appends one literal child per text segment, styled with
     * the style current at that point. A null input returns an empty component. Unlike toAnsi, an
     * unrecognized code is dropped rather than kept as text.
     */
    public static class_2561 toComponent(String text) {
        if (text == null) {
            return class_2561.method_43473();
        }

        class_5250 component = class_2561.method_43473();
        Matcher matcher = COLOR_PATTERN.matcher(text);
        int lastEnd = 0;
        class_2583 currentStyle = class_2583.field_24360;

        while (matcher.find()) {
            // Add text before this match with current style
            if (matcher.start() > lastEnd) {
                String segment = text.substring(lastEnd, matcher.start());
                component.method_10852(class_2561.method_43470(segment).method_27696(currentStyle));
            }

            String hexCode = matcher.group(1);
            if (hexCode != null) {
                // Hex color
                int color = Integer.parseInt(hexCode, 16);
                currentStyle = class_2583.field_24360.method_27703(class_5251.method_27717(color));
            } else {
                // Minecraft color/formatting code
                char code = matcher.group(2).toLowerCase().charAt(0);
                class_124 formatting = class_124.method_544(code);
                if (formatting != null) {
                    if (formatting.method_543()) {
                        // It's a color, reset style and apply color
                        currentStyle = class_2583.field_24360.method_27703(class_5251.method_27718(formatting));
                    } else if (formatting == class_124.field_1070) {
                        // Reset
                        currentStyle = class_2583.field_24360;
                    } else {
                        // It's a formatting code (bold, italic, etc), add it
                        currentStyle = applyFormatting(currentStyle, formatting);
                    }
                }
            }

            lastEnd = matcher.end();
        }

        // Add remaining text
        if (lastEnd < text.length()) {
            component.method_10852(class_2561.method_43470(text.substring(lastEnd)).method_27696(currentStyle));
        }

        return component;
    }

    /**
     * Only the five style flags are handled, and each is set to true on the given style. Any other
     * value returns the style unchanged.
     */
    private static class_2583 applyFormatting(class_2583 style, class_124 formatting) {
        return switch (formatting) {
            case field_1067 -> style.method_10982(true); // Bold
            case field_1056 -> style.method_10978(true); // Italic
            case field_1073 -> style.method_30938(true); // Underline
            case field_1055 -> style.method_36140(true); // Strikethrough
            case field_1051 -> style.method_36141(true); // Obfuscated
            default -> style;
        };
    }

    /**
     * For an InetSocketAddress this returns only the numeric host address, without the port. Any
     * other address type falls back to its toString form.
     */
    public static String getConnectionIp(net.minecraft.class_2535 connection) {
        java.net.SocketAddress address = connection.method_10755();
        if (address instanceof java.net.InetSocketAddress) {
            java.net.InetSocketAddress inetAddress = (java.net.InetSocketAddress) address;
            return inetAddress.getAddress().getHostAddress();
        }
        return address.toString();
    }

    /**
     * Get IP address from a SocketAddress.
     *
     * @param address The SocketAddress
     * @return The IP address
     */
    public static String getSocketIp(java.net.SocketAddress address) {
        // Same rule as getConnectionIp, but applied to an address that is already in hand.
        if (address instanceof java.net.InetSocketAddress) {
            java.net.InetSocketAddress inetAddress = (java.net.InetSocketAddress) address;
            return inetAddress.getAddress().getHostAddress();
        }
        return address.toString();
    }

    /**
     * Check for plugin updates from SpigotMC.
     *
     * @param sender Source that receives the check result messages
     * @param info   Whether to send "Getting info..." message
     */
    public static void checkForUpdates(class_2168 sender, boolean info) {
        if (info) {
            sender.method_45068(Messages.toComponent("&7&oGetting info..."));
        }

        // The network request runs on the scheduler's async path, so the caller is not blocked.
        // Replies to the sender are sent from that worker thread.
        Sentry.getScheduler().runAsync(() -> {
            try {
                URL url = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + SPIGOT_RESOURCE_ID);

                try (InputStream inputStream = url.openStream();
                     Scanner scanner = new Scanner(inputStream)) {
                    // The first whitespace-delimited token is taken as the latest version. An
                    // empty response sends nothing beyond the optional "Getting info..." line.
                    if (scanner.hasNext()) {
                        String latestVersion = scanner.next();
                        final String currentVersion = Sentry.getRawVersion();

                        // The force-updated key in Sentry.data suppresses the outdated branch
                        // whatever the versions are. Otherwise versions must match as exact
                        // strings, so "1.2" against "1.2.0" counts as outdated.
                        boolean check = Sentry.data.contains("force-updated")
                                || currentVersion.equals(latestVersion);

                        if (check) {
                            sender.method_45068(Messages.toComponent( "&a✔ Sentry is updated! Latest version: " + latestVersion));

                            // The up-to-date alert goes out only when webhooks are enabled, while
                            // the outdated alert below is sent without that check.
                            if (Integrations.webhookEnabled)
                                AlertManager.sendAlert("Sentry is updated! You are running the latest version.", "", AlertManager.NotificationType.NORMAL, true);

                        } else {
                            // This method only ever clears the flag; it never sets it back to
                            // true.
                            Sentry.PLUGIN_UPDATED = false;
                            AlertManager.sendAlert("Sentry is outdated! ", "You are running on v" + currentVersion +
                                            " and the latest version is v" + latestVersion,
                                    AlertManager.NotificationType.WARNING, true);

                            sender.method_45068(Messages.toComponent("&c❌ Sentry is outdated! Latest version is: " + latestVersion + ", and you are running on " + currentVersion + "! &6⚠ Update to always keep your server safe and up to date!"));

                        }
                    }
                }
            } catch (IOException e) {
                // Only IOException is caught and logged. The sender gets no error reply.
                Sentry.LOGGER.warn("An error occurred while trying to check for a new mod version!");
                Sentry.LOGGER.warn("Error: " + e.getMessage());
            }
        });
    }

    /**
     * Uses a fixed red hex code, so unlike the other prefixes it ignores the accent color.
     */
    public static String getWarningPrefix() {
        return "&#c74242⚠";
    }


    public static String getInfoPrefix() {
        return accentCode + "Ⓘ &lSentry &8: &f";
    }


    public static String getPrefix() {
        return accentCode + "&lSentry &8: &f";
    }

    /**
     * Differs from getPrefix only in the separator color code, &7 instead of &8.
     */
    public static String getMutedPrefix() {
        return accentCode + "&lSentry &7: &f";
    }


}
