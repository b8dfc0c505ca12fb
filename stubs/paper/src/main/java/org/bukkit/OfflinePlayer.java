// Stand-in for the Bukkit API (Paper host, not served).
package org.bukkit;

public interface OfflinePlayer {
    String getName();

    boolean isOp();
}
