package dev.square.license;

import dev.square.Sentry;
import dev.square.compat.ServerFeatures;
import dev.square.utils.ChatUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.md_5.bungee.api.ChatColor;

public class PrimeLicense {
    public static boolean active = false;

    public static boolean validate(String key) {
        try {
            key = URLEncoder.encode(key, "UTF-8");
            // Validation endpoint, chosen by the alternate-endpoint setting
            URL url = new URL(new String(Base64.getDecoder().decode(Sentry.config.getBoolean("prime.alternate-endpoint")
                    ? "aHR0cHM6Ly9zcXVhcmUud2F5aHViLm9yZy92YWxpZGF0ZT9rZXk9"
                    : "aHR0cHM6Ly9zZW50cnlwbHVnaW4uZHJhd253eWxkZS53b3JrZXJzLmRldi92YWxpZGF0ZT9rZXk9"), StandardCharsets.UTF_8) + key);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");

            if (connection.getResponseCode() == 200) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String response = reader.readLine();
                    return response != null && response.contains("\"valid\":true");
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    public static void check() {
        if (!Sentry.config.getBoolean("prime.enabled", false) || Sentry.config.getString("prime.license-key", "").isBlank()) return;

        ChatUtils.debug("[PRIME] Checking if license key is valid...");
        active = validate(Sentry.config.getString("prime.license-key", ""));
        if (active) {
            ChatUtils.debug("[PRIME] Valid license key!");
            Sentry.log("&6Sentry Prime enabled successfully. Thank you for your support!");
            Sentry.version = "Prime " + Sentry.version;

            if (Sentry.config.getBoolean("prime.prime-colors", true) && ServerFeatures.hasPiglin) {
                ChatUtils.accentColor = "" + ChatColor.of(ChatUtils.accentHex = "#f5ac03");
                ChatUtils.secondaryColor = "" + ChatColor.of(ChatUtils.secondaryHex = "#f2be44");
            }
        } else {
            Sentry.log("&6Your license key for Sentry Prime is not valid, please check if you entered it correctly and your subscription is active. If you need help, contact us on Discord.");
            ChatUtils.debug("[PRIME] License key not valid, ignoring.");
        }
    }
}
