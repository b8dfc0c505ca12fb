/*
 * Decides whether an incoming connection's address is refused, using the IP lists under the
 * whitelist and blacklist config sections. isBlocked applies the blacklist first and then, when
 * the whitelist is on, refuses any address it does not list. kickMessage holds text that callers
 * can show. The brutal options are read only to log an error at enable time.
 */
package dev.square.core.region;

import dev.square.config.ConfigFile;
import dev.square.core.Module;
import dev.square.messages.Messages;

import java.io.File;

import net.minecraft.class_2535;
import net.minecraft.class_2561;

public class IpWhitelistModule extends Module {

    /**
     * Built once per instance as a literal text component.
     */
    public final class_2561 kickMessage = class_2561.method_43470("You are not allowed to join this server.");

    public IpWhitelistModule(){
        super(new File(getModulesFolder(), "ip-whitelist.yml"), "ip-whitelist");
    }
    @Override
    public void onEnable() {
        logInfo("Registering events...");

        if(isBrutalBlacklistEnabled() || isBrutalWhitelistEnabled()) {
            logError("You have enabled brutal-whitelist or brutal-blacklist which are events that requires your server to be running Paper! Sentry detected that you are not using Paper or any fork that works it, this feature will not be enabled...");
        }
    }

    public boolean isBlocked(class_2535 connection){
        if (!isEnabled()) return false;
        String ip = Messages.getConnectionIp(connection);

        // A blacklisted address is refused even if it is also whitelisted, because the blacklist
        // test runs first.
        if(isBlacklistEnabled() && isBlacklisted(ip)) return true;
        if(isWhitelistEnabled()){
            // With the whitelist on, an address missing from its list is refused; with both lists
            // off, every connection passes.
            if(!isWhitelisted(ip)) return true;
        }

        return false;
    }

    public boolean isWhitelistEnabled(){
        return getWhitelistSection().getBoolean("enabled");
    }

    public boolean isBrutalWhitelistEnabled(){
        return getWhitelistSection().getBoolean("brutal-whitelist");
    }

    public boolean isBlacklistEnabled(){
        return getBlacklistSection().getBoolean("enabled");
    }

    public boolean isBrutalBlacklistEnabled(){
        return getBlacklistSection().getBoolean("brutal-blacklist");
    }

    public ConfigFile getWhitelistSection(){
        return getSubConfig("whitelist");
    }

    public ConfigFile getBlacklistSection(){
        return getSubConfig("blacklist");
    }

    public boolean isBlacklisted(String ip){
        // The address is lowercased before the lookup but the configured entries are not, so
        // entries match only if written in lowercase. The list is re-read from config on each
        // call.
        return getBlacklistSection().getStringList("IPs").contains(ip.toLowerCase());
    }

    public boolean isWhitelisted(String ip){
        return getWhitelistSection().getStringList("IPs").contains(ip.toLowerCase());
    }

}
