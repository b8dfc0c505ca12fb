// Stand-in for the Bukkit API (Paper host, not served): the sounds Sentry plays.
package org.bukkit;

public enum Sound {
    ENTITY_CHICKEN_EGG, ITEM_SHIELD_BREAK
}
