/*
 * Checks a license key against a remote HTTP endpoint, and turns on the prime flag when the
 * configured key passes. checkLicense reads the prime settings from Sentry.config and passes the
 * key to validateLicense. On success it sets primeEnabled, prefixes Sentry.version and may replace
 * the base and accent colors held in Messages.
 */
package dev.square.flags;

import dev.square.Sentry;
import dev.square.messages.Messages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class LicenseValidator {
    /**
     * Starts false and is changed only by checkLicense. When prime.enabled is off or the key is
     * blank, it keeps whatever value it already had.
     */
    public static boolean primeEnabled = false;

    public static boolean validateLicense(String key) {
        try {
            // The key is URL-encoded before it is appended as the query value, so spaces or
            // ampersands in it cannot split the request URL.
            key = URLEncoder.encode(key, "UTF-8");
            // Validation endpoint, chosen by the alternate-endpoint setting
            URL url =
                    new URL(
                            new String(Base64.getDecoder().decode(Sentry.config.getBoolean("prime.alternate-endpoint")
                                    ? "aHR0cHM6Ly9zcXVhcmUud2F5aHViLm9yZy92YWxpZGF0ZT9rZXk9"
                                    : "aHR0cHM6Ly9zZW50cnlwbHVnaW4uZHJhd253eWxkZS53b3JrZXJzLmRldi92YWxpZGF0ZT9rZXk9"), StandardCharsets.UTF_8)
                                    + key);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 5000 ms. A timeout surfaces as an IOException and is caught below,
            // so the key is treated as invalid.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");

            if (connection.getResponseCode() == 200) {
                try (BufferedReader reader =
                             new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String response = reader.readLine();
                    // Only the first response line is read, and it is matched as raw text. A line
                    // {"valid":true} passes, but {"valid": true} with a space does not.
                    if (response != null && response.contains("\"valid\":true")) {
                        return true;
                    }
                }
            }
            // Any status other than 200, or a first line without the marker, counts as invalid.
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    public static void checkLicense() {
        if (Sentry.config.getBoolean("prime.enabled", false) && Sentry.config.contains("prime.license-key")
                && !Sentry.config.getString("prime.license-key", "").isBlank()) {
            Messages.logDebug("[PRIME] Checking if license key is valid...");
            if (validateLicense(Sentry.config.getString("prime.license-key", ""))) {
                primeEnabled = true;
                Messages.logDebug("[PRIME] Valid license key!");
                Sentry.log(
                        "&6Sentry Prime enabled successfully. Thank you for your support!");
                Sentry.version = "Prime " + Sentry.version;

                // prime-colors defaults to true. The prefix getters in Messages read these hex
                // values and & codes on each call, so only messages built afterwards use the new
                // colors.
                if (Sentry.config.getBoolean("prime.prime-colors", true)) {
                    Messages.accentHex = "#f5ac03";
                    Messages.accentCode = "&" + Messages.accentHex;

                    Messages.baseHex = "#f2be44";
                    Messages.baseCode = "&" + Messages.baseHex;
                }
            } else {
                Sentry.log(
                        "&6Your license key for Sentry Prime is not valid, please check if you entered it correctly and your subscription is active. If you need help, contact us on Discord.");
                Messages.logDebug("[PRIME] License key not valid, ignoring.");
                primeEnabled = false;
            }
        }
    }
}
