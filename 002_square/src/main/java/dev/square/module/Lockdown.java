package dev.square.module;

import dev.square.Sentry;
import dev.square.utils.ChatUtils;

/**
 * The server lockdown, held in the lockdown section of the main config.
 */
public class Lockdown {

    public static final String LOCKDOWN_MESSAGE = ChatUtils.accentCode + "Server is in lockdown mode, please wait.";

    public static boolean isActive() {
        return Sentry.config.getBoolean("lockdown.enabled", false);
    }

    public static String getKickMessage() {
        String reason = Sentry.config.getString("lockdown.reason", LOCKDOWN_MESSAGE);
        return ChatUtils.colorize(reason.isBlank() ? LOCKDOWN_MESSAGE : reason);
    }
}
