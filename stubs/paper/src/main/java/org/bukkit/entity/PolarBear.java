// Stand-in for the Bukkit API (Paper host, not served): present so the feature checks find this entity type.
package org.bukkit.entity;

public interface PolarBear {
}
