// Stand-in for Minecraft's ServerCommonPacketListenerImpl (host, not served).
package net.minecraft;

import java.net.SocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

public abstract class class_8609 {
    protected final MinecraftServer server;
    protected final class_2535 connection;
    /** Packets sent to the client. */
    public final List<class_2596<?>> sentPackets = new CopyOnWriteArrayList<>();

    protected class_8609(MinecraftServer server, class_2535 connection) {
        this.server = server;
        this.connection = connection;
    }

    /** disconnect */
    public void method_52396(class_2561 reason) {
        connection.method_10747(reason);
        onDisconnect(reason);
    }

    /** send */
    public void method_14364(class_2596<?> packet) {
        sentPackets.add(packet);
    }

    /** getRemoteAddress */
    public SocketAddress method_48107() {
        return connection.method_10755();
    }

    protected abstract void onDisconnect(class_2561 reason);
}
