// Stand-in for the Bukkit API (Paper host, not served).
package org.bukkit.event;

import org.bukkit.Bukkit;

public class HandlerList {
    public static void unregisterAll(Listener listener) {
        Bukkit.getPluginManager().unregisterEvents(listener);
    }
}
