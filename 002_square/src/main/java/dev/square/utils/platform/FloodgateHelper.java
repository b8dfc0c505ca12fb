package dev.square.utils.platform;

import java.util.UUID;

import org.geysermc.floodgate.api.FloodgateApi;

/**
 * Bridges Floodgate API calls.
 */
public class FloodgateHelper {

    /**
     * Returns true if the given UUID belongs to a Floodgate / Bedrock player.
     */
    public static boolean isFloodgatePlayer(UUID uuid) {
        // Requires Floodgate on the server. Calling this without it fails with
        // NoClassDefFoundError.
        return FloodgateApi.getInstance().isFloodgatePlayer(uuid);
    }
}
