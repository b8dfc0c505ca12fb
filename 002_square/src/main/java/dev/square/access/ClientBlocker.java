/*
 * Detects client mods from the plugin channels a player registers and from the client brand,
 * records them on the player and can punish them. onEnable fills a shared client list, registers a
 * ChannelListener for every channel of the clients that are not brand-based, plus the brand
 * channel, and listens for channel registrations. onRegisterChannel matches each registered
 * channel against the list and hands matches to blockClient. blockClient records the client, fires
 * a ClientBlockerEvent and runs the configured punishment. reload unregisters this plugin's
 * incoming channels before the base reload.
 */
package dev.square.access;

import dev.square.Sentry;
import dev.square.api.events.SentryEvent;
import dev.square.api.events.module.ClientBlockerEvent;
import dev.square.compat.ServerFeatures;
import dev.square.license.PrimeLicense;
import dev.square.listener.BrandChannelListener;
import dev.square.listener.ChannelListener;
import dev.square.module.Module;
import dev.square.module.ModuleRegistry;
import dev.square.utils.ChatUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRegisterChannelEvent;

public class ClientBlocker extends Module implements Listener {

    private final String creditNotice = "Hey you! Yes, you! Decompiling the plugin, yeah?" + "Well, you're not allowed by me to do that, but who's gonna stop you, right?" +
            "Just consider helping me pay my rent pls! support.example/dev :)";
    /**
     * Static and shared, so blockClient and other listeners read the same list;
     * registerDefaultClients rebuilds it.
     */
    public static final Set<Client> clients = new HashSet<>();
    public ClientBlocker() {
        super(new File(getModulesFolder(), "client-blocker.yml"), "client-blocker");
    }

    @Override
    public int getConfigVersion() {
        return 3;
    }

    @Override
    public int getPrimeConfigVersion() {
        return 1;
    }

    @Override
    public void reload() {
        // Removes every incoming channel this plugin holds before the base reload, so channels do
        // not accumulate across reloads.
        Bukkit.getServer().getMessenger().unregisterIncomingPluginChannel(Sentry.getInstance());
        super.reload();
    }

    @Override
    public void onEnable() {

        // With dont-register-channels set, nothing is registered: no channel listeners, no brand
        // listener and not this class's event listener.
        if (getConfig().getBoolean("dont-register-channels", false)) return;

        if (ServerFeatures.hasClientBrandName) {
            logInfo("Registering modern brand listener...");
            registerListener(new BrandChannelListener());
        }

        logInfo("Registering all client blocking packets...");
        registerDefaultClients();

        if (ChatUtils.DEBUG) clients.forEach((client) -> {
            logInfo("Registering client " + client.getName() + ", MC-Branded?: " + client.isMcBranded());
        });

        logInfo("Registered " + clients.size() + " clients!");

        // Brand-based clients are skipped here because they are recognised by the brand value and
        // not by a channel of their own.
        clients.stream().filter((client) -> !client.isMcBranded()).forEach((client) -> {
            client.getChannels().forEach((plugin) -> {
                try {
                    Bukkit.getServer().getMessenger().registerIncomingPluginChannel(Sentry.getInstance(), plugin, new ChannelListener());
                } catch (RuntimeException exception) {
                    // A channel that the server rejects is reported and skipped, and the other
                    // channels are still registered.
                    reportError("Could not register client " + client.getName() + ": " + exception.getMessage());
                }
            });
        });

        registerListener(this);
        // The flag chooses between the namespaced and the legacy name of the brand channel.
        Bukkit.getServer().getMessenger().registerIncomingPluginChannel(Sentry.getInstance(), ServerFeatures.hasDolphin ? "minecraft:brand" : "MC|BRAND", new ChannelListener());
    }

    /**
     * Read from the config on every call, so a changed value takes effect without re-enabling.
     */
    public final boolean isOldMethodOnly() {
        return getConfig().getBoolean("old-method-only", false);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onRegisterChannel(PlayerRegisterChannelEvent event) {
        // In old-method-only mode this handler does nothing, and detection relies on the
        // registered channel listeners.
        if (isOldMethodOnly()) return;
        Player player = event.getPlayer();
        String plugin = event.getChannel();

        if (canBypass(player)) return;

        for (Client client : clients) {
            ConfigurationSection section = getConfigSection(client.getConfigKey());
            if (section == null) continue;
            // Matching uses exact string equality against the client's channel list, so a
            // registered channel must equal one listed entry in full.
            if (client.isMcBranded() || !client.getChannels().contains(plugin)) continue;
            // Clients whose config section is missing are skipped above; a channel shared by
            // several clients runs blockClient for each of them.
            blockClient(section, client, player);
        }
    }

    /**
     * Static so that other listeners can call it with a client's section.
     */
    public static void blockClient(@Nonnull ConfigurationSection section, ClientBlocker.Client client, Player player) {
        if (!player.isOnline()) return;

        List<String> detected = Sentry.getPlayerManager().get(player).getClients();
        // The name is added at most once, and it is recorded even when blocking is off.
        if (!detected.contains(client.getName())) detected.add(client.getName());
        // Only clients whose section has block set go on to the event and the punishment.
        if (!section.getBoolean("block")) return;

        ClientBlockerEvent event = new ClientBlockerEvent(Sentry.getPlayerManager().get(player), new SentryEvent.ClientEntry(client.getName(), client.getConfigKey()));
        // When the event bus returns false, the punishment is skipped.
        if (!Sentry.getApiEventBus().call(event)) return;

        ModuleRegistry.runPunishment(section.getConfigurationSection("on-detect"), player, "Player " + player.getName() + " detected using client " + client.getName() + "!");
    }

    public void registerDefaultClients() {
        // Clearing first makes repeated calls rebuild the list rather than append to it.
        clients.clear();
        clients.add(new Client("Journey Map", "worldinfo:world_id", "journeymap", false));
        clients.add(new Client("5Zig", "the5zigmod:5zig_set", "5zig", false));
        clients.add(new Client("LabyMod", "labymod3:main", "labymod", false));
        clients.add(new Client("Better Sprinting Mod", "bsm:settings", "bettersprintingmod", false));
        clients.add(new Client("Badlion Client", Arrays.asList("badlion:modapi", "badlion:timers", "badlion:mods"), "badlion", false));
        clients.add(new Client("World Downloader Mod", "wdl:init", "world_downloader", false));
        clients.add(new Client("Configured Mod", "configured:play", "configuredmod", false));
        clients.add(new Client("Caelus", "caelus:main", "caelus", false));
        clients.add(new Client("FastWorkbench Mod", "fastbench:channel", "fastworkbenchmod", false));
        clients.add(new Client("Placebo Mod", "placebo:placebo", "placebo", false));
        clients.add(new Client("Modernfix", "modernfix:main", "modernfix", false));
        clients.add(new Client("Architectury API", "architectury:network", "architecturyapi", false));
        clients.add(new Client("Curios", "curios:", "curios", false));
        clients.add(new Client("AppleSkin", Arrays.asList("appleskin:sync", "appleskin:saturation"), "appleskin", false));

        // prime only
        if (PrimeLicense.active) {
            // These entries exist only while a prime license is active.
            clients.add(new Client("Distant Horizons", "distant_horizons:message", "distant-horizons", false));
            clients.add(new Client("Xaero's Minimap", "xaerominimap:main", "xaero-minimap", false));
            clients.add(new Client("Xaero's World Map", "xaeroworldmap:main", "xaero-worldmap", false));
            clients.add(new Client("Jade", "jade:networking", "jade", false));
            clients.add(new Client("Just Enough Items (JEI)", "jei:channel", "just-enough-items", false));
            clients.add(new Client("Simple Voice Chat", "voicechat:secret", "simple-voice-chat", false));
            clients.add(new Client("Essential Mod", "essential:", "essential-mod", false));
        }

        clients.add(new Client("Marlow's Crystal Optimizer", Arrays.asList("minecraft:mco", "marlowcrystal:opt_out", "marlowcrystal:version"), "marlows-crystal-optimizer", false));
        // Entries marked as brand-based use the brand name as their single channel value.
        clients.add(new Client("Lunar Client", "lunarclient", "lunarclient", true));
        clients.add(new Client("Vanilla", "vanilla", "vanilla", true));
        clients.add(new Client("Rift", "rift", "rift", true));
        clients.add(new Client("Liteloader", "liteloader", "liteloader", true));
        clients.add(new Client("Forge", "forge", "forge", true));
        clients.add(new Client("NeoForge", "neoforge", "neoforge", true));
        clients.add(new Client("Quilt", Arrays.asList("quilt", "quiltmc"), "quilt", true));
        clients.add(new Client("Fabric", "fabric", "fabric", true));

        // Several entries share a configKey such as fabric or forge, so one config section governs
        // both brand and channel detection for that loader.
        clients.add(new Client("CRegister", "c:register", "fabric", false));
        clients.add(new Client("Forge2", Arrays.asList("fml:hs", "fml:hsl"), "forge", false));
        clients.add(new Client("Fabric2", Arrays.asList("fabric:registry/sync", "fabric:handshake/v0"), "fabric", false));
        clients.add(new Client("Forge", "forge:handshake", "forge", false));
    }

    /**
     * One detectable client: its display name, the config section key, the channels or brand
     * values that identify it, and whether it is recognised by brand.
     */
    public static class Client {
        private final String name;
        private final String configKey;

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null || getClass() != object.getClass()) return false;
            Client client = (Client) object;
            // Equality looks only at configKey, so entries with different names but the same key
            // compare equal.
            return Objects.equals(configKey, client.configKey);
        }

        private final List<String> channels;
        private final boolean mcBranded;

        public Client(String name, List<String> channels, String configKey, boolean mcBranded) {
            this.name = name;
            this.channels = channels;
            this.configKey = configKey;
            this.mcBranded = mcBranded;
        }

        public Client(String name, String channel, String configKey, boolean mcBranded) {
            // Wraps the single channel in a one-element List.of list.
            this(name, List.of(channel), configKey, mcBranded);
        }

        public String getConfigKey() {
            return configKey;
        }

        public String getName() {
            return name;
        }

        public boolean isMcBranded() {
            return mcBranded;
        }

        public List<String> getChannels() {
            return channels;
        }
    }
}
