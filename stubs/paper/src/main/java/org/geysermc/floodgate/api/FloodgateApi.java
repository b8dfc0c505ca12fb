// Stand-in for Floodgate's API (a server plugin, not served): compile level for Sentry's "installed?" path.
// Floodgate gives Bedrock players a UUID whose high half is zero.
package org.geysermc.floodgate.api;

import java.util.UUID;

public class FloodgateApi {
    private static final FloodgateApi API = new FloodgateApi();

    public static FloodgateApi getInstance() {
        return API;
    }

    public boolean isFloodgatePlayer(UUID uuid) {
        return uuid.getMostSignificantBits() == 0;
    }
}
