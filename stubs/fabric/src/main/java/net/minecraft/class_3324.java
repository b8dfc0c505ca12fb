// Stand-in for Minecraft's PlayerList (host, not served).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;

import org.slf4j.LoggerFactory;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    private final Map<UUID, String> ops = new ConcurrentHashMap<>();

    /** getPlayers: the live list (a plain list, as the host's; a disconnect on the server thread removes from it at once) */
    public List<class_3222> method_14571() {
        return players;
    }

    /** getPlayerByName */
    public class_3222 method_14566(String name) {
        return players.stream().filter(p -> p.method_74861().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public boolean method_14569(class_11560 player) {
        return ops.containsKey(player.id());
    }

    public void method_14582(class_11560 player) {
        ops.put(player.id(), player.name());
    }

    public void method_14604(class_11560 player) {
        ops.remove(player.id());
    }

    public String[] method_14584() {
        return ops.values().toArray(new String[0]);
    }

    /** remove: the player leaves the game */
    public void method_14611(class_3222 player) {
        if (!players.remove(player)) return;
        LoggerFactory.getLogger("Server").info("{} left the game", player.method_74861());
        ServerPlayerEvents.LEAVE.invoker().onLeave(player);
    }
}
