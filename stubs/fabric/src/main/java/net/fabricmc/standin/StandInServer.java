// Stand-in for the Minecraft dedicated server with the Fabric loader (host, not served): loads the mod named in
// fabric.mod.json, fires the Fabric events, ticks, and offers the host's actions (players joining, typing commands ...).
package net.fabricmc.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.S2CPlayChannelEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11560;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public class StandInServer extends MinecraftServer {

    private volatile boolean running = true;
    private int nextPort = 50000;

    private StandInServer() {
    }

    /** Starts the server in the game folder dir with the mod on the classpath: its server entrypoint, commands, SERVER_STARTED. */
    public static StandInServer boot(Path dir) throws IOException, ReflectiveOperationException {
        JsonObject mod;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IOException("No fabric.mod.json on the classpath");
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        LOGGER.info("Starting minecraft server version 1.21.11 (stand-in)");
        new FabricLoader(dir.toAbsolutePath().normalize(), Map.of(mod.get("id").getAsString(), mod.get("version").getAsString()));
        StandInServer server = new StandInServer();
        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("server")) {
            String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
            ((DedicatedServerModInitializer) Class.forName(name).getConstructor().newInstance()).onInitializeServer();
        }
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().method_9235(), null, class_2170.class_5364.field_25420);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        LOGGER.info("Done!");
        return server;
    }

    /** One tick: the queued tasks, then END_SERVER_TICK. */
    public void tick() {
        runTasks();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void tick(int times) {
        for (int i = 0; i < times; i++) tick();
    }

    /** Ticks 20 times a second on this thread until stop. */
    public void run() throws InterruptedException {
        serverThread = Thread.currentThread();
        long next = System.nanoTime();
        while (running) {
            tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }

    public void stop() {
        if (!running) return;
        running = false;
        LOGGER.info("Stopping server");
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        List.copyOf(method_3760().method_14571()).forEach(p -> p.field_13987.method_52396(class_2561.method_43470("Server closed")));
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    /** One console line: join <name> [ip] [op], as <name> <command line>, leave <name>, stop, or a command line the console runs. */
    public void console(String line) {
        String[] words = line.trim().split("\\s+");
        class_3222 player = words.length > 1 ? method_3760().method_14566(words[1]) : null;
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> stop();
                case "join" -> join(words[1], words.length > 2 && !words[2].equals("op") ? words[2] : "127.0.0.1",
                        words.length > 2 && words[words.length - 1].equals("op"));
                case "as", "leave" -> {
                    if (player == null) LOGGER.warn("No player named {} is online", words.length > 1 ? words[1] : "");
                    else if (words[0].equals("leave")) leave(player);
                    else runAs(player, line.trim().split("\\s+", 3)[2]);
                }
                default -> run(line.trim());
            }
        } catch (RuntimeException e) {
            LOGGER.error("Could not handle the console line '{}'", line, e);
        }
    }

    /** A player connects from ip (an operator if op) and joins. */
    public class_3222 join(String name, String ip, boolean op) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        InetSocketAddress address = new InetSocketAddress(ip, nextPort++);
        class_3222 player = new class_3222(method_30002(), profile);
        class_3244 handler = new class_3244(this, new class_2535(address), player);
        if (op) method_3760().method_14582(new class_11560(profile));
        method_3760().method_14571().add(player);
        LOGGER.info("{}[{}] logged in", name, address);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, handler::method_14364, this);
        ServerPlayerEvents.JOIN.invoker().onJoin(player);
        return player;
    }

    /** The player quits. */
    public void leave(class_3222 player) {
        method_3760().method_14611(player);
    }

    /** The console runs a command line; the result, 0 when it failed. */
    public int run(String command) {
        return perform(method_3739(), command);
    }

    /** The player types /command. */
    public int runAs(class_3222 player, String command) {
        LOGGER.info("{} issued server command: /{}", player.method_74861(), command);
        return perform(player.method_64396(), command);
    }

    private int perform(class_2168 source, String command) {
        try {
            return method_3734().method_9235().execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.method_45068(class_2561.method_43470(e.getMessage()).method_27692(class_124.field_1061));
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", command, e);
            source.method_45068(class_2561.method_43470("An unexpected error occurred trying to execute that command").method_27692(class_124.field_1061));
        }
        return 0;
    }

    /** The player's client registers plugin channels. */
    public void registerChannels(class_3222 player, String... channels) {
        List<class_2960> ids = Arrays.stream(channels).map(class_2960::method_60654).toList();
        S2CPlayChannelEvents.REGISTER.invoker().onChannelRegister(player.field_13987, player.field_13987::method_14364, this, ids);
    }

    /** The completions the player gets for a partly typed command line. */
    public List<String> suggest(class_3222 player, String command) {
        CommandDispatcher<class_2168> dispatcher = method_3734().method_9235();
        String line = command.startsWith("/") ? command.substring(1) : command;
        return dispatcher.getCompletionSuggestions(dispatcher.parse(line, player.method_64396())).join().getList().stream().map(Suggestion::getText).toList();
    }

    /** A copy of the command tree, as the server builds one to send a player. */
    public RootCommandNode<class_2168> commandTree() {
        RootCommandNode<class_2168> root = new RootCommandNode<>();
        method_3734().method_9235().getRoot().getChildren().forEach(node -> root.addChild(copy(node).build()));
        return root;
    }

    private static ArgumentBuilder<class_2168, ?> copy(CommandNode<class_2168> node) {
        ArgumentBuilder<class_2168, ?> builder = node.createBuilder();
        node.getChildren().forEach(child -> builder.then(copy(child)));
        return builder;
    }

    /** The player holds stack in hotbar slot, selected. */
    public void hold(class_3222 player, int slot, class_1799 stack) {
        player.method_31548().method_5447(slot, stack);
        player.method_31548().method_61496(slot);
    }

    /** A registered item by id, e.g. "diamond_sword". */
    public static class_1792 item(String id) {
        return class_7923.field_41178.method_10223(class_2960.method_60654(id)).orElseThrow().comp_349();
    }
}
