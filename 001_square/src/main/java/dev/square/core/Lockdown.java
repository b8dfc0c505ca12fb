/*
 * Tracks whether the server is locked down and the message shown for it, mirrored into the
 * "lockdown.enabled" and "lockdown.reason" keys of Sentry.config. The static initializer reads
 * both keys on first use of the class, so Sentry.config must already be loaded by then; enable and
 * disable change the fields and then write the config file straight away.
 */
package dev.square.core;

import dev.square.Sentry;
import dev.square.messages.Messages;

import java.io.IOException;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the server lockdown state and its reason,
 * both persisted in the main config
 */
public class Lockdown {

    public static final String LOCKDOWN_MESSAGE = Messages.accentCode + "Server is in lockdown mode, please wait.";
    private static boolean lockdownEnabled;
    private static String lockdownReason;

    static {
        load();
    }
    
    public static void enable(@Nullable String reason) {
        lockdownEnabled = true;
        // A null or blank reason falls back to LOCKDOWN_MESSAGE, so getLockdownMessage always has
        // text to convert.
        lockdownReason = reason == null || reason.isBlank() ? LOCKDOWN_MESSAGE : reason;
        save();
    }
    
    public static void disable() {
        lockdownEnabled = false;
        lockdownReason = LOCKDOWN_MESSAGE;
        save();
    }
    
    public static boolean isLockedDown() {
        return lockdownEnabled;
    }
    
    public static class_2561 getLockdownMessage() {
        return Messages.toComponent(lockdownReason);
    }
    
    public static String getLockdownReason() {
        return lockdownReason;
    }
    
    private static void save() {
        Sentry.config.set("lockdown.enabled", lockdownEnabled);
        Sentry.config.set("lockdown.reason", lockdownReason);
        
        try {
            Sentry.config.save(Sentry.configFile);
        } catch (IOException e) {
            // The fields are already changed when this is thrown, so memory and file can disagree
            // after a failed write.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Public so the state can be read again after the config changes; absent keys mean not locked
     * and the default message.
     */
    public static void load() {
        lockdownEnabled = Sentry.config.getBoolean("lockdown.enabled", false);
        lockdownReason = Sentry.config.getString("lockdown.reason", LOCKDOWN_MESSAGE);
    }
}
