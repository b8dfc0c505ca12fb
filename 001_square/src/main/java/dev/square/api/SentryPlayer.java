package dev.square.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * Wraps a Bukkit Player together with the list of clients detected for it.
 */
public class SentryPlayer {

    // Static map to store SentryPlayer instances associated with Player objects
    public static HashMap sentryPlayers = new HashMap();

    // The Bukkit Player object associated with this SentryPlayer
    private final Player player;

    /**
     * Raw list; callers add to it through getDetectedClients.
     */
    private List detectedClients = new ArrayList();

    /**
     * Gets the SentryPlayer instance associated with a Player.
     *
     * @param player The Player object.
     * @return The SentryPlayer instance associated with the given Player, or null if not found.
     */
    public static SentryPlayer from(Player player) {
        // Returns null when no entry has been put into sentryPlayers for this Player object.
        return (SentryPlayer) sentryPlayers.get(player);
    }

    /**
     * Gets a list of detected clients associated with this SentryPlayer.
     *
     * @return A List of detected clients.
     */
    public List getDetectedClients() {
        // Returns the live list rather than a copy, so changes made by callers are stored here.
        return this.detectedClients;
    }

    /**
     * Constructs a new SentryPlayer instance associated with a given Player.
     *
     * @param player The Player object to associate with this SentryPlayer instance.
     */
    public SentryPlayer(Player player) {
        this.player = player;
    }

    /**
     * Gets the Player object associated with this SentryPlayer instance.
     *
     * @return The Player object associated with this SentryPlayer instance.
     */
    public Player getPlayer() {
        return this.player;
    }
}
