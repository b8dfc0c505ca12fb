/*
 * Keeps one SentryPlayer per player UUID in a static concurrent map shared by every PlayerManager
 * instance. create has to run for a player before get returns anything; get gives null for unknown
 * UUIDs, while find wraps the same lookup in an Optional.
 */
package dev.square.manager;

import dev.square.api.entity.SentryPlayer;
import dev.square.api.manager.IPlayerManager;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class PlayerManager implements IPlayerManager {
    private static final Map<UUID, SentryPlayer> PLAYERS = new ConcurrentHashMap<>();

    @Override
    public Collection<SentryPlayer> getSentryPlayers() {
        // The values view is live, so entries added or removed later show through it.
        return PLAYERS.values();
    }

    @Override
    public SentryPlayer get(UUID uuid) {
        return PLAYERS.get(uuid);
    }

    public SentryPlayer get(Player player) {
        return get(player.getUniqueId());
    }

    @Override
    public Optional<SentryPlayer> find(UUID uuid) {
        return Optional.ofNullable(get(uuid));
    }

    public void create(Player player) {
        // putIfAbsent leaves an existing entry in place when create runs twice for the same UUID.
        PLAYERS.putIfAbsent(player.getUniqueId(), new SentryPlayer(player.getUniqueId()));
    }

    public void remove(Player player) {
        PLAYERS.remove(player.getUniqueId());
    }

    public void clearAll() {
        PLAYERS.clear();
    }
}
