// Stand-in for Minecraft's ServerGamePacketListenerImpl (host, not served).
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import org.slf4j.LoggerFactory;

public class class_3244 extends class_8609 {
    public class_3222 field_14140;

    public class_3244(MinecraftServer server, class_2535 connection, class_3222 player) {
        super(server, connection);
        this.field_14140 = player;
        player.field_13987 = this;
    }

    public class_3222 method_32311() {
        return field_14140;
    }

    @Override
    protected void onDisconnect(class_2561 reason) {
        LoggerFactory.getLogger("Server").info("{} lost connection: {}", field_14140.method_74861(), reason.getString());
        server.method_3760().method_14611(field_14140);
    }
}
