// Stand-in for Minecraft's CommandSourceStack (host, not served).
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Collection;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final String name;
    private final class_12099 permissions;
    private final Consumer<class_2561> output;

    public class_2168(MinecraftServer server, class_1297 entity, String name, class_12099 permissions, Consumer<class_2561> output) {
        this.server = server;
        this.entity = entity;
        this.name = name;
        this.permissions = permissions;
        this.output = output;
    }

    /** getEntity: null for the console */
    public class_1297 method_9228() {
        return entity;
    }

    /** sendSystemMessage */
    public void method_45068(class_2561 message) {
        output.accept(message);
    }

    public class_2561 method_9223() {
        return class_2561.method_43470(name);
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public CommandDispatcher<class_2168> method_54310() {
        return server.method_3734().method_9235();
    }

    public String method_9214() {
        return name;
    }

    public Collection<String> method_9262() {
        return server.method_3760().method_14571().stream().map(class_3222::method_74861).toList();
    }

    public class_12099 method_75037() {
        return permissions;
    }
}
