/*
 * Filters logins by IP during the async pre-login event, kicking addresses on the blacklist or,
 * when the whitelist is enabled, addresses missing from it. Each check reads its config section on
 * every call, so config edits apply to the next login. When either brutal option is set, a ping
 * listener is also registered, but only on servers that support the Paper ping event.
 */
package dev.square.access;

import dev.square.compat.ServerFeatures;
import dev.square.ping.ServerPingListener;
import dev.square.module.Module;
import dev.square.utils.ChatUtils;

import java.io.File;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class IpWhitelist
extends Module
implements Listener {
    public IpWhitelist() {
        super(new File(Module.getModulesFolder(), "ip-whitelist.yml"), "ip-whitelist");
    }

    @Override
    public void onEnable() {
        this.logInfo("Registering events...");
        this.registerListener(this);
        if (this.isBrutalBlacklist() || this.isBrutalWhitelist()) {
            if (ServerFeatures.hasPaperPingEvent) {
                this.logInfo("Registering exclusive PaperMC events...");
                this.registerListener(new ServerPingListener());
            } else {
                this.reportError("You have enabled brutal-whitelist or brutal-blacklist which are events that requires your server to be running Paper! Sentry detected that you are not using Paper or any fork that works it, this feature will not be enabled...");
            }
        }
    }

    @EventHandler
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // The blacklist is checked first, so a blacklisted address is kicked even if it is also
        // whitelisted; the whitelist is consulted only otherwise.
        String ip = event.getAddress().getHostAddress();
        if (this.isBlacklistEnabled() && this.isBlacklisted(ip)) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, ChatUtils.translateLegacyColors("&cYou are not allowed to join this server."));
        } else if (this.isWhitelistEnabled() && !this.isWhitelisted(ip)) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, ChatUtils.translateLegacyColors("&cYou are not whitelisted on this server."));
        }
    }

    public boolean isWhitelistEnabled() {
        return this.getWhitelistSection().getBoolean("enabled");
    }

    public boolean isBrutalWhitelist() {
        return this.getWhitelistSection().getBoolean("brutal-whitelist");
    }

    public boolean isBlacklistEnabled() {
        return this.getBlacklistSection().getBoolean("enabled");
    }

    public boolean isBrutalBlacklist() {
        return this.getBlacklistSection().getBoolean("brutal-blacklist");
    }

    public ConfigurationSection getWhitelistSection() {
        return this.getConfigSection("whitelist");
    }

    public ConfigurationSection getBlacklistSection() {
        return this.getConfigSection("blacklist");
    }

    /**
     * The address is lowercased and compared by exact string match with the IPs list, so list
     * entries must be written in lowercase to match.
     */
    public boolean isBlacklisted(String ip) {
        return this.getBlacklistSection().getStringList("IPs").contains(ip.toLowerCase());
    }

    public boolean isWhitelisted(String ip) {
        return this.getWhitelistSection().getStringList("IPs").contains(ip.toLowerCase());
    }
}
