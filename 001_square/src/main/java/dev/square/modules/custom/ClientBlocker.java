/*
 * Builds a fixed catalogue of client and mod signatures, and on load logs each one and subscribes
 * the plugin to the plugin-message channels they use. Each entry whose brand flag is false gets
 * its own channel, registered with a fresh PluginMessage listener. Entries flagged true get no
 * channel of their own; one extra listener is registered on the minecraft:brand channel instead.
 * The catalogue lives in a static list that registerAll clears and refills.
 */
package dev.square.modules.custom;

import dev.square.Sentry;
import dev.square.events.PluginMessage;
import dev.square.modules.Module;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;

public class ClientBlocker extends Module {

    /**
     * Channel name registered once on load for all brand-flagged entries; it is public, static and
     * not final, so whatever value it holds at load time is what gets registered.
     */
    public static String MCBRAND = "minecraft:brand";
    private final String hello = "Hey you! Yes, you! Decoding the plugin, yeah?" +
            "Well, you're not allowed by me to do that, but who's gonna stop you, right?" +
            "Just consider helping me pay my rent pls! " +
            "donate.example/author :)";
    /**
     * Static and public, so every instance and any other class share one list; its contents
     * reflect the last registerAll call.
     */
    public static ArrayList<Client> registeredClients = new ArrayList<>();

    public ClientBlocker() {
        super(new File(getModulesFolder(), "client-blocker.yml"), "client-blocker");
    }

    @Override
    public void onModuleEnabledLoad() {
        moduleLoadingLog("Registering all client blocking packets...");
        // Must run first, because the logging and channel registration that follow iterate this
        // list; clearing it inside registerAll keeps a repeat load from doubling the entries.
        registerAll();
        // Log every known client
        registeredClients.forEach((client) -> moduleLoadingLog("Registering client/mod " + client.getName() + ". Config entry: " + client.getConfigName()));
        // Register plugin messages listeners
        registeredClients.stream().filter(c -> !c.isMCBrand()).forEach((client -> Bukkit.getServer().getMessenger().registerIncomingPluginChannel(Sentry.getInstance(), client.getPacketId(), new PluginMessage())));
        // Register MCBRAND packet listener
        Bukkit.getServer().getMessenger().registerIncomingPluginChannel(Sentry.getInstance(), MCBRAND, new PluginMessage());
    }

    /**
     * Rebuilds the list with 20 entries in a fixed order: 13 channel-based ones followed by 7
     * brand-based ones. That order is also the order of logging and channel registration.
     */
    public void registerAll() {
        registeredClients.clear();
        // Add all the known clients
        registeredClients.add(new Client(this, "Journey Map", "worldinfo:world_id", "journeymap", false));
        registeredClients.add(new Client(this, "5Zig", "the5zigmod:5zig_set", "5zig", false));
        registeredClients.add(new Client(this, "LabyMod", "labymod3:main", "labymod", false));
        registeredClients.add(new Client(this, "Better Sprinting Mod", "bsm:settings", "bettersprintingmod", false));
        registeredClients.add(new Client(this, "Badlion Client", "badlion:modapi", "badlion", false));
        registeredClients.add(new Client(this, "World Downloader Mod", "wdl:init", "world_downloader", false));
        registeredClients.add(new Client(this, "Configured Mod", "configured:play", "configuredmod", false));
        registeredClients.add(new Client(this, "Caelus", "caelus:main", "caelus", false));
        registeredClients.add(new Client(this, "FastWorkbench Mod", "fastbench:channel", "fastworkbenchmod", false));
        registeredClients.add(new Client(this, "Placebo Mod", "placebo:placebo", "placebo", false));
        registeredClients.add(new Client(this, "Modernfix", "modernfix:main", "modernfix", false));
        registeredClients.add(new Client(this, "Curios", "curios:", "curios", false));
        registeredClients.add(new Client(this, "Architectury API", "architectury:network", "architecturyapi", false));
        // From here on the flag is true and the channel-id slot holds a bare value such as
        // lunarclient rather than a namespaced channel, so no channel is registered for these
        // entries.
        registeredClients.add(new Client(this, "Lunar Client","lunarclient", "lunarclient", true));
        registeredClients.add(new Client(this, "Vanilla", "vanilla", "vanilla", true));
        registeredClients.add(new Client(this, "Rift","rift","rift", true));
        registeredClients.add(new Client(this, "Liteloader","liteloader","liteloader", true));
        registeredClients.add(new Client(this, "Forge", "forge", "forge", true));
        registeredClients.add(new Client(this, "NeoForge", "neoforge", "neoforge", true));
        registeredClients.add(new Client(this, "Fabric", "fabric", "fabric", true));
    }

    /**
     * Immutable description of one client. The constructor takes the channel id before the config
     * key, so new Client(this, "5Zig", "the5zigmod:5zig_set", "5zig", false) stores channel
     * the5zigmod:5zig_set and config key 5zig.
     */
    public static class Client {

        private final String NAME;
        private final String CONFIG_NAME;
        private final String PACKET_ID;
        private final boolean isMCBrand;

        final ClientBlocker blocker;

        public Client(ClientBlocker parent, String NAME, String PACKET_ID, String CONFIG_NAME, boolean isMCBrand) {
            this.blocker = parent;
            this.NAME = NAME;
            this.CONFIG_NAME = CONFIG_NAME;
            this.PACKET_ID = PACKET_ID;
            this.isMCBrand = isMCBrand;
        }

        public String getConfigName() {
            return CONFIG_NAME;
        }

        public String getName() {
            return NAME;
        }

        public boolean isMCBrand() {
            return isMCBrand;
        }

        public String getPacketId() {
            return PACKET_ID;
        }

    }

}
