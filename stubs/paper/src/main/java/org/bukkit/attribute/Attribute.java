// Stand-in for the Bukkit API (Paper host, not served): a few attributes.
package org.bukkit.attribute;

import java.util.Locale;

public enum Attribute {
    ATTACK_DAMAGE, MAX_HEALTH;

    public String getKey() {
        return "minecraft:" + name().toLowerCase(Locale.ROOT);
    }
}
