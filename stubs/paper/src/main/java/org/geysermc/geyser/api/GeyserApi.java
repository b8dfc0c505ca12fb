// Stand-in for Geyser's API (a server plugin, not served): compile level for Sentry's "installed?" path.
// Bedrock players come in through Geyser with a UUID whose high half is zero.
package org.geysermc.geyser.api;

import java.util.UUID;

public class GeyserApi {
    private static final GeyserApi API = new GeyserApi();

    public static GeyserApi api() {
        return API;
    }

    public boolean isBedrockPlayer(UUID uuid) {
        return uuid.getMostSignificantBits() == 0;
    }
}
