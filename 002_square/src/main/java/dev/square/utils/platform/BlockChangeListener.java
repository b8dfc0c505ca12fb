/*
 * Rewrites outgoing block-change packets so a player sees air at positions in another player's
 * tracked blocks in hackBlockerModule.playerBlocks. register adds one instance to PacketEvents;
 * onPacketSend passes on only block changes that have a player while the block map is non-empty.
 * handleBlockChange checks the packet position first against the receiver's own set, then against
 * every other player's set.
 */
package dev.square.utils.platform;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketListenerAbstract;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.world.states.WrappedBlockState;
import com.github.retrooper.packetevents.protocol.world.states.type.StateTypes;
import com.github.retrooper.packetevents.util.Vector3i;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerBlockChange;

import dev.square.module.ModuleRegistry;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockChangeListener extends PacketListenerAbstract {

    /**
     * Built once and reused for every rewritten packet.
     */
    private static final WrappedBlockState AIR_STATE = WrappedBlockState.getDefaultState(StateTypes.AIR);

    public static void register() {
        PacketEvents.getAPI().getEventManager().registerListener(new BlockChangeListener());
    }


    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (event.getPacketType() != PacketType.Play.Server.BLOCK_CHANGE) return;

        Player player = (Player) event.getPlayer();
        // Packets with no player attached are left unchanged.
        if (player == null) return;

        // Skips all work while the module is unset or tracks no blocks.
        if (ModuleRegistry.hackBlockerModule == null || ModuleRegistry.hackBlockerModule.playerBlocks.isEmpty()) return;

        handleBlockChange(event, player);
    }

    // Hides block changes at positions tracked for other players by sending air instead
    private void handleBlockChange(PacketSendEvent event, Player player) {
        WrapperPlayServerBlockChange packet = new WrapperPlayServerBlockChange(event);
        Vector3i blockPos = packet.getBlockPosition();

        UUID playerUUID = player.getUniqueId();
        Set<Block> playerBlocks = ModuleRegistry.hackBlockerModule.playerBlocks.get(playerUUID);

        // A position in the receiver's own set is never hidden, even if another player tracks it
        // too.
        if (playerBlocks != null && containsBlock(playerBlocks, blockPos,player)) {
            return;
        }

        boolean shouldHide = false;
        // The scan stops at the first other player whose set holds the position, since one match
        // is enough to hide it.
        for (Map.Entry<UUID, Set<Block>> entry : ModuleRegistry.hackBlockerModule.playerBlocks.entrySet()) {
            if (entry.getKey().equals(playerUUID)) continue;

            Set<Block> blocks = entry.getValue();
            if (blocks != null && containsBlock(blocks, blockPos, player)) {
                shouldHide = true;
                break;
            }
        }

        if (shouldHide) {
            packet.setBlockState(AIR_STATE);
            // Marking for re-encode is what makes the changed block state go out in place of the
            // original.
            event.markForReEncode(true);
        }
    }

    private boolean containsBlock(Set<Block> blocks, Vector3i pos, Player player) {
        for (Block block : blocks) {
            // Coordinates must match exactly and the block must be in the receiver's current
            // world, with worlds compared by reference; each call scans the whole set linearly.
            if (block.getX() == pos.getX() && block.getY() == pos.getY() && block.getZ() == pos.getZ() && player.getWorld() == block.getWorld()) {
                return true;
            }
        }
        return false;
    }
}
