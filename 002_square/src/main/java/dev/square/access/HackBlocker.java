/*
 * Detects listed client mods by placing temporary oak signs near a player, with one translation
 * key per line, opening each sign's editor and reading the lines back later. A line that comes
 * back as anything other than the raw key or empty counts as a hit. A scan starts 40 ticks after
 * join or once the player leaves the spot recorded after join, and can also start on world change.
 * Scan tasks and the block-guard and quit listeners share hackBlocks, playerBlocks and
 * activeScans. A hit is added to the player's hack list, and blocking clients go through a
 * cancellable TRIGGER event before their punishment runs.
 */
package dev.square.access;

import dev.square.Sentry;
import dev.square.api.entity.SentryPlayer;
import dev.square.api.events.SentryEvent;
import dev.square.api.events.module.HackBlockerEvent;
import dev.square.compat.ServerFeatures;
import dev.square.license.PrimeLicense;
import dev.square.module.Module;
import dev.square.module.ModuleRegistry;
import dev.square.utils.ChatUtils;
import dev.square.utils.latency.PingDelays;
import dev.square.utils.platform.FloodgateHelper;
import dev.square.utils.platform.GeyserHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import lombok.Getter;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.block.data.BlockData;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.util.NumberConversions;

public class HackBlocker
extends Module
implements Listener {
    private final String supportNotice = "Hey you! Yes, you! Decompiling the plugin, yeah?Well, you're not allowed by me to do that, but who's gonna stop you, right?Just consider helping me pay my rent pls! donate.example/author :)";
    /**
     * Clients whose config section exists, in registration order; scanPlayer splits this set into
     * signs of four.
     */
    public Set<HackClient> hackClients;
    /**
     * One entry per player with signs in place, removed when the check task finishes, when the
     * player is offline at open time, or on quit.
     */
    private Map<UUID, ActiveScan> activeScans;
    /**
     * Every sign block placed by any scan; the break, interact and sign-change listeners test
     * membership here.
     */
    private Set<Block> hackBlocks;
    /**
     * Blocks placed for each player, used by onPlayerQuit to clear any that remain; restoreBlocks
     * drops the owner's entry.
     */
    public Map<UUID, Set<Block>> playerBlocks;
    /**
     * MOVEMENT mode only: the position recorded after join, polled by the timer until the player
     * moves away or goes offline.
     */
    private Map<UUID, Position> playerLocations;
    /**
     * Players waiting for a JOIN-mode scan to finish; their commands are cancelled. Every
     * scanPlayer exit path removes the player here, apart from the bypass and Geyser/Floodgate
     * returns.
     */
    private Set<UUID> pendingPlayers;
    /**
     * Set in onEnable from the "when" option; the value decides whether joins queue a delayed scan
     * or start position tracking.
     */
    @Getter
    private TriggerPhase phase;
    /**
     * A single nine-slot inventory with no holder, shared by all players; the click listeners
     * cancel every action in it by equality.
     */
    private static final Inventory lockedInventory = HackBlocker.createLockedInventory();
    private static final BlockData airData = Material.AIR.createBlockData();

    @Override
    public boolean shouldLoadConfig() {
        // Rendering translatable sign lines needs Adventure sign text, so without that capability
        // the module refuses to load its config.
        boolean supported = ServerFeatures.hasAdventureSignText;
        if (!supported) {
            this.reportError("You need to be running at least Minecraft version 1.16.5 and PaperMC to use this module, backwards compatibility is not possible for this module for now, sorry!");
        }
        return supported;
    }

    @Override
    public int getConfigVersion() {
        return 9;
    }

    /**
     * Built once for the static field; equals checks in the click handlers depend on it being the
     * same instance.
     */
    private static Inventory createLockedInventory() {
        return Bukkit.createInventory(null, 9, "...");
    }

    public HackBlocker() {
        super(new File(Module.getModulesFolder(), "hack-blocker.yml"), "hack-blocker");
    }

    /**
     * A client with no section of that id in the config is silently left out, so removing a
     * section disables detection for it.
     */
    private void registerClient(String id, String displayName, String translationKey) {
        ConfigurationSection section = this.getConfigSection(id);
        if (section != null) {
            this.hackClients.add(new HackClient(id, displayName, translationKey, section));
        }
    }

    /**
     * Checks the textual form only: a UUID whose first three groups are all zeros returns true,
     * any other returns false.
     */
    public boolean isBedrockUuid(UUID uuid) {
        return uuid.toString().startsWith("00000000-0000-0000-");
    }

    public boolean isSignFixEnabled() {
        return this.getConfig().getBoolean("sign-fix", true);
    }

    @Override
    public void onConfigLoad() {
        // A config load swaps every tracking collection for an empty one, so signs from a scan in
        // flight stop being tracked afterwards.
        this.hackClients = new LinkedHashSet<HackClient>();
        this.playerLocations = new ConcurrentHashMap<UUID, Position>();
        this.activeScans = new ConcurrentHashMap<UUID, ActiveScan>();
        this.playerBlocks = new ConcurrentHashMap<UUID, Set<Block>>();
        this.hackBlocks = ConcurrentHashMap.newKeySet();
        this.pendingPlayers = new LinkedHashSet<UUID>();
    }

    @Override
    public void onEnable() {
        TriggerPhase when;
        // Without the license flag the module disables itself before registering anything.
        if (!PrimeLicense.active) {
            this.logInfo("&cThis module requires Sentry Prime to enable! Consider supporting the plugin here - https://donate.example/author");
            this.setEnabled(false);
            return;
        }
        try {
            // valueOf is case-sensitive: "MOVEMENT" selects movement mode, while "movement" throws
            // and falls back to JOIN.
            when = TriggerPhase.valueOf(this.getConfig().getString("when", "JOIN"));
        }
        catch (IllegalArgumentException ex) {
            this.reportError("The 'when' option is not correctly configured, defaulting to JOIN");
            when = TriggerPhase.JOIN;
        }
        this.phase = when;
        this.logInfo("Initializing all hack clients registry...");
        this.registerClient("freecam", "Freecam", "key.freecam.toggle");
        this.registerClient("wurst", "Wurst Client", "key.wurst.zoom");
        this.registerClient("liquidbounce", "LiquidBounce", "liquidbounce.command.clear.description");
        this.registerClient("meteorclient", "Meteor Client", "key.meteor-client.open-gui");
        this.registerClient("autoclicker-mod", "Autoclicker Mod", "binds.autoclicker");
        this.registerClient("autoclicker-fabric-mod", "Autoclicker Mod", "keybinding.open-gui");
        this.registerClient("fdp-client", "FDP Client", "module.aimbot.description");
        this.registerClient("advanced-xray-mod", "Advanced X-Ray", "xray.single.add");
        this.registerClient("xray-mod", "Xray Mod", "x13.mod.mode");
        this.registerClient("freecam-kapiteon", "Freecam K", "itemGroup.freecam");
        this.registerClient("freecam-zergatul", "Freecam Z", "key.zergatul.freecam.toggle");
        this.registerClient("worldtools-mod", "WorldTools", "worldtools.capture.and");
        this.registerClient("freecam", "Freecam Fork", "key.fcam.toggle");
        this.registerClient("iris-shaders", "Iris Shaders", "iris.shaders.toggled");
        this.registerClient("crystal-macro", "Crystal Macro", "category.aseity");
        this.registerClient("item-scroller", "Item Scroller", "itemscroller.gui.title.configs");
        this.registerClient("auto-totem", "Auto Totem", "category.autototem");
        this.registerClient("sillys-auto-totem", "Auto Totem", "category.sillysautototem");
        this.registerClient("cheat-utils", "CheatUtils", "button.take.all");
        this.registerClient("seedcrackerx", "SeedCrackerX", "settings.outline");
        this.registerClient("xenon-client", "Xenon Client", "key.xenon.zoom");
        this.registerClient("health-indicators", "Health Indicators", "key.categories.healthindicators");
        this.logInfo("Registered " + this.hackClients.size() + " hack clients!");
        this.registerListener(this);
        // Every 20 ticks, compares each tracked player with their recorded position. A squared
        // distance of 0.6 or more, for example 0.8 blocks along X giving 0.64, triggers one scan
        // and drops the entry, so each recorded position yields at most one scan.
        if (this.getPhase() == TriggerPhase.MOVEMENT) {
            this.addTask(Sentry.getScheduler().runTimer(() -> {
                Iterator<Map.Entry<UUID, Position>> iterator = this.playerLocations.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<UUID, Position> entry = iterator.next();
                    UUID key = entry.getKey();
                    Position value = entry.getValue();
                    Player player = Bukkit.getPlayer(key);
                    if (player != null && player.isOnline()) {
                        double distance = value.distanceSquared(player.getLocation());
                        if (distance >= 0.6) {
                            this.scanPlayer(player);
                            iterator.remove();
                        }
                        continue;
                    }
                    // The entry is also dropped when the player is offline or can no longer be
                    // found.
                    iterator.remove();
                }
            }, 20L, 20L));
        }
        this.registerListener(new Listener(){

            @EventHandler
            public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
                if (HackBlocker.this.canBypass(event.getPlayer())) {
                    return;
                }
                // Only JOIN mode fills pendingPlayers, so commands are blocked only while a join
                // scan is pending or running.
                if (HackBlocker.this.pendingPlayers.contains(event.getPlayer().getUniqueId())) {
                    event.setCancelled(true);
                }
            }
        });
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
            this.logInfo("WorldGuard detected, registering events to prevent regions messing with the detection.");
            // Cancelling at LOWEST and un-cancelling at HIGHEST makes a sign change on a scan sign
            // end up allowed, whatever region handlers at the priorities in between decide.
            this.registerListener(new Listener(){

                @EventHandler(priority=EventPriority.LOWEST)
                public void onSignChangeLowest(SignChangeEvent event) {
                    if (HackBlocker.this.hackBlocks.contains(event.getBlock())) {
                        event.setCancelled(true);
                    }
                }

                @EventHandler(priority=EventPriority.HIGHEST)
                public void onSignChangeHighest(SignChangeEvent event) {
                    if (HackBlocker.this.hackBlocks.contains(event.getBlock())) {
                        event.setCancelled(false);
                    }
                }
            });
        }
        // Defaults to false, so world-change scans run only when the option is set, and in either
        // trigger mode.
        if (this.getConfig().getBoolean("check-world-change")) {
            this.logInfo("Registering triggers to check for hacked clients when a player change worlds.");
            this.registerListener(new Listener(){

                @EventHandler
                public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
                    HackBlocker.this.scanPlayer(event.getPlayer());
                }
            });
        }
    }

    /**
     * Keeps players from breaking scan signs before restoreBlocks turns them back into air.
     */
    @EventHandler(priority=EventPriority.LOWEST)
    public void onBlockBreak(BlockBreakEvent event) {
        if (this.hackBlocks.contains(event.getBlock())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        Block clickedBlock = event.getClickedBlock();
        if (clickedBlock != null && this.hackBlocks.contains(clickedBlock)) {
            event.setCancelled(true);
        }
    }

    /**
     * Cleanup order: clear the pending flag and the hack list, restore the active scan's signs,
     * then set any leftover owned blocks to air. restoreBlocks already removes the playerBlocks
     * entry, so the second step only finds blocks when no scan was active.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID uniqueId = event.getPlayer().getUniqueId();
        this.pendingPlayers.remove(uniqueId);
        Sentry.getPlayerManager().find(uniqueId).ifPresent(player -> player.getHacks().clear());
        ActiveScan scan = this.activeScans.remove(uniqueId);
        if (scan != null) {
            this.restoreBlocks(scan);
        }
        Set<Block> removedBlocks = this.playerBlocks.remove(uniqueId);
        if (removedBlocks != null) {
            for (Block block : removedBlocks) {
                if (block == null) continue;
                block.setType(Material.AIR, false);
                this.hackBlocks.remove(block);
            }
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // In MOVEMENT mode no bypass or Bedrock check happens here; scanPlayer applies those
        // checks when movement triggers it.
        TriggerPhase trigger = this.getPhase();
        Player player = event.getPlayer();
        UUID uniqueId = player.getUniqueId();
        switch (trigger) {
            case MOVEMENT: {
                // The position is captured 20 ticks after join, so small settling movement right
                // after spawning does not count.
                Sentry.getScheduler().runLater(() -> {
                    if (player.isOnline()) {
                        this.playerLocations.put(uniqueId, Position.fromLocation(player.getLocation()));
                    }
                }, 20L);
                break;
            }
            case JOIN: {
                if (this.canBypass(player)) {
                    return;
                }
                if (Sentry.GEYSER_SUPPORT && GeyserHelper.isBedrockPlayer(uniqueId)) {
                    return;
                }
                if (Sentry.FLOODGATE_SUPPORT && FloodgateHelper.isFloodgatePlayer(uniqueId)) {
                    return;
                }
                // The player is marked pending before the 40-tick wait, so commands are blocked
                // from join until the scan cleans up.
                this.pendingPlayers.add(uniqueId);
                Sentry.getScheduler().runLater(() -> {
                    if (player.isOnline()) {
                        this.scanPlayer(player);
                    }
                }, 40L);
            }
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getInventory().equals(lockedInventory)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryInteract(InventoryInteractEvent event) {
        if (event.getInventory().equals(lockedInventory)) {
            event.setCancelled(true);
        }
    }

    /**
     * Runs in stages: checks and a STARTING event here, sign placement one tick later at the
     * player's location, then three scheduled tasks that open the editors, close the inventory and
     * read the lines. The delays come from the player's ping through PingDelays.
     */
    private void scanPlayer(Player player) {
        ChatUtils.debug("Hack Blocker will now begin to check the player " + player.getName() + ", ping: " + player.getPing());
        SentryPlayer sentryPlayer = Sentry.getPlayerManager().get(player);
        UUID uniqueId = player.getUniqueId();
        // The list is cleared before the bypass checks, so even players who skip the scan lose
        // their previous results.
        sentryPlayer.getHacks().clear();
        if (this.canBypass(player)) {
            return;
        }
        if (Sentry.GEYSER_SUPPORT && GeyserHelper.isBedrockPlayer(uniqueId)) {
            return;
        }
        if (Sentry.FLOODGATE_SUPPORT && FloodgateHelper.isFloodgatePlayer(uniqueId)) {
            return;
        }
        if (this.isBedrockUuid(uniqueId)) {
            this.pendingPlayers.remove(uniqueId);
            return;
        }
        HackBlockerEvent event = new HackBlockerEvent(sentryPlayer, null, HackBlockerEvent.HackBlockerPhase.STARTING);
        // When the STARTING event call returns false, the scan is abandoned before any block is
        // placed.
        if (!Sentry.getApiEventBus().call(event)) {
            this.pendingPlayers.remove(uniqueId);
            return;
        }
        {
            // Each sign holds up to four translation keys, one per line
            ArrayList<List<HackClient>> batches = new ArrayList<List<HackClient>>();
            // Example: ten clients give batches of 4, 4 and 2, so three signs are requested.
            ArrayList<HackClient> batch = new ArrayList<HackClient>();
            for (HackClient client : this.hackClients) {
                batch.add(client);
                if (batch.size() != 4) continue;
                batches.add(batch);
                batch = new ArrayList<>();
            }
            if (!batch.isEmpty()) {
                batches.add(batch);
            }
            if (batches.isEmpty()) {
                this.pendingPlayers.remove(uniqueId);
                return;
            }
            PingDelays delays = new PingDelays(player.getPing());
            // With fewer spots than batches, only the first spots.size() batches are placed, and
            // clients in the remaining batches are not checked this time.
            this.findSignSpots(player.getLocation(), batches.size(), spots -> {
                if (!player.isOnline() || spots.isEmpty()) {
                    this.pendingPlayers.remove(uniqueId);
                    return;
                }
                ActiveScan scan = new ActiveScan(uniqueId);
                this.activeScans.put(uniqueId, scan);
                Set<Block> myBlocks = ConcurrentHashMap.newKeySet();
                for (int i = 0; i < Math.min(batches.size(), spots.size()); ++i) {
                    Block block = spots.get(i).getBlock();
                    // Physics is off so the sign is placed without block updates; the block was
                    // air when the spot search ran.
                    block.setType(Material.OAK_SIGN, false);
                    this.hackBlocks.add(block);
                    myBlocks.add(block);
                    scan.track(block, batches.get(i));
                    // If the new state is not a Sign, the block stays tracked and later cleaned
                    // up, but no lines are written and the check skips it.
                    if (!(block.getState() instanceof Sign sign)) continue;
                    for (int lineIndex = 0; lineIndex < batches.get(i).size(); ++lineIndex) {
                        sign.line(lineIndex, Component.translatable(batches.get(i).get(lineIndex).getTranslationKey()).color(TextColor.color(135, 112, 70)));
                    }
                    // The sign must be editable for the client's edited text to be accepted back
                    // into the block.
                    sign.setEditable(true);
                    sign.update(true, false);
                }
                this.playerBlocks.put(uniqueId, myBlocks);
                // After openDelay, opens each sign's editor in turn and then the locked inventory.
                // If the player already left, the signs are removed right away.
                Sentry.getScheduler().runLaterFor(player, () -> {
                    if (!player.isOnline()) {
                        this.restoreBlocks(scan);
                        this.activeScans.remove(uniqueId);
                        return;
                    }
                    for (Block signBlock : scan.getBlockMap().keySet()) {
                        if (!(signBlock.getState() instanceof Sign openSign)) continue;
                        player.openSign(openSign);
                    }
                    player.openInventory(lockedInventory);
                }, delays.getOpenDelay());
                // Closes whatever is open once openDuration has passed after the open step.
                Sentry.getScheduler().runLaterFor(player, () -> {
                    if (player.isOnline()) {
                        player.closeInventory();
                    }
                }, delays.getOpenDelay() + delays.getOpenDuration());
                // Runs at checkDelay and reads the signs as the server now holds them. The finally
                // block restores blocks and clears scan and pending state even on the early
                // offline return or an exception.
                Sentry.getScheduler().runLaterFor(player, () -> {
                    try {
                        if (!player.isOnline()) {
                            return;
                        }
                        ArrayList<HackClient> hacks = new ArrayList<HackClient>();
                        for (Block block : scan.getBlockMap().keySet()) {
                            if (!(block.getState() instanceof Sign sign)) continue;
                            List<HackClient> clients = scan.getBlockMap().get(block);
                            // Line k of a sign matches client k of its batch, because the same
                            // list was used to write the lines.
                            for (int k = 0; k < clients.size(); ++k) {
                                HackClient client = clients.get(k);
                                Component line = sign.line(k);
                                String content = ServerFeatures.hasPlainTextSerializer ? PlainTextComponentSerializer.plainText().serialize(line) : ((TextComponent)line).content();
                                // A non-empty line that no longer shows the raw key was resolved by the client
                                if (content.equals(client.getTranslationKey()) || content.isEmpty()) continue;
                                hacks.add(client);
                            }
                        }
                        if (!hacks.isEmpty()) {
                            // Every detected client is recorded by display name, but only clients
                            // configured with block: true lead to punishment.
                            sentryPlayer.getHacks().addAll(hacks.stream().map(HackClient::getDisplayName).collect(Collectors.toList()));
                            for (HackClient client : hacks) {
                                if (!client.isBlocking()) continue;
                                HackBlocker.triggerHack(client, player);
                            }
                        }
                        // The END event is fired only if the player was still online at check
                        // time.
                        HackBlockerEvent endEvent = new HackBlockerEvent(sentryPlayer, null, HackBlockerEvent.HackBlockerPhase.END);
                        Sentry.getApiEventBus().call(endEvent);
                    }
                    finally {
                        this.restoreBlocks(scan);
                        this.activeScans.remove(uniqueId);
                        this.pendingPlayers.remove(uniqueId);
                    }
                }, delays.getCheckDelay());
            });
            return;
        }
    }

    /**
     * Only blocks still listed in hackBlocks are set to air, so a block already cleared by
     * onPlayerQuit is not touched again.
     */
    private void restoreBlocks(ActiveScan scan) {
        for (Block block : scan.getBlockMap().keySet()) {
            if (!this.hackBlocks.contains(block)) continue;
            block.setType(Material.AIR, false);
            this.hackBlocks.remove(block);
        }
        this.playerBlocks.remove(scan.getOwner());
        scan.getBlockMap().clear();
    }

    /**
     * When the TRIGGER event call returns false, no punishment runs; otherwise the client's
     * on-detect section and a message naming the player and client are passed to the punishment
     * runner.
     */
    public static void triggerHack(HackClient client, Player player) {
        HackBlockerEvent event = new HackBlockerEvent(Sentry.getPlayerManager().get(player), new SentryEvent.ClientEntry(client.getDisplayName(), client.getId()), HackBlockerEvent.HackBlockerPhase.TRIGGER);
        if (!Sentry.getApiEventBus().call(event)) {
            return;
        }
        ModuleRegistry.runPunishment(client.getOnDetectConfig(), player, "Player " + player.getName() + " detected using " + client.getDisplayName() + "!");
    }

    // Collects air blocks around the location, skipping the two blocks the player stands in
    private void findSignSpots(Location location, int requiredSpots, Consumer<List<Location>> callback) {
        // Runs one tick later at the location. It scans layers from the player's feet up to three
        // blocks above, across a 7 by 7 area, which gives 196 positions, 194 after skipping the
        // two the player stands in. It stops as soon as requiredSpots air or cave-air blocks are
        // found, and may return fewer or none.
        Sentry.getScheduler().runLaterAt(location, () -> {
            ArrayList<Location> spots = new ArrayList<Location>();
            int baseX = location.getBlockX();
            int baseY = location.getBlockY();
            int baseZ = location.getBlockZ();
            search: for (int py = 0; py <= 3; ++py) {
                for (int px = -3; px <= 3; ++px) {
                    for (int pz = -3; pz <= 3; ++pz) {
                        Block block;
                        if (px == 0 && pz == 0 && (py == 0 || py == 1) || (block = location.getWorld().getBlockAt(baseX + px, baseY + py, baseZ + pz)).getType() != Material.AIR && block.getType() != Material.CAVE_AIR) continue;
                        spots.add(block.getLocation());
                        if (spots.size() >= requiredSpots) break search;
                    }
                }
            }
            callback.accept(spots);
        }, 1L);
    }

    /**
     * Holds one detectable client: the translation key written onto a sign line, the name shown
     * when detected, and the settings read from its config section.
     */
    public static class HackClient {
        protected final String id;
        protected final String translationKey;
        protected final String displayName;
        protected final ConfigurationSection config;
        protected final ConfigurationSection onDetectConfig;
        protected final boolean blocking;

        public HackClient(String id, String displayName, String translationKey, ConfigurationSection config) {
            this.id = id;
            this.displayName = displayName;
            this.translationKey = translationKey;
            this.config = config;
            // Clients are non-blocking unless their section sets block to true.
            this.blocking = config.getBoolean("block", false);
            this.onDetectConfig = config.getConfigurationSection("on-detect");
        }

        public String getId() {
            return this.id;
        }

        public String getTranslationKey() {
            return this.translationKey;
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public ConfigurationSection getConfig() {
            return this.config;
        }

        public ConfigurationSection getOnDetectConfig() {
            return this.onDetectConfig;
        }

        public boolean isBlocking() {
            return this.blocking;
        }
    }

    /**
     * The signs placed for one owner, each mapped to the clients whose keys are on its lines, in
     * line order.
     */
    private static class ActiveScan {
        @Getter
        private final UUID owner;
        @Getter
        private final Map<Block, List<HackClient>> blockMap = new HashMap<Block, List<HackClient>>();

        public ActiveScan(UUID owner) {
            this.owner = owner;
        }

        public void track(Block block, List<HackClient> clients) {
            this.blockMap.put(block, clients);
        }
    }

    public static class Position {
        @Getter
        private final double posX;
        @Getter
        private final double posY;
        @Getter
        private final double posZ;

        public Position(double posX, double posY, double posZ) {
            this.posX = posX;
            this.posY = posY;
            this.posZ = posZ;
        }

        public static Position fromLocation(Location location) {
            return new Position(location.getX(), location.getY(), location.getZ());
        }

        /**
         * Uses exact double equality on all three coordinates, so any movement at all makes it
         * false.
         */
        public boolean matchesLocation(Location location) {
            return location.getX() == this.posX && location.getY() == this.posY && location.getZ() == this.posZ;
        }

        /**
         * Returns the squared distance without a square root; the movement timer compares it with
         * 0.6 directly.
         */
        public double distanceSquared(Location location) {
            return NumberConversions.square(this.posX - location.getX()) + NumberConversions.square(this.posY - location.getY()) + NumberConversions.square(this.posZ - location.getZ());
        }
    }

    /**
     * JOIN scans a set time after join, and MOVEMENT scans once the player moves from the recorded
     * position.
     */
    public static enum TriggerPhase {
        JOIN,
        MOVEMENT;

    }
}
