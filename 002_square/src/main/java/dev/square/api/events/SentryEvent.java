package dev.square.api.events;

import lombok.Getter;

/**
 * The base of every event called through the Sentry event bus.
 */
public interface SentryEvent {

    /**
     * An event which listeners can cancel.
     */
    interface CancellableSentryEvent extends SentryEvent {

        boolean isCancelled();

        void setCancelled(boolean cancelled);
    }

    /**
     * A detected client or hack: its display name and its config key.
     */
    @Getter
    class ClientEntry {

        private final String name;

        private final String configKey;

        public ClientEntry(String name, String configKey) {
            this.name = name;
            this.configKey = configKey;
        }
    }
}
