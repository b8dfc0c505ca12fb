// Stand-in for the Bukkit API (Paper host, not served).
package org.bukkit.event;

public interface Listener {
}
