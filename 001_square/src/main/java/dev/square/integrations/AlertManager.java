package dev.square.integrations;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.square.Sentry;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

/**
 * Posts Sentry alerts to the Discord webhook set in integrations.yml
 */
public class AlertManager {

    private static final HttpClient httpClient = HttpClient.newHttpClient();

    public enum NotificationType {
        NORMAL(0x43B581), WARNING(0xF04747), NOTIFICATION(0xD282ED);

        private final int color;

        NotificationType(int color) {
            this.color = color;
        }
    }

    /**
     * @param footer adds a footer with the running Sentry version
     */
    public static void sendAlert(String title, String message, NotificationType type, boolean footer) {
        if (!Integrations.webhookEnabled) return;

        try {
            JsonObject embed = new JsonObject();
            embed.addProperty("title", title);
            if (!message.isEmpty()) embed.addProperty("description", message);
            embed.addProperty("color", type.color);
            if (footer) {
                JsonObject footerObject = new JsonObject();
                footerObject.addProperty("text", "Sentry v" + Sentry.version);
                embed.add("footer", footerObject);
            }

            JsonArray embeds = new JsonArray();
            embeds.add(embed);
            JsonObject body = new JsonObject();
            body.add("embeds", embeds);

            HttpRequest request = HttpRequest.newBuilder(URI.create(Integrations.config.getString("discord.settings.webhook-url", "")))
                    .timeout(Duration.ofSeconds(10))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                    .build();

            httpClient.sendAsync(request, HttpResponse.BodyHandlers.discarding())
                    .thenAccept(response -> {
                        if (response.statusCode() >= 300)
                            Sentry.log("&cThe Discord webhook answered with status " + response.statusCode());
                    })
                    .exceptionally(e -> {
                        Sentry.log("&cCould not send the Discord webhook: " + e.getMessage());
                        return null;
                    });
        } catch (RuntimeException e) {
            Sentry.log("&cCould not send the Discord webhook: " + e.getMessage());
        }
    }
}
