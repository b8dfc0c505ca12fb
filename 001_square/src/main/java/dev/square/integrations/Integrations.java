/*
 * Loads integrations.yml from Sentry's data folder, with the bundled resource of the same name as
 * defaults, and sets up the Discord webhook alert from it. integrationsFile is built when the
 * class is first loaded, so Sentry.getDataFolder() must already work by then, and init also needs
 * Sentry.getInstance() for the class loader.
 */
package dev.square.integrations;

import dev.square.Sentry;
import dev.square.config.ConfigFile;
import dev.square.messages.Messages;

import java.io.File;

import net.fabricmc.loader.api.FabricLoader;

public class Integrations {
    public static File integrationsFile = new File(Sentry.getDataFolder(), "integrations.yml");
    public static ConfigFile config;
    /**
     * Set to true by init only when discord.enabled is true and webhook-url is non-empty.
     */
    public static boolean webhookEnabled = false;

    public static int getConfigVersion() {return 0;}

    public static void init() {
        config = ConfigFile.load(integrationsFile, "integrations.yml",
                Sentry.getInstance().getClass().getClassLoader());
        
        // A missing discord.enabled is looked up in the bundled defaults and otherwise reads as
        // false.
        if(config.getBoolean("discord.enabled")) {
            // A missing webhook-url gives the empty fallback, so absent and empty values both take
            // the warning branch.
            String webhookUrl = config.getString("discord.settings.webhook-url", "");
            if(webhookUrl.isEmpty()) {
                logWarning("&cYou set the Discord integration as enabled but didn't put a valid webhook-url value! " +
                        "Remember to create the webhook in some Discord channel and copypasting the URL inside the Integrations file.");
            } else {
                logWarning("Discord webhook integration enabled! Loading everything...");
                webhookEnabled = true;
                
                // The enable alert is sent only after the webhook URL has been accepted.
                if(config.getBoolean("discord.notify-on-enable")) {
                    AlertManager.sendAlert("Sentry Mod initialized!",
                            "Running on MC " + FabricLoader.getInstance().getRawGameVersion() +
                                    "! Checking for updates in 2 seconds...",
                            AlertManager.NotificationType.NORMAL, true);
                    Messages.logDebug("Sending the notify-on-enable discord webhook.");
                }
            }
        } else {
            logError("Discord webhook integration not enabled.");
        }
    }

    private static void logError(String text) {
        Sentry.log("&c| &7" + text);
    }

    private static void logWarning(String text) {
        Sentry.log("&e| " + text);
    }
}
