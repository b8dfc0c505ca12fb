package dev.square.utils.platform;

import java.util.UUID;

import org.geysermc.geyser.api.GeyserApi;

/**
 * Bridges Geyser API calls.
 */
public class GeyserHelper {

    /**
     * Returns true if the given UUID belongs to a Bedrock player connected through Geyser.
     */
    public static boolean isBedrockPlayer(UUID uuid) {
        // Requires Geyser on the server. Calling this without it fails with NoClassDefFoundError.
        return GeyserApi.api().isBedrockPlayer(uuid);
    }
}
