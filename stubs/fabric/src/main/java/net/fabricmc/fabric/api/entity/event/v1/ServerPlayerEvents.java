// Stand-in for Fabric API's ServerPlayerEvents (host, not served).
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3222;

public final class ServerPlayerEvents {
    public static final Event<Join> JOIN = new Event<>(l -> p -> l.forEach(c -> c.onJoin(p)));
    public static final Event<Leave> LEAVE = new Event<>(l -> p -> l.forEach(c -> c.onLeave(p)));

    @FunctionalInterface
    public interface Join {
        void onJoin(class_3222 player);
    }

    @FunctionalInterface
    public interface Leave {
        void onLeave(class_3222 player);
    }
}
