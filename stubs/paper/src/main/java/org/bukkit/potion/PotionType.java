// Stand-in for the Bukkit API (Paper host, not served): a few base potions.
package org.bukkit.potion;

import java.util.Locale;

public enum PotionType {
    WATER, SWIFTNESS;

    public String getKey() {
        return "minecraft:" + name().toLowerCase(Locale.ROOT);
    }
}
