/*
 * Checks each joining player's address against a remote VPN lookup service and punishes flagged
 * players. onEnable reads the API key and registers a join listener that calls checkPlayer.
 * checkPlayer requires the module to be enabled, the player not to bypass and the key to be
 * non-blank, then queryVpnApi sends an asynchronous GET. handleApiResult reads the security flags
 * from the response body, fires an AntiVPNCheckEvent through the scheduler, and applies the
 * on-detect punishment unless a listener vetoes it. checkPlayer relies on apiKey having been set
 * by onEnable.
 */
package dev.square.core.region;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.square.Sentry;
import dev.square.api.events.module.AntiVPNCheckEvent;
import dev.square.core.Module;
import dev.square.core.Modules;
import dev.square.messages.Messages;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;

public class AntiVpnModule extends Module {

    /**
     * One client is shared by every lookup, and sendAsync lets the join handler return without
     * waiting on the network.
     */
    private static final HttpClient httpClient = HttpClient.newHttpClient();
    /**
     * Holds the configured service key; its empty default makes checkPlayer log an error instead
     * of sending a request without a key.
     */
    private String apiKey;

    public AntiVpnModule() {
        super(new File(Module.getModulesFolder(), "anti-vpn.yml"), "anti-vpn");
    }

    @Override
    public boolean isConfigurable() {
        try {
            Class.forName("java.net.http.HttpClient");
            return true;
        } catch(ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getConfigVersion() {
        return 0;
    }

    @Override
    public void onEnable() {
        // The key is read only here, so a config change takes effect only when onEnable runs
        // again.
        apiKey = this.getConfig().getString("services.vpnapi-io.api-key", "");
        this.logInfo("Loading events...");
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->  {
            class_3222 player = handler.method_32311();
            Messages.logDebug("Player " + player.method_74861() + " joined the server. Module AntiVPN enabled, rolling checks...");
            checkPlayer(player);
        });
    }


    public void checkPlayer(class_3222 player) {
        // For a disabled module or a bypassing player, no request is sent and no event is
        // produced.
        if (!isEnabled() || canBypass(player)) return;
        if(apiKey.isBlank()){
            logError("You have enabled Anti-VPN module and did not set a valid API key! Register at https://vpnapi.io/login to get a free trial key.");
            return;
        }
        queryVpnApi(player, apiKey);
    }

    private void queryVpnApi(class_3222 player, String apiKey) {
        // The path segment is the player's socket address as rendered by Messages.getSocketIp. The
        // key travels as a query parameter, which is why the debug line below masks it.
        String url = "https://vpnapi.io/api/" + Messages.getSocketIp(player.field_13987.method_48107()) + "?key=" + apiKey;
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(Duration.ofSeconds(10))
                .GET()
                .build();

        // The API key is masked so it never ends up in the logs
        Messages.logDebug("Sent HTTP Request to the URL " + url.replace("?key=" + apiKey, "?key=***"));
        httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenAccept(response -> {
                    // Only status 200 is parsed; any other status just logs, and the player stays.
                    if (response.statusCode() == 200) {
                        handleApiResult(player, response.body());
                    } else {
                        logError("API error: " + response.statusCode() + " for player: " + player.method_74861());
                    }
                })
                .exceptionally(e -> {
                    logError("Failed to check VPN status for player: " + player.method_74861() + " | Error: " + e.getMessage());
                    return null;
                });
    }

    private void handleApiResult(class_3222 player, String responseBody) {
        try {
            JsonObject json = JsonParser.parseString(responseBody).getAsJsonObject();
            // A body without a security member returns silently with no event. A security value
            // that is not an object throws ClassCastException, which the outer catch handles.
            JsonObject security = (JsonObject) json.get("security");
            if(security == null) return;
            boolean isVpn = false;
            boolean isProxy = false;

            // If a flag is missing or not boolean, flags read before the failure are kept. For
            // example, a valid vpn followed by a missing proxy leaves isVpn set and isProxy false,
            // and processing continues.
            try {
                isVpn = security.get("vpn").getAsBoolean();
                isProxy = security.get("proxy").getAsBoolean();
            } catch(Exception e){
                logError("An unknown error happened when trying to parse the request result's for Anti-VPN: " + e.getMessage());
            }

            Messages.logDebug("AntiVPN response calculated for player " + player.method_74861() + " isVPN? " + isVpn + " | isProxy? " + isProxy);

            var connectionType = resolveConnectionType(isVpn, isProxy);
            // These copies are effectively final, so the scheduled lambda can capture them.
            boolean finalIsVpn = isVpn;
            boolean finalIsProxy = isProxy;
            // The event and the punishment run through the scheduler rather than on the HTTP
            // client's completion thread.
            Sentry.getScheduler().runTask(() -> {
                var event = new AntiVPNCheckEvent(Sentry.getPlayerManager().get(player), connectionType);
                // A false result from the event bus stops here, letting API listeners veto the
                // punishment.
                if (!Sentry.getApiEventBus().call(event)) return;

                // A VPN always triggers punishment, but a proxy does so only when block-proxy is
                // true. The connection type is reported in the event either way.
                if (finalIsVpn || (finalIsProxy && getConfig().getBoolean("block-proxy"))) {
                    Modules.applyPunishment(getSubConfig("on-detect"), player, "Player " + player.method_74861() + " has been detected using a VPN connection!");
                }
            });

        } catch (Exception e) {
            logError("Failed to parse API response for player: " + player.method_74861());
            e.printStackTrace();
        }
    }

    /**
     * Both flags true gives ALL, vpn alone gives VPN, proxy alone gives PROXY, and neither gives
     * NOT_USING.
     */
    private AntiVPNCheckEvent.ConnectionType resolveConnectionType(boolean vpn, boolean proxy) {
        if(vpn && proxy) return AntiVPNCheckEvent.ConnectionType.ALL;
        if(vpn) return AntiVPNCheckEvent.ConnectionType.VPN;
        if (proxy) return AntiVPNCheckEvent.ConnectionType.PROXY;
        return AntiVPNCheckEvent.ConnectionType.NOT_USING;
    }

}
