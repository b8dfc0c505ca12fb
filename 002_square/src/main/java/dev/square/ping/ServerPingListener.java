/*
 * Cancels a Paper server-list ping from an address that is off the IP whitelist or on the IP
 * blacklist, but only when the matching brutal mode is also on; other pings pass unchanged.
 */
package dev.square.ping;

import com.destroystokyo.paper.event.server.PaperServerListPingEvent;

import dev.square.module.ModuleRegistry;
import dev.square.access.IpWhitelist;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ServerPingListener implements Listener {

    @EventHandler
    public void onServerListPing(PaperServerListPingEvent event) {
        // The module's lists are checked against this textual host address.
        String ip = event.getAddress().getHostAddress();
        IpWhitelist module = ModuleRegistry.ipWhitelistModule;

        if (module.isWhitelistEnabled() && !module.isWhitelisted(ip) && module.isBrutalWhitelist()) {
            event.setCancelled(true);
        }
        if (module.isBlacklistEnabled() && module.isBlacklisted(ip) && module.isBrutalBlacklist()) {
            event.setCancelled(true);
        }
    }
}
