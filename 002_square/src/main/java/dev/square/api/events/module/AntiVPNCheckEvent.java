package dev.square.api.events.module;

import dev.square.api.entity.SentryPlayer;
import dev.square.api.events.SentryEvent;

import lombok.Getter;

/**
 * This event gets called when the AntiVPN module
 * detects a player connecting through a VPN or a proxy.
 */
@Getter
public class AntiVPNCheckEvent implements SentryEvent.CancellableSentryEvent {

    /**
     * The player who got flagged.
     */
    private final SentryPlayer sentryPlayer;

    /**
     * The type of connection the player is using.
     */
    private final ConnectionType connectionType;

    private boolean cancelled = false;

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Creates a new AntiVPNCheckEvent instance.
     * @param sentryPlayer The sentry player instance.
     * @param connectionType The detected connection type.
     */
    public AntiVPNCheckEvent(SentryPlayer sentryPlayer, ConnectionType connectionType) {
        this.sentryPlayer = sentryPlayer;
        this.connectionType = connectionType;
    }

    public enum ConnectionType {
        ALL, VPN, PROXY, NOT_USING
    }

}
