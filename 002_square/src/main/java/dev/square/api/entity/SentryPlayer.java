package dev.square.api.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;

/**
 * A player which is being watched over by Sentry.
 * This includes all the information of the player
 * in order to make some better operations with the API.
 */
@Getter
public class SentryPlayer {

    /**
     * The unique ID of the player.
     */
    private final UUID uniqueId;

    /**
     * A generic list of clients tracked for this player.
     */
    private final List<String> clients;

    /**
     * A generic list of hacks tracked for this player.
     */
    private final List<String> hacks;

    /**
     * Create a new SentryPlayer instance.
     * @param uniqueId The UUID of the player.
     */
    public SentryPlayer(UUID uniqueId) {
        this.uniqueId = uniqueId;
        // Both lists start empty and are plain mutable ArrayLists. Callers add entries through the
        // generated getters, and nothing here synchronizes those writes.
        this.clients = new ArrayList<>();
        this.hacks = new ArrayList<>();
    }
}
