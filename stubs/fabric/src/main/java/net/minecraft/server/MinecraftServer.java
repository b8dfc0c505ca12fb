// Stand-in for Minecraft's MinecraftServer (host, not served).
package net.minecraft.server;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_12099;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    protected static final Logger LOGGER = LoggerFactory.getLogger("Server");

    private final class_3324 playerList = new class_3324();
    private final class_2170 commands = new class_2170();
    private final class_3218 overworld = new class_3218(this, class_1937.field_25179);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    protected Thread serverThread = Thread.currentThread();
    /** What the console was told. */
    public final List<class_2561> consoleMessages = new CopyOnWriteArrayList<>();

    public class_3324 method_3760() {
        return playerList;
    }

    /** getCommands */
    public class_2170 method_3734() {
        return commands;
    }

    /** overworld */
    public class_3218 method_30002() {
        return overworld;
    }

    /** createCommandSourceStack: the console, at the highest level */
    public class_2168 method_3739() {
        return new class_2168(this, null, "Server", new class_12099(4), this::method_43496);
    }

    /** sendSystemMessage: the console's output goes to the log */
    public void method_43496(class_2561 message) {
        consoleMessages.add(message);
        LOGGER.info(message.getString());
    }

    /** Runs the task now on the server thread, else queues it for the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) task.run();
        else tasks.add(task);
    }

    protected void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            try {
                task.run();
            } catch (RuntimeException e) {
                LOGGER.error("Error executing task", e);
            }
        }
    }
}
