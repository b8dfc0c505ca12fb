// Stand-in for the Bukkit API (Paper host, not served).
package org.bukkit.event.player;

import java.util.Collection;

import org.bukkit.entity.Player;

public class PlayerCommandSendEvent extends PlayerEvent {
    private final Collection<String> commands;

    public PlayerCommandSendEvent(Player player, Collection<String> commands) {
        super(player);
        this.commands = commands;
    }

    /** Mutable: handlers remove what the player should not see. */
    public Collection<String> getCommands() {
        return commands;
    }
}
