package dev.square.api.events.module;

import dev.square.api.entity.SentryPlayer;
import dev.square.api.events.SentryEvent;

import lombok.Getter;

/**
 * This event gets called when the HackBlocker module
 * detects a blocked hack.
 */
@Getter
public class HackBlockerEvent implements SentryEvent.CancellableSentryEvent {

    /**
     * The player who got flagged.
     */
    private final SentryPlayer sentryPlayer;

    /**
     * The detected client which the player is using.
     */
    private final SentryEvent.ClientEntry detected;

    /**
     * The phase of the event.
     */
    private final HackBlockerPhase phase;

    /**
     * Starts uncancelled. EventBus.call returns the negation of the value left by the last
     * listener that set it.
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
     * Creates a new HackBlockerEvent instance.
     * @param sentryPlayer The sentry player instance.
     * @param detected The detected client entry.
     * @param phase The phase of the event.
     */
    public HackBlockerEvent(SentryPlayer sentryPlayer, SentryEvent.ClientEntry detected, HackBlockerPhase phase) {
        this.sentryPlayer = sentryPlayer;
        this.detected = detected;
        this.phase = phase;
    }

    /**
     * Each stage is reported as its own event instance with its own cancelled flag, so cancelling
     * one phase does not affect the others.
     */
    public enum HackBlockerPhase {
        STARTING, TRIGGER, END
    }

}
