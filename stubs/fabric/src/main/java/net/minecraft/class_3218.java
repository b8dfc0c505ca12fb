// Stand-in for Minecraft's ServerLevel (host, not served).
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server, class_5321<class_1937> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    /** playLocalSound: heard on clients only, so a server plays nothing. */
    public void method_45446(class_2338 pos, class_3414 sound, class_3419 source, float volume, float pitch, boolean distanceDelay) {
    }
}
