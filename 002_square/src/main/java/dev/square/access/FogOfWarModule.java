package dev.square.access;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketListener;
import com.github.retrooper.packetevents.event.PacketListenerCommon;
import com.github.retrooper.packetevents.event.PacketListenerPriority;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.entity.data.EntityData;
import com.github.retrooper.packetevents.protocol.entity.data.EntityDataTypes;
import com.github.retrooper.packetevents.protocol.entity.type.EntityTypes;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.protocol.player.EquipmentSlot;
import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerDestroyEntities;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityAnimation;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityEquipment;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityHeadLook;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityMetadata;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityRelativeMove;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityRelativeMoveAndRotation;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityRotation;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityStatus;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityTeleport;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityVelocity;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSpawnEntity;

import dev.square.Sentry;
import dev.square.license.PrimeLicense;
import dev.square.module.Module;
import dev.square.module.ModuleRegistry.VisibilityRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import lombok.Getter;

import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class FogOfWarModule extends Module implements Listener {

    public FogOfWarModule() {
        super(new File(Module.getModulesFolder(), "fog-of-war.yml"), "fog-of-war");
    }

    private double maxDistance = 48.0;
    private double minDistance = 4.0;
    private int outOfSightThreshold = 3;
    private double fieldOfView = 0.34;
    private double anticipation = 1.0;
    private boolean nametagsEnabled = true;
    private boolean locatorBarStealth = true;
    private List<String> disabledWorlds = new ArrayList<>();

    /**
     * The modes of hiding players.
     */
    public enum HideMode {
        DESTROY,
        TELEPORT
    }

    /**
     * DESTROY removes the entity from the client and spawns it again. TELEPORT keeps it on the
     * client and moves it far below the map.
     */
    private HideMode mode = HideMode.DESTROY;

    /**
     * Maps viewer UUID -> Set of hidden target entity IDs.
     */
    private final Map<UUID, Set<Integer>> hiddenEntities = new ConcurrentHashMap<>();

    /**
     * Tracks per-pair visibility state.
     * Key = "viewer_target" format.
     */
    private final Map<String, PairState> pairStates = new ConcurrentHashMap<>();

    /**
     * A new pair starts as visible, with no out-of-sight count and no nametag.
     */
    private static class PairState {
        boolean visible = true;
        int hiddenTicks = 0;
        boolean nametagShown = false;
    }

    /**
     * Nametag entity ID offset (to avoid collision with player entity IDs).
     * We use a large offset for nametag entity IDs.
     */
    private static final int NAMETAG_ID_OFFSET = 1_000_000_000;

    /**
     * Pending packet updates to process.
     */
    private final Queue<PendingUpdate> pendingUpdates = new ConcurrentLinkedQueue<>();

    private PacketListenerCommon packetListener = null;

    @Override
    public void onEnable() {

        // The module disables itself and stops here unless the license flag is active. No config
        // is read and no listener is registered.
        if (!PrimeLicense.active) {

            logInfo("&cThis module requires Sentry Prime to enable! Consider supporting the plugin here - https://ko-fi.com/exampledev");
            setEnabled(false);
            return;

        }

        if (!Sentry.PACKETEVENTS_SUPPORT) {

            reportError("You need to have PacketEvents installed on this server for this module to work!");
            setEnabled(false);
            return;

        }

        logInfo("Loading Fog of War values...");

        // HideMode.valueOf is case-sensitive, so any value that is not exactly DESTROY or TELEPORT
        // falls back to DESTROY.
        final String type = getConfig().getString("settings.type", "DESTROY");

        try {
            mode = HideMode.valueOf(type);
        } catch (Exception ignored) {
            mode = HideMode.DESTROY;
        }

        maxDistance = getConfig().getDouble("settings.visibility.max-distance", 48.0);
        minDistance = getConfig().getDouble("settings.visibility.min-distance", 4.0);
        anticipation = getConfig().getDouble("settings.visibility.antecipation", 1.1);
        outOfSightThreshold = getConfig().getInt("settings.out-of-sight.threshold", 3);
        fieldOfView = getConfig().getDouble("settings.out-of-sight.fov", 0.34);
        nametagsEnabled = getConfig().getBoolean("settings.nametag.enabled", true);
        locatorBarStealth = getConfig().getBoolean("settings.locator-bar.enabled", true);
        disabledWorlds = getConfig().getStringList("settings.disabled_words");

        logInfo("Enabled with type " + mode.name() + " | Nametags: " + nametagsEnabled + " | LocatorBar Stealth: " + locatorBarStealth);

        registerListener(this);

        logInfo("Loading PacketEvents events.");

        // Register PacketEvents packet listener for outgoing packet filtering
        packetListener = PacketEvents.getAPI().getEventManager().registerListener(
                new PacketFilter(), PacketListenerPriority.NORMAL
        );

        // Schedule the visibility update task every 2 ticks
        addTask(Sentry.getScheduler().runAsyncTimer(this::updateVisibility, 2, 2));

        // Schedule processing of pending packet updates
        addTask(Sentry.getScheduler().runTimer(this::processPendingUpdates, 2, 2));

    }

    /**
     * Restores every hidden target for each online viewer before clearing the maps. A nametag
     * destroy is sent for every hidden ID whether or not a nametag was shown. Viewers who went
     * offline are skipped, and their entries are dropped by clear().
     */
    @Override
    public void reload() {

        // Remove the nametags of all hidden entities for all viewers, and show the hidden players again
        for (Map.Entry<UUID, Set<Integer>> entry : hiddenEntities.entrySet()) {

            Player viewer = Bukkit.getPlayer(entry.getKey());

            if (viewer == null || !viewer.isOnline()) {
                continue;
            }

            for (int entityId : entry.getValue()) {
                despawnEntityId(viewer, nametagEntityId(entityId));
            }

            // Only targets still in the viewer's hidden set are restored. They are removed from
            // the set before showing, so isHiddenFrom already reports them visible.
            for (Player target : Bukkit.getOnlinePlayers()) {
                if (entry.getValue().remove(target.getEntityId())) {
                    if (mode == HideMode.TELEPORT) {
                        this.showByTeleport(viewer, target);
                    } else {
                        this.spawnEntity(viewer, target);
                    }
                }
            }

        }

        hiddenEntities.clear();
        pairStates.clear();
        pendingUpdates.clear();

        if (packetListener != null) {
            PacketEvents.getAPI().getEventManager().unregisterListener(packetListener);
        }

        super.reload();

    }

    /**
     * Takes a snapshot of the online players and checks every ordered pair in the same world. With
     * n players, that is up to n*(n-1) checks per run. The disabled-worlds list is matched against
     * the viewer's world only.
     */
    private void updateVisibility() {

        Collection<? extends Player> players = Bukkit.getOnlinePlayers();

        // With fewer than two players there is no pair to check.
        if (players.size() < 2) {
            return;
        }

        List<Player> playerList = new ArrayList<>(players);

        for (Player viewer : playerList) {

            World viewerWorld = viewer.getWorld();

            if (disabledWorlds.contains(viewerWorld.getName())) continue;

            for (Player target : playerList) {

                if (viewer.equals(target)) continue;
                if (!viewerWorld.equals(target.getWorld())) continue;

                updatePair(viewer, target);

            }

        }

    }

    /**
     * Runs on the async timer for one ordered pair. It only decides and queues actions; packets
     * are sent later from processPendingUpdates on the main-thread timer. The pair state is
     * updated here, at decision time, so the next run does not queue the same transition again.
     */
    private void updatePair(Player viewer, Player target) {

        // The key is "viewerUUID_targetUUID". UUID strings have a fixed length of 36 characters,
        // so the quit and world-change handlers can match a player on either side with startsWith
        // and endsWith.
        String key = viewer.getUniqueId() + "_" + target.getUniqueId();
        PairState state = pairStates.computeIfAbsent(key, k -> new PairState());
        boolean wasVisible = state.visible;
        boolean canSee = canSee(viewer, target);

        if (canSee) {

            // Any successful sight check resets the count, so the out-of-sight checks must be
            // consecutive.
            state.hiddenTicks = 0;

            if (!wasVisible) {

                // Target became visible
                state.visible = true;

                // Remove nametag if showing
                if (state.nametagShown) {
                    state.nametagShown = false;
                }

                pendingUpdates.add(new PendingUpdate(viewer, target, VisibilityAction.SHOW));

            }

        } else {

            if (wasVisible) {

                state.hiddenTicks++;

                // Hiding needs outOfSightThreshold checks in a row without sight, while showing
                // happens on the first check with sight. With the default of 3 and a 2-tick
                // period, a target must stay out of sight for about 6 ticks before it is hidden,
                // so brief occlusions do not make it flicker.
                if (state.hiddenTicks >= outOfSightThreshold) {

                    // Target became hidden
                    state.visible = false;

                    // Despawn the entity
                    pendingUpdates.add(new PendingUpdate(viewer, target, VisibilityAction.HIDE));

                    // Show nametag floating in space
                    if (nametagsEnabled && !isConcealed(target)) {
                        state.nametagShown = true;
                        pendingUpdates.add(new PendingUpdate(viewer, target, VisibilityAction.SPAWN_NAMETAG));
                    }

                }

            } else {

                // Already hidden; ensure nametag updates if enabled
                boolean concealed = isConcealed(target);

                // While hidden, the floating nametag is spawned once and then moved on every later
                // run to follow the target. It is removed again as soon as the target becomes
                // concealed or nametags are turned off.
                if (nametagsEnabled && !concealed) {

                    if (!state.nametagShown) {
                        state.nametagShown = true;
                        pendingUpdates.add(new PendingUpdate(viewer, target, VisibilityAction.SPAWN_NAMETAG));
                    } else {
                        pendingUpdates.add(new PendingUpdate(viewer, target, VisibilityAction.MOVE_NAMETAG));
                    }

                } else if (state.nametagShown) {

                    state.nametagShown = false;
                    pendingUpdates.add(new PendingUpdate(viewer, target, VisibilityAction.REMOVE_NAMETAG));

                }

            }

        }

    }

    /**
     * Concealed targets still get hidden when out of sight, but they never get a floating nametag.
     * Sneaking and invisibility always conceal. A carved pumpkin or any material whose name ends
     * in _HEAD or _SKULL conceals only while locatorBarStealth is on.
     */
    private boolean isConcealed(Player player) {

        if (player.isSneaking()) return true;
        if (player.isInvisible()) return true;
        if (player.hasPotionEffect(PotionEffectType.INVISIBILITY)) return true;

        if (locatorBarStealth && player.getEquipment() != null && player.getEquipment().getHelmet() != null) {

            Material helmet = player.getEquipment().getHelmet().getType();

            if (helmet == Material.CARVED_PUMPKIN || helmet.name().endsWith("_HEAD") || helmet.name().endsWith("_SKULL")) {
                return true;
            }

        }

        return false;

    }

    /**
     * Checks if the viewer can see the target player.
     */
    private boolean canSee(Player viewer, Player target) {

        Location viewerEyes = viewer.getEyeLocation();
        Location targetLoc = target.getLocation();
        double height = target.getHeight();

        double distance = viewerEyes.distance(targetLoc);

        // Always visible within min distance
        if (distance <= minDistance) return true;

        // Not visible beyond max distance
        if (distance > maxDistance) return false;

        // Must be within the configured field of view
        if (!isInFieldOfView(viewer, target)) return false;

        // Check line of sight to feet (at ground level + small offset)
        Location feetLoc = targetLoc.clone().add(0, 0.1, 0);

        if (hasClearLineOfSight(viewerEyes, feetLoc)) return true;

        // Check line of sight to torso (at 50% of player height)
        Location torsoLocation = targetLoc.clone().add(0, height / 2.0, 0);

        if (hasClearLineOfSight(viewerEyes, torsoLocation)) return true;

        // Check line of sight to head
        Location headLocation = target.getEyeLocation();

        if (hasClearLineOfSight(viewerEyes, headLocation)) return true;

        // Anticipation check: probe points around the target's center
        Location centerLocation = targetLoc.clone().add(0, height / 2.0, 0);

        Location[] predictionPoints = {
                centerLocation.clone().add(anticipation, 0, 0),
                centerLocation.clone().add(-anticipation, 0, 0),
                centerLocation.clone().add(0, 0, anticipation),
                centerLocation.clone().add(0, 0, -anticipation)
        };

        for (Location point : predictionPoints) {

            if (hasClearLineOfSight(viewerEyes, point)) return true;

        }

        // Velocity prediction
        Vector velocity = target.getVelocity();

        // Only predicts when speed is above 0.1 blocks per tick, since 0.1 squared is 0.01. For
        // example, a velocity of (0.3, 0, 0) probes a point 1.5 blocks ahead of the torso.
        if (velocity.lengthSquared() > 0.01) {

            Vector predictedOffset = velocity.clone().multiply(5); // ~5 ticks ahead (0.25s)
            Location predictedLocation = centerLocation.clone().add(predictedOffset);

            if (hasClearLineOfSight(viewerEyes, predictedLocation)) return true;

        }

        return false;

    }

    /**
     * The threshold is a cosine compared with a dot product of unit vectors. The default 0.34
     * accepts targets within about 70 degrees of the look direction, a cone roughly 140 degrees
     * wide. A negative value would also accept targets behind the viewer. Both vectors are taken
     * at foot level, not eye level.
     */
    private boolean isInFieldOfView(Player viewer, Player target) {

        Vector viewerDirection = viewer.getLocation().getDirection().normalize();
        Vector toTarget = target.getLocation().toVector()
                .subtract(viewer.getLocation().toVector())
                .normalize();

        double dotProduct = viewerDirection.dot(toTarget);

        // Compare against the configured dot product threshold
        return dotProduct >= fieldOfView;

    }

    /**
     * Performs a line-of-sight check between two locations using a ray trace of blocks.
     */
    private boolean hasClearLineOfSight(Location from, Location to) {

        Vector direction = to.toVector().subtract(from.toVector());
        double maxDistance = direction.length();

        // Very short rays count as clear, and this also keeps normalize() from dividing by a zero
        // length.
        if (maxDistance < 0.1) return true;

        World world = from.getWorld();

        // Fluids are ignored and passable blocks are skipped. Any hit before the target point
        // counts as blocked, and no hit (null) counts as a clear line.
        RayTraceResult result = world.rayTraceBlocks(
                from, direction.normalize(), maxDistance,
                FluidCollisionMode.NEVER, true
        );

        return result == null;

    }

    /**
     * Drains the whole queue on the main thread. Updates are applied in the order they were
     * queued, so a HIDE followed by a SPAWN_NAMETAG for one pair is applied in that order. An
     * update is dropped if either player has gone offline since it was queued.
     */
    private void processPendingUpdates() {

        PendingUpdate update;

        while ((update = pendingUpdates.poll()) != null) {

            Player viewer = update.getViewer();
            Player target = update.getTarget();

            if (!viewer.isOnline() || !target.isOnline()) continue;

            int nameTagEntityId = nametagEntityId(target.getEntityId());

            switch (update.getAction()) {

                // The hidden set is updated before any packet goes out: SHOW removes the target
                // first, so isHiddenFrom already reports it visible when the spawn, head and
                // equipment packets are sent. The nametag is also destroyed before the real entity
                // is shown.
                case SHOW -> {

                    // Remove nametag entity
                    despawnEntityId(viewer, nameTagEntityId);

                    // Remove from hidden set
                    Set<Integer> hidden = hiddenEntities.get(viewer.getUniqueId());

                    if (hidden != null) {
                        hidden.remove(target.getEntityId());
                    }

                    if (mode == HideMode.TELEPORT) {
                        this.showByTeleport(viewer, target);
                    } else {
                        this.spawnEntity(viewer, target);
                    }

                }

                // HIDE adds the target to the set before sending the destroy or teleport packet.
                // From then on, isHiddenFrom reports the target as hidden.
                case HIDE -> {

                    // Add to hidden set
                    hiddenEntities.computeIfAbsent(viewer.getUniqueId(),
                            k -> ConcurrentHashMap.newKeySet()).add(target.getEntityId());

                    if (mode == HideMode.TELEPORT) {
                        this.hideByTeleport(viewer, target);
                    } else {
                        this.despawnEntity(viewer, target);
                    }

                }

                case SPAWN_NAMETAG -> {
                    if (nametagsEnabled) {
                        spawnNametag(viewer, target, nameTagEntityId);
                    }
                }

                case MOVE_NAMETAG -> {
                    if (nametagsEnabled) {
                        moveNametag(viewer, target, nameTagEntityId);
                    }
                }

                case REMOVE_NAMETAG -> despawnEntityId(viewer, nameTagEntityId);

            }

        }

    }

    /**
     * Despawns the given target entity for the viewer.
     *
     * @param viewer The viewer.
     * @param target The target.
     */
    public void despawnEntity(Player viewer, Player target) {

        WrapperPlayServerDestroyEntities destroy = new WrapperPlayServerDestroyEntities(target.getEntityId());
        PacketEvents.getAPI().getPlayerManager().sendPacket(viewer, destroy);

    }

    /**
     * Spawns the target entity for the viewer and resynchronizes equipment.
     *
     * @param viewer The viewer.
     * @param target The target.
     */
    public void spawnEntity(Player viewer, Player target) {

        // Velocity is sent as zero and the data field as 0. A fresh spawn carries no items, so
        // equipment is sent afterwards.
        Location location = target.getLocation();
        Vector3d position = new Vector3d(location.getX(), location.getY(), location.getZ());

        WrapperPlayServerSpawnEntity spawn = new WrapperPlayServerSpawnEntity(
                target.getEntityId(),
                Optional.of(target.getUniqueId()),
                EntityTypes.PLAYER,
                position,
                location.getPitch(),
                target.getBodyYaw(),
                target.getYaw(),
                0,
                Optional.of(new Vector3d(0, 0, 0))
        );

        PacketEvents.getAPI().getPlayerManager().sendPacket(viewer, spawn);

        // Fix head rotation
        WrapperPlayServerEntityHeadLook headLook = new WrapperPlayServerEntityHeadLook(target.getEntityId(), location.getYaw());
        PacketEvents.getAPI().getPlayerManager().sendPacket(viewer, headLook);

        // Resync equipment
        sendEquipment(viewer, target);

    }

    /**
     * Hides the entity from the viewer by teleporting it far below the map.
     *
     * @param viewer The viewer.
     * @param target The target.
     */
    public void hideByTeleport(Player viewer, Player target) {

        // Only Y is changed, to -999, so the client keeps the entity but places it far below the
        // map. The Y value must stay in step with the pass-through check in PacketFilter.
        Location loc = target.getLocation();
        Vector3d farAwayPosition = new Vector3d(loc.getX(), -999, loc.getZ());

        WrapperPlayServerEntityTeleport teleport = new WrapperPlayServerEntityTeleport(
                target.getEntityId(),
                farAwayPosition,
                loc.getYaw(),
                loc.getPitch(),
                false
        );

        PacketEvents.getAPI().getPlayerManager().sendPacket(viewer, teleport);

    }

    /**
     * Restores the entity for the viewer by teleporting it back to its original location.
     *
     * @param viewer The viewer.
     * @param target The target.
     */
    public void showByTeleport(Player viewer, Player target) {

        // Uses the target's live position, rotation and ground state, so the entity reappears
        // where the server has it now and not where it was hidden.
        Location loc = target.getLocation();
        Vector3d position = new Vector3d(loc.getX(), loc.getY(), loc.getZ());

        WrapperPlayServerEntityTeleport teleport = new WrapperPlayServerEntityTeleport(
                target.getEntityId(),
                position,
                target.getYaw(),
                target.getPitch(),
                target.isOnGround()
        );

        PacketEvents.getAPI().getPlayerManager().sendPacket(viewer, teleport);

    }

    /**
     * Generates a consistent nametag entity ID for a given target player entity ID.
     * Uses a large offset to avoid collision with real player entity IDs.
     *
     * @param targetEntityId The target player's entity ID.
     * @return The nametag entity ID.
     */
    private int nametagEntityId(int targetEntityId) {
        // For example, entity ID 42 gets nametag ID 1_000_000_042. Entity IDs above 1_147_483_647
        // would wrap the int sum to a negative value.
        return NAMETAG_ID_OFFSET + targetEntityId;
    }

    /**
     * Spawns an invisible armor stand entity above the target player with the target player's
     * display name to simulate a floating nametag in space.
     *
     * @param viewer           The viewer who can see the nametag.
     * @param target           The target player whose name is displayed.
     * @param nametagEntityId  The entity ID to assign to the nametag armor stand.
     */
    private void spawnNametag(Player viewer, Player target, int nametagEntityId) {

        // Position the nametag above the target
        Location nametagLocation = target.getLocation().add(0, 1.8, 0);

        Vector3d position = new Vector3d(
                nametagLocation.getX(),
                nametagLocation.getY(),
                nametagLocation.getZ()
        );

        // The armor stand gets a fresh random UUID on every spawn. Its entity ID comes from
        // nametagEntityId, so later moves and destroys can find it without storing the UUID.
        UUID random = UUID.randomUUID();

        // Spawn an invisible armor stand entity
        WrapperPlayServerSpawnEntity spawn = new WrapperPlayServerSpawnEntity(
                nametagEntityId,
                Optional.of(random),
                EntityTypes.ARMOR_STAND,
                position,
                0,
                0,
                0,
                0,
                Optional.of(new Vector3d(0, 0, 0))
        );

        PacketEvents.getAPI().getPlayerManager().sendPacket(viewer, spawn);

        // Send entity metadata: custom name = target player name, invisible = true
        sendNametagMetadata(viewer, target, nametagEntityId);

    }

    /**
     * Sends metadata to the nametag armor stand entity:
     * - Entity flags: invisible
     * - Custom name: target player's display name
     * - Custom name visible: true
     * - Armor stand flags: small, no base plate, marker
     *
     * @param viewer           The viewer.
     * @param target           The target player.
     * @param nametagEntityId  The nametag entity ID.
     */
    private void sendNametagMetadata(Player viewer, Player target, int nametagEntityId) {

        List<EntityData> entityData = new ArrayList<>();

        // Index 0: Entity flags - isInvisible (0x20)
        entityData.add(new EntityData(0, EntityDataTypes.BYTE, (byte) 0x20));

        // Index 2: Custom name (as an Optional<AdventureComponent>)
        TextComponent name = LegacyComponentSerializer.legacySection().deserialize(target.getDisplayName());
        entityData.add(new EntityData(2, EntityDataTypes.OPTIONAL_ADV_COMPONENT, Optional.of(name)));

        // Index 3: Custom name visible
        entityData.add(new EntityData(3, EntityDataTypes.BOOLEAN, true));

        // Index 15: Armor stand flags (is small + no base plate + marker)
        // 0x01 | 0x08 | 0x10 = 0x19
        entityData.add(new EntityData(15, EntityDataTypes.BYTE, (byte) (0x01 | 0x08 | 0x10)));

        WrapperPlayServerEntityMetadata metadata = new WrapperPlayServerEntityMetadata(
                nametagEntityId,
                entityData
        );

        PacketEvents.getAPI().getPlayerManager().sendPacket(viewer, metadata);

    }

    /**
     * Teleports the nametag armor stand to follow the target player's current position.
     *
     * @param viewer           The viewer.
     * @param target           The target player.
     * @param nametagEntityId  The nametag entity ID.
     */
    private void moveNametag(Player viewer, Player target, int nametagEntityId) {

        Location nametagLocation = target.getLocation().add(0, 1.8, 0);

        Vector3d position = new Vector3d(
                nametagLocation.getX(),
                nametagLocation.getY(),
                nametagLocation.getZ()
        );

        // Rotation is zeroed because the marker armor stand only carries the name. The ground flag
        // is always false.
        WrapperPlayServerEntityTeleport teleport = new WrapperPlayServerEntityTeleport(
                nametagEntityId,
                position,
                0,
                0,
                false
        );

        PacketEvents.getAPI().getPlayerManager().sendPacket(viewer, teleport);

    }

    /**
     * Despawns a specific entity by its entity ID for a viewer.
     *
     * @param viewer   The viewer.
     * @param entityId The entity ID to despawn.
     */
    private void despawnEntityId(Player viewer, int entityId) {

        WrapperPlayServerDestroyEntities destroy = new WrapperPlayServerDestroyEntities(entityId);
        PacketEvents.getAPI().getPlayerManager().sendPacket(viewer, destroy);

    }

    /**
     * Sends the target player's equipment (armor, held items) to the viewer.
     *
     * @param viewer The viewer.
     * @param target The target.
     */
    private void sendEquipment(Player viewer, Player target) {

        org.bukkit.inventory.EntityEquipment equipment = target.getEquipment();

        if (equipment == null) return;

        List<com.github.retrooper.packetevents.protocol.player.Equipment> slots = new ArrayList<>();

        addEquipment(slots, EquipmentSlot.MAIN_HAND, equipment.getItemInMainHand());
        addEquipment(slots, EquipmentSlot.OFF_HAND, equipment.getItemInOffHand());
        addEquipment(slots, EquipmentSlot.HELMET, equipment.getHelmet());
        addEquipment(slots, EquipmentSlot.CHEST_PLATE, equipment.getChestplate());
        addEquipment(slots, EquipmentSlot.LEGGINGS, equipment.getLeggings());
        addEquipment(slots, EquipmentSlot.BOOTS, equipment.getBoots());

        if (!slots.isEmpty()) {

            WrapperPlayServerEntityEquipment equipmentPacket = new WrapperPlayServerEntityEquipment(
                    target.getEntityId(),
                    slots
            );

            PacketEvents.getAPI().getPlayerManager().sendPacket(viewer, equipmentPacket);

        }

    }

    private void addEquipment(List<com.github.retrooper.packetevents.protocol.player.Equipment> list,
                              EquipmentSlot slot, org.bukkit.inventory.ItemStack item) {

        // Empty and air slots are skipped. If every slot is empty, sendEquipment sends no packet
        // at all.
        if (item == null || item.getType() == Material.AIR) return;

        com.github.retrooper.packetevents.protocol.item.ItemStack packetItem =
                io.github.retrooper.packetevents.util.SpigotConversionUtil.fromBukkitItemStack(item);

        list.add(new com.github.retrooper.packetevents.protocol.player.Equipment(slot, packetItem));

    }

    /**
     * Checks if a target entity is currently hidden from a viewer.
     *
     * @param viewerUUID The viewer's UUID.
     * @param targetEntityId The target's entity ID.
     * @return True if the entity is hidden.
     */
    public boolean isHiddenFrom(UUID viewerUUID, int targetEntityId) {

        Set<Integer> hidden = hiddenEntities.get(viewerUUID);

        return hidden != null && hidden.contains(targetEntityId);

    }

    /**
     * Handles player quit by clearing the leaving player's hidden state and nametags.
     *
     * @param event The player quit event.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {

        // The leaving player is removed from the map as a viewer, and then from every other
        // viewer's set as a target. A nametag destroy goes only to viewers who had the player
        // hidden.
        Player leaving = event.getPlayer();
        UUID leavingUUID = leaving.getUniqueId();
        int leavingEntityId = leaving.getEntityId();
        int leavingNametagId = nametagEntityId(leavingEntityId);

        // Clean up viewer tracking map
        hiddenEntities.remove(leavingUUID);

        // Despawn the leaving player's nametag for all viewers who had them hidden
        for (Map.Entry<UUID, Set<Integer>> entry : hiddenEntities.entrySet()) {

            Set<Integer> hidden = entry.getValue();

            if (hidden != null && hidden.remove(leavingEntityId)) {

                Player viewer = Bukkit.getPlayer(entry.getKey());

                if (viewer != null && viewer.isOnline()) {
                    despawnEntityId(viewer, leavingNametagId);
                }

            }

        }

        // Clean up tracked pair states
        pairStates.keySet().removeIf(k ->
                k.startsWith(leavingUUID.toString()) || k.endsWith(leavingUUID.toString()));

    }

    /**
     * Handles world change by clearing the player's hidden state, removing the player's nametag
     * for viewers who had them hidden and clearing the tracked pair states.
     */
    @EventHandler
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {

        Player leaving = event.getPlayer();
        UUID leavingUUID = leaving.getUniqueId();
        int leavingEntityId = leaving.getEntityId();
        int leavingNametagId = nametagEntityId(leavingEntityId);

        // Clean up viewer tracking map (its pair states reset to visible below)
        hiddenEntities.remove(leavingUUID);

        // Despawn the player's nametag for all viewers who had them hidden
        for (Map.Entry<UUID, Set<Integer>> entry : hiddenEntities.entrySet()) {

            Set<Integer> hidden = entry.getValue();

            if (hidden != null && hidden.remove(leavingEntityId)) {

                Player viewer = Bukkit.getPlayer(entry.getKey());

                if (viewer != null && viewer.isOnline()) {
                    despawnEntityId(viewer, leavingNametagId);
                }

            }

        }

        // Clean up tracked pair states
        pairStates.keySet().removeIf(k ->
                k.startsWith(leavingUUID.toString()) || k.endsWith(leavingUUID.toString()));

    }

    public enum VisibilityAction {
        SHOW,
        HIDE,
        SPAWN_NAMETAG,
        MOVE_NAMETAG,
        REMOVE_NAMETAG
    }

    /**
     * Holds the Player objects themselves. The processing loop skips updates whose viewer or
     * target is no longer online.
     */
    private static class PendingUpdate {

        @Getter
        private final Player viewer;

        @Getter
        private final Player target;

        @Getter
        private final VisibilityAction action;

        public PendingUpdate(Player viewer, Player target, VisibilityAction action) {
            this.viewer = viewer;
            this.target = target;
            this.action = action;
        }

    }

    /**
     * PacketEvents listener that cancels outgoing entity packets for entities
     * hidden from the receiving player.
     */
    public static class PacketFilter implements PacketListener {

        @Override
        public void onPacketSend(PacketSendEvent event) {

            // There can be no player yet on early connection packets; these are let through.
            Player player = (Player) event.getPlayer();

            if (player == null) {
                return;
            }

            PacketTypeCommon packetType = event.getPacketType();
            int entityId = -1;

            if (packetType == PacketType.Play.Server.ENTITY_RELATIVE_MOVE) {

                entityId = new WrapperPlayServerEntityRelativeMove(event).getEntityId();

            } else if (packetType == PacketType.Play.Server.ENTITY_RELATIVE_MOVE_AND_ROTATION) {

                entityId = new WrapperPlayServerEntityRelativeMoveAndRotation(event).getEntityId();

            } else if (packetType == PacketType.Play.Server.ENTITY_ROTATION) {

                entityId = new WrapperPlayServerEntityRotation(event).getEntityId();

            } else if (packetType == PacketType.Play.Server.ENTITY_TELEPORT) {

                WrapperPlayServerEntityTeleport wrapper = new WrapperPlayServerEntityTeleport(event);
                entityId = wrapper.getEntityId();

                // Don't cancel FOW's own teleport-based hiding (Y: -999)
                Vector3d pos = wrapper.getPosition();

                if (pos.getY() == -999) {
                    return;
                }

            } else if (packetType == PacketType.Play.Server.ENTITY_VELOCITY) {

                entityId = new WrapperPlayServerEntityVelocity(event).getEntityId();

            } else if (packetType == PacketType.Play.Server.ENTITY_METADATA) {

                entityId = new WrapperPlayServerEntityMetadata(event).getEntityId();

            } else if (packetType == PacketType.Play.Server.ENTITY_EQUIPMENT) {

                entityId = new WrapperPlayServerEntityEquipment(event).getEntityId();

            } else if (packetType == PacketType.Play.Server.ENTITY_HEAD_LOOK) {

                entityId = new WrapperPlayServerEntityHeadLook(event).getEntityId();

            } else if (packetType == PacketType.Play.Server.ENTITY_STATUS) {

                entityId = new WrapperPlayServerEntityStatus(event).getEntityId();

            } else if (packetType == PacketType.Play.Server.ENTITY_ANIMATION) {

                entityId = new WrapperPlayServerEntityAnimation(event).getEntityId();

            } else if (packetType == PacketType.Play.Server.SPAWN_ENTITY) {

                entityId = new WrapperPlayServerSpawnEntity(event).getEntityId();

            }

            // -1 means the packet type is not one of the entity packets above, so it is never
            // cancelled. Destroy packets are not in the list and always pass. A cancelled
            // SPAWN_ENTITY keeps a hidden player from reappearing when the server tracks it again.
            if (entityId != -1 && VisibilityRegistry.isHiddenFrom(player.getUniqueId(), entityId)) {

                event.setCancelled(true);

            }

        }

    }

}
