package dev.square;

import dev.square.api.SentryAPI;
import dev.square.api.events.EventBus;
import dev.square.commands.SentryCommand;
import dev.square.commands.SentryTabComplete;
import dev.square.compat.ServerFeatures;
import dev.square.integration.Integrations;
import dev.square.license.PrimeLicense;
import dev.square.listener.SentryListener;
import dev.square.manager.PlayerManager;
import dev.square.module.ModuleRegistry;
import dev.square.module.UpdateChecker;
import dev.square.utils.ChatUtils;
import dev.square.utils.SentryScheduler;
import dev.square.utils.platform.BlockChangeListener;

import java.io.File;
import java.util.logging.Logger;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Sentry extends JavaPlugin {

    @Getter
    private static Sentry instance;

    public static Logger logger;

    public static YamlConfiguration config;
    public static YamlConfiguration data;

    public static String version;
    public static String rawVersion;

    @Getter private static SentryScheduler scheduler;

    @Getter private static PlayerManager playerManager;

    @Getter private static EventBus apiEventBus;

    public static boolean PLUGIN_UPDATED = true;
    public static boolean PACKETEVENTS_SUPPORT = false;
    public static boolean GEYSER_SUPPORT = false;
    public static boolean FLOODGATE_SUPPORT = false;

    @Override
    public void onEnable() {
        instance = this;
        logger = getLogger();
        scheduler = new SentryScheduler(this);

        getDataFolder().mkdirs();
        saveDefaultConfig();
        config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
        data = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "plugin-data.yml"));

        rawVersion = getDescription().getVersion();
        version = rawVersion;

        ServerFeatures.detectFeatures();

        PrimeLicense.check();

        log(ChatUtils.accentColor + "   _____            __            " );
        log(ChatUtils.accentColor + "  / ___/___  ____  / /________  __");
        log(ChatUtils.accentColor + "  \\__ \\/ _ \\/ __ \\/ __/ ___/ / / /");
        log(ChatUtils.accentColor + " ___/ /  __/ / / / /_/ /  / /_/ / ");
        log(ChatUtils.accentColor + "/____/\\___/_/ /_/\\__/_/   \\__, /  ");
        log(ChatUtils.accentColor + "                         /____/   ");
        empty();
        log(ChatUtils.secondaryColor + "&lEnabling Sentry " + version);
        log(ChatUtils.secondaryColor + "&l&nRunning on " + Bukkit.getVersion());
        empty();

        log("&fInitializing compatibility layers...");
        PACKETEVENTS_SUPPORT = isInstalled("packetevents");
        GEYSER_SUPPORT = isInstalled("Geyser-Spigot");
        FLOODGATE_SUPPORT = isInstalled("floodgate");

        playerManager = new PlayerManager();
        apiEventBus = new EventBus();
        SentryAPI.setEventBus(apiEventBus);
        SentryAPI.setPlayerManager(playerManager);

        empty();

        log("&fInitializing all modules...");
        ModuleRegistry.initialize();

        log("&fInitializing events...");
        getServer().getPluginManager().registerEvents(new SentryListener(), this);
        if (PACKETEVENTS_SUPPORT) BlockChangeListener.register();

        empty();

        log("&fInitializing all integrations...");
        Integrations.load();

        empty();

        log("&fInitializing commands...");
        PluginCommand command = getCommand("sentry");
        command.setExecutor(new SentryCommand());
        command.setTabCompleter(new SentryTabComplete());

        empty();

        log("&fChecking for module updates...");
        UpdateChecker.checkVersions();

        empty();
    }

    @Override
    public void onDisable() {
        Bukkit.getScheduler().cancelTasks(this);
        if (playerManager != null) playerManager.clearAll();
    }

    private boolean isInstalled(String plugin) {
        if (getServer().getPluginManager().getPlugin(plugin) == null) return false;
        log("&a| " + plugin + " found, enabling its support.");
        return true;
    }

    public static void empty() {
        log(" ");
    }

    public static void log(String message) {
        Bukkit.getConsoleSender().sendMessage("[Sentry] " + ChatUtils.colorize(message));
    }
}
