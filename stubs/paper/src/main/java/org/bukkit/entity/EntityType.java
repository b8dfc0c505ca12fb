// Stand-in for the Bukkit API (Paper host, not served): the entity types Sentry and its tests name.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, MINECART, MINECART_COMMAND
}
