/*
 * Checks each joining player's address against the vpnapi.io lookup service and punishes players
 * who use a VPN, and also those on a proxy when block-proxy is enabled. A join calls checkPlayer,
 * which returns early for players with no address or with a bypass, and reports an error when no
 * API key is set. Otherwise the HTTP request runs on an async task and the JSON reply is scanned
 * for the vpn and proxy flags. Back on the main thread, an AntiVPNCheckEvent is fired before the
 * on-detect punishment runs.
 */
package dev.square.access;

import dev.square.Sentry;
import dev.square.api.events.module.AntiVPNCheckEvent;
import dev.square.module.Module;
import dev.square.module.ModuleRegistry;
import dev.square.utils.ChatUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class AntiVpn extends Module implements Listener {

    public AntiVpn() {
        super(new File(getModulesFolder(), "anti-vpn.yml"), "anti-vpn");
    }

    /**
     * Read once in onEnable; it is blank when the config has no key.
     */
    private String apiKey;

    @Override
    public int getConfigVersion() {
        return 0;
    }

    @Override
    public void onEnable() {
        apiKey = getConfig().getString("services.vpnapi-io.api-key", "");
        logInfo("Loading events...");
        registerListener(this);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        ChatUtils.debug("Player " + player.getName() + " joined the server. Module AntiVPN enabled, rolling checks...");
        checkPlayer(player);
    }

    public void checkPlayer(Player player) {
        if (player.getAddress() == null || canBypass(player)) return;
        // This error is reported again on every join until a key is set, and no lookup runs.
        if (apiKey.isBlank()) {
            reportError("You have enabled Anti-VPN module and did not set a valid API key! Register at https://vpnapi.io/login to get a free trial key.");
            return;
        }

        // The blocking HTTP call runs off the main thread; the key is passed in as it was read at
        // this moment.
        Sentry.getScheduler().runAsync(() -> queryVpnApi(player, apiKey));
    }

    private void queryVpnApi(Player player, String apiKey) {
        try {
            String ip = player.getAddress().getHostString().trim();
            // Both the address and the key are URL-encoded, so characters such as a colon in an
            // IPv6 address cannot break the path or the query.
            String encodeIP = URLEncoder.encode(ip, StandardCharsets.UTF_8.toString());
            String encodeKey = URLEncoder.encode(apiKey, StandardCharsets.UTF_8.toString());
            String urlString = "https://vpnapi.io/api/" + encodeIP + "?key=" + encodeKey;
            URL url = new URL(urlString);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Connecting and reading are each limited to five seconds; a timeout throws and is
            // reported by the catch below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "application/json");

            int responseCode = connection.getResponseCode();

            // Only a 200 reply is read. Any other status is reported as an error and the player is
            // not punished.
            if (responseCode == 200) {
                StringBuilder response = new StringBuilder();
                try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    String lines;
                    while ((lines = br.readLine()) != null) {
                        response.append(lines);
                    }
                }

                // Lines are joined without separators, which the regex scan does not need.
                String json = response.toString();
                boolean vpn = extractFlag(json, "vpn");
                boolean proxy = extractFlag(json, "proxy");

                ChatUtils.debug("AntiVPN response calculated for player " + player.getName() + " VPN? " + vpn + " | Proxy? " + proxy);
                AntiVPNCheckEvent.ConnectionType type = classifyConnection(vpn, proxy);
                // The event and the punishment run on the main thread.
                Sentry.getScheduler().runSync(() -> {
                    AntiVPNCheckEvent checkEvent = new AntiVPNCheckEvent(Sentry.getPlayerManager().get(player), type);
                    // When the event bus returns false for this event, the punishment is skipped.
                    if (!Sentry.getApiEventBus().call(checkEvent)) return;
                    // proxies are only punished when block-proxy is enabled
                    if (vpn || (proxy && getConfig().getBoolean("block-proxy"))) ModuleRegistry.runPunishment(getConfigSection("on-detect"),
                            player, "Player " + player.getName() + " has been detected using a VPN connection!");
                });
            } else {
                reportError("API returned error code: " + responseCode + ", when checking VPN Status for player: " + player.getName());
            }

            connection.disconnect();
            // The logged URL masks the key.
            ChatUtils.debug("Sent HTTP Request to the URL " + "https://vpnapi.io/api/" + encodeIP + "?key=***");
        } catch (Exception e) {
            // Any failure, such as a malformed URL or an I/O error, ends the check with a report
            // and no punishment.
            reportError("Failed to check VPN status for player: " + player.getName() + " | Error: " + e.getMessage());
        }
    }

    /**
     * Finds the first "name": true/false pair anywhere in the text, at any nesting depth; for
     * {"security":{"vpn":true,"proxy":false}} it gives true for vpn and false for proxy. A missing
     * flag counts as false.
     */
    private boolean extractFlag(String json, String flag) {
        Pattern pattern = Pattern.compile("\"" + flag + "\"\\s*:\\s*(true|false)");
        Matcher matcher = pattern.matcher(json);
        if (matcher.find()) {
            return Boolean.parseBoolean(matcher.group(1));
        }
        return false;
    }

    /**
     * Both flags map to ALL, one flag maps to VPN or PROXY, and neither maps to NOT_USING.
     */
    private AntiVPNCheckEvent.ConnectionType classifyConnection(boolean vpn, boolean proxy) {
        if (vpn && proxy) {
            return AntiVPNCheckEvent.ConnectionType.ALL;
        }
        if (vpn) {
            return AntiVPNCheckEvent.ConnectionType.VPN;
        }
        if (proxy) {
            return AntiVPNCheckEvent.ConnectionType.PROXY;
        }
        return AntiVPNCheckEvent.ConnectionType.NOT_USING;
    }
}
