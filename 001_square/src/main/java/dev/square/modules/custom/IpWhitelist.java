/*
 * Exposes whitelist and blacklist settings from ip-whitelist.yml and answers whether an address
 * appears in either list. On load it always registers a listener. When either brutal flag is on,
 * it also registers PaperPingEvent, but only on Paper; elsewhere it logs a module error and skips
 * that listener.
 */
package dev.square.modules.custom;

import dev.square.Sentry;
import dev.square.modules.Module;
import dev.square.versioner.ServerVersion;
import dev.square.versioner.paper.PaperPingEvent;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;

public class IpWhitelist extends Module {

    public IpWhitelist() {
        super(new File(getModulesFolder(),"ip-whitelist.yml"),"ip-whitelist");
    }

    @Override
    public void onModuleEnabledLoad() {
        moduleLoadingLog("Registering events...");
        Bukkit.getServer().getPluginManager().registerEvents(new d(this),Sentry.getInstance());
        // One PaperPingEvent registration serves both brutal modes, and either flag alone is
        // enough to trigger it.
        if(isBrutalBlacklistEnabled() || isBrutalWhitelistEnabled()) {
            if(ServerVersion.runningOnPaper()) {
                moduleLoadingLog("Registering PaperMC specific event!");
                Bukkit.getPluginManager().registerEvents(new PaperPingEvent(),Sentry.getInstance());
            } else {
                formalModuleError("You have enabled brutal-whitelist or brutal-blacklist which are events that requires your server to be running Paper! Sentry detected that you are not using Paper or any fork that works it, this feature will not be enabled...");
            }
        }
    }

    public boolean isWhitelistEnabled() {
        return getWhitelistSection().getBoolean("enabled");
    }

    public boolean isBrutalWhitelistEnabled() {
        return getWhitelistSection().getBoolean("brutal-whitelist");
    }

    public boolean isBlacklistEnabled() {
        return getBlacklistSection().getBoolean("enabled");
    }

    public boolean isBrutalBlacklistEnabled() {
        return getBlacklistSection().getBoolean("brutal-blacklist");
    }

    public ConfigurationSection getWhitelistSection() {
        return getConfigurationSection("whitelist");
    }

    public ConfigurationSection getBlacklistSection() {
        return getConfigurationSection("blacklist");
    }

    /**
     * Tests exact membership of the lowercased address in the IPs list, so list entries must be
     * lowercase to match: FE80::1 is looked up as fe80::1. A missing IPs key gives an empty list
     * and therefore false. No ranges or wildcards are evaluated.
     */
    public boolean isThisIPBlacklisted(String IP) {
        return getBlacklistSection().getStringList("IPs").contains(IP.toLowerCase());
    }

    public boolean isThisIPWhitelisted(String IP) {
        return getWhitelistSection().getStringList("IPs").contains(IP.toLowerCase());
    }

}
