/*
 * Bootstraps the server-side mod once at startup. It creates the shared player manager and API
 * event bus, loads the data and config files from the mod's folder under the loader config
 * directory, then logs a banner and wires up modules, integrations, commands and update checks in
 * a fixed order. Lifecycle callbacks keep the static server reference in step with the running
 * server and clear player state on stop. The end-of-tick hook drives the task scheduler until
 * server stopping shuts it down. All state lives in static fields, so other classes reach the
 * server, config and managers through this class.
 */
package dev.square;

import dev.square.api.SentryAPI;
import dev.square.api.events.EventBus;
import dev.square.command.LockdownCommand;
import dev.square.command.SentryCommands;
import dev.square.config.ConfigFile;
import dev.square.core.ConfigUpdater;
import dev.square.core.Modules;
import dev.square.integrations.Integrations;
import dev.square.flags.LicenseValidator;
import dev.square.events.PlayerListener;
import dev.square.manager.PlayerManager;
import dev.square.messages.Messages;
import dev.square.scheduler.TaskScheduler;

import java.io.File;
import java.io.InputStream;

import lombok.Getter;

import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Sentry implements DedicatedServerModInitializer {

    /**
     * Null until SERVER_STARTED fires and null again after SERVER_STOPPED, so callers must handle
     * null during startup and after shutdown.
     */
    @Getter private static @Nullable MinecraftServer serverInstance = null;

    public static String MOD_ID = "sentry";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Assigned in onInitializeServer to the MOD_ID subfolder of the loader's config directory, and
     * null before that.
     */
    @Getter
    public static File dataFolder;

    public static File configFile;
    public static File dataFile;
    public static ConfigFile data;
    public static ConfigFile config;

    @Getter private static PlayerManager playerManager;

    @Getter private static EventBus apiEventBus;

    @Getter
    public static String version;

    @Getter
    public static String rawVersion;

    @Getter
    private static Sentry instance;

    public static boolean PLUGIN_UPDATED = true;
    /**
     * Set only during startup, and only when the geyser-fabric mod is loaded; otherwise it keeps
     * its false default.
     */
    public static boolean GEYSER_SUPPORT = false;

    public static TaskScheduler getScheduler() {
        return TaskScheduler.getInstance();
    }

    /**
     * Reads bundled resources through this mod's class loader; getResourceAsStream returns null
     * when the path is absent.
     */
    public InputStream getResource(String path) {
        return this.getClass().getClassLoader().getResourceAsStream(path);
    }

    @Override
    public void onInitializeServer() {

        // The manager and bus are built and handed to SentryAPI before any callback is registered,
        // so the API can serve them as soon as later startup steps or lifecycle events run.
        playerManager = new PlayerManager();

        apiEventBus = new EventBus();
        SentryAPI.setEventBus(apiEventBus);
        SentryAPI.setPlayerManager(playerManager);

        ServerLifecycleEvents.SERVER_STARTED.register((s) -> serverInstance = s);
        // Player state is cleared before the server reference is dropped.
        ServerLifecycleEvents.SERVER_STOPPED.register((s) -> {
            playerManager.clearAll();
            serverInstance = null;
        });

        // The folder has to be resolved before the two loads below, because both build their
        // target file from it. Each load also receives the bundled file name and this mod's class
        // loader.
        dataFolder = FabricLoader.getInstance().getConfigDir().resolve(MOD_ID).toFile();
        dataFile = new File(dataFolder, "data.yml");
        data = ConfigFile.load(dataFile, "data.yml", this.getClass().getClassLoader());
        configFile = new File(dataFolder, "config.yml");
        config = ConfigFile.load(configFile, "config.yml", this.getClass().getClassLoader());

        // The instance is set only after both files are loaded.
        instance = this;

        // grab the real version string
        rawVersion = FabricLoader.getInstance().getModContainer(MOD_ID)
                .map((c) -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("1.5.0");
        // When no mod container is found under MOD_ID, rawVersion falls back to the fixed string
        // above, and version is the same value.
        version = rawVersion;

        LicenseValidator.checkLicense();

        log(Messages.accentCode + "   _____            __            " );
        log(Messages.accentCode + "  / ___/___  ____  / /________  __");
        log(Messages.accentCode + "  \\__ \\/ _ \\/ __ \\/ __/ ___/ / / /");
        log(Messages.accentCode + " ___/ /  __/ / / / /_/ /  / /_/ / ");
        log(Messages.accentCode + "/____/\\___/_/ /_/\\__/_/   \\__, /  ");
        log(Messages.accentCode + "                         /____/   ");
        empty();
        log(Messages.baseCode + "&lEnabling Sentry " + version);
        log(Messages.baseCode + "&l&nRunning on " + FabricLoader.getInstance().getRawGameVersion());
        empty();

        log("&fInitializing compatibility layers...");
        if (FabricLoader.getInstance().isModLoaded("geyser-fabric")) GEYSER_SUPPORT = true;

        empty();

        log("&fInitializaing all modules...");
        Modules.initModules();

        log("&fInitializing events...");
        // The scheduler advances once at the end of every server tick. It is shut down in
        // SERVER_STOPPING, which Fabric fires before SERVER_STOPPED clears player state.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            TaskScheduler.getInstance().tick();
        });

        
        ServerPlayerEvents.JOIN.register(PlayerListener::onJoin); // on join
        ServerPlayerEvents.LEAVE.register(PlayerListener::onQuit); // on leave

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            TaskScheduler.getInstance().shutdown();
        });

        empty();

        log("&fInitializing all integrations...");
        Integrations.init();

        empty();

        log("&fInitializing commands...");
        // Registration is deferred to the callback that receives the dispatcher, and both command
        // trees are added each time it fires.
        CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, env) -> {
            SentryCommands.register(dispatcher);
            LockdownCommand.register(dispatcher);
        });

        empty();

        log("&fChecking for module updates...");
        ConfigUpdater.checkVersions();

        empty();
    }

    public static void empty() {
        LOGGER.info(" ");
    }

    /**
     * Text goes through Messages.toAnsi before reaching the logger, so the & codes in the startup
     * lines are converted there rather than logged raw.
     */
    public static void log(String message) {
        LOGGER.info(Messages.toAnsi(message));
    }
}
