package dev.square.api;

import dev.square.api.events.EventBus;
import dev.square.api.manager.IPlayerManager;

import lombok.Getter;
import lombok.Setter;

/**
 * The entry point of the Sentry API.
 * Sentry hands in its event bus and player manager when it starts.
 */
public final class SentryAPI {

    /**
     * The event bus used to listen to Sentry events.
     */
    @Getter @Setter
    private static EventBus eventBus;

    /**
     * The manager of the players watched over by Sentry.
     */
    @Getter @Setter
    private static IPlayerManager playerManager;

    private SentryAPI() {
    }
}
