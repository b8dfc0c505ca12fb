package dev.square.api.manager;

import dev.square.api.entity.SentryPlayer;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

/**
 * The main interface for the sentry player manager.
 * It is used to get a sentry player from the active session.
 */
public interface IPlayerManager {

    /**
     * Gets all sentry players registered in the current session.
     * @return A collection of sentry players.
     */
    Collection<SentryPlayer> getSentryPlayers();

    /**
     * Get the sentry player with a specified UUID.
     * @param uniqueId The UUID to search for the player
     * @return The sentry player instance.
     */
    SentryPlayer get(UUID uniqueId);

    /**
     * Find the sentry player with a specified UUID.
     * @param uniqueId The UUID to search for the player
     * @return An optional sentry player instance.
     */
    Optional<SentryPlayer> find(UUID uniqueId);

}
