// Stand-in for Fabric API's S2CPlayChannelEvents (host, not served).
package net.fabricmc.fabric.api.networking.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2960;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class S2CPlayChannelEvents {
    public static final Event<Register> REGISTER = new Event<>(l -> (handler, sender, server, channels) ->
            l.forEach(c -> c.onChannelRegister(handler, sender, server, channels)));

    @FunctionalInterface
    public interface Register {
        void onChannelRegister(class_3244 handler, PacketSender sender, MinecraftServer server, List<class_2960> channels);
    }
}
