package dev.square.api.events.module;

import dev.square.api.entity.SentryPlayer;
import dev.square.api.events.SentryEvent;

import lombok.Getter;

/**
 * This event gets called when the ClientBlocker module
 * detects a blocked client.
 */
@Getter
public class ClientBlockerEvent implements SentryEvent.CancellableSentryEvent {

    /**
     * The player who got flagged.
     */
    private final SentryPlayer sentryPlayer;

    /**
     * The detected client which the player is using.
     */
    private final SentryEvent.ClientEntry detected;

    /**
     * Starts uncancelled. Any listener may change it, and EventBus.call returns the negation of
     * the final value so the caller knows whether to go on blocking the client.
     */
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
     * Creates a new ClientBlockerEvent instance.
     * @param sentryPlayer The sentry player instance.
     * @param detected The detected client entry.
     */
    public ClientBlockerEvent(SentryPlayer sentryPlayer, SentryEvent.ClientEntry detected) {
        this.sentryPlayer = sentryPlayer;
        this.detected = detected;
    }

}
