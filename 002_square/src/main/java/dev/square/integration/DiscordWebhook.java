package dev.square.integration;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.square.Sentry;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts alerts to the Discord webhook of integrations.yml.
 */
public class DiscordWebhook {

    public enum AlertLevel {
        NORMAL(0x43B581), WARNING(0xF04747), NOTIFICATION(0xD282ED);

        private final int color;

        AlertLevel(int color) {
            this.color = color;
        }
    }

    /**
     * @param versionFooter adds the running Sentry version as the embed's footer
     */
    public static void send(String title, String message, AlertLevel level, boolean versionFooter) {
        if (!Integrations.discordEnabled) return;
        String webhookUrl = Integrations.config.getString("discord.settings.webhook-url", "");

        JsonObject embed = new JsonObject();
        embed.addProperty("title", title);
        if (!message.isEmpty()) embed.addProperty("description", message);
        embed.addProperty("color", level.color);
        if (versionFooter) {
            JsonObject footer = new JsonObject();
            footer.addProperty("text", "Sentry v" + Sentry.version);
            embed.add("footer", footer);
        }
        JsonArray embeds = new JsonArray();
        embeds.add(embed);
        JsonObject payload = new JsonObject();
        payload.add("embeds", embeds);

        Sentry.getScheduler().runAsync(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(webhookUrl).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("User-Agent", "Sentry");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(payload.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                if (code >= 300) Sentry.log("&c| The Discord webhook answered with code " + code);
                connection.disconnect();
            } catch (Exception e) {
                Sentry.log("&c| Could not send the Discord webhook: " + e.getMessage());
            }
        });
    }
}
