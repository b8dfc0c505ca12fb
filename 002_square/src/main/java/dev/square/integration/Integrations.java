/*
 * Loads integrations.yml from the plugin data folder, first copying the bundled default out of the
 * plugin jar when the file is absent, then reads the Discord section to set the static
 * discordEnabled flag. load() must run before config or discordEnabled are read, since config
 * stays null until then. The flag is only set true when discord.enabled is true and webhook-url is
 * non-empty, and nothing here sets it back to false.
 */
package dev.square.integration;

import dev.square.Sentry;
import dev.square.compat.ServerFeatures;
import dev.square.utils.ChatUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bukkit.configuration.file.YamlConfiguration;

public class Integrations {

    /**
     * Built during class initialization, so Sentry.getInstance() must already return the plugin
     * the first time Integrations is touched.
     */
    public static File configFile = new File(Sentry.getInstance().getDataFolder(), "integrations.yml");
    public static YamlConfiguration config;

    public static boolean discordEnabled = false;

    public static int getConfigVersion() {
        return 0;
    }

    /**
     * This method loads the integrations configuration file and detects for which integration the user
     * enabled the integration settings
     */
    public static void load() {
        if (!configFile.exists()) {
            saveDefaultFile();
        }

        config = YamlConfiguration.loadConfiguration(configFile);

        if (config.getBoolean("discord.enabled")) {
            // A missing key falls back to "", so an absent and an empty webhook-url both take the
            // warning branch and leave discordEnabled false.
            if (config.getString("discord.settings.webhook-url", "").isEmpty()) {
                logWarning("&cYou set the Discord integration as enabled but didn't put a valid webhook-url value! " +
                        "Remember to create the webhook in some Discord channel and copypasting the URL inside the Integrations file.");
            }
            else {
                logWarning("Discord webhook integration enabled! Loading everything...");
                discordEnabled = true;

                if(config.getBoolean("discord.notify-on-enable")) {
                    DiscordWebhook.send("Sentry plugin initialized!", "Running on MC " + ServerFeatures.baseVersion + "! Checking for updates in 2 seconds...",
                            DiscordWebhook.AlertLevel.NORMAL, true);
                    ChatUtils.debug("Sending the notify-on-enable discord webhook.");
                }
            }
        }
        else {
            // Also reached when discord.enabled is absent, because getBoolean returns false for a
            // missing key.
            logError("Discord webhook integration not enabled.");
        }
    }

    /**
     * Log an error to the server.
     * @param str The string to log.
     */
    private static void logError(String str) {
        Sentry.log("&c| &7" + str);
    }

    /**
     * Log a warning to the server.
     * @param str The string to log.
     */
    private static void logWarning(String str) {
        Sentry.log("&e| " + str);
    }

    /**
     * This method creates the file for the first time
     * the plugin gets loaded on the server's storage.
     */
    public static void saveDefaultFile() {
        // The jar resource is looked up by the same name as the target file, so it must sit at the
        // jar root as integrations.yml.
        InputStream stream = Sentry.getInstance().getResource(configFile.getName());
        String fileName = configFile.getName();

        // With no bundled resource nothing is written, and load() goes on to read a file that does
        // not exist.
        if (stream == null) return;

        File file = new File(Sentry.getInstance().getDataFolder(), fileName);

        // Closes the resource stream whether or not the copy below happens.
        try (stream) {
            // Re-checked here so an existing file is never overwritten when this method is called
            // on its own.
            if (!file.exists()) {
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, ending the loop; a 2500-byte resource is
                    // written as 1024 + 1024 + 452 bytes.
                    while ((len = stream.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
            }
        } catch (IOException e) {
            // The IOException is logged, not rethrown, so load() carries on.
            logError("Could not save the default " + fileName + ": " + e.getMessage());
        }
    }

}
