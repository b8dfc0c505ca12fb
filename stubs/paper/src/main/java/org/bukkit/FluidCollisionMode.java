// Stand-in for the Bukkit API (Paper host, not served).
package org.bukkit;

public enum FluidCollisionMode {
    NEVER, SOURCE_ONLY, ALWAYS
}
