// Stand-in for the Bukkit API (Paper host, not served). Any named plugin, so a test can install one by name.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
