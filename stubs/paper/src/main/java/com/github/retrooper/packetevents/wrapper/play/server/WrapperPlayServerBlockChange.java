// Stand-in for PacketEvents (a server plugin, not served): compile level for Sentry's "installed?" paths; the
// stand-in server has no network, so a sent packet only passes the registered listeners.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.world.states.WrappedBlockState;
import com.github.retrooper.packetevents.util.Vector3i;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerBlockChange extends PacketWrapper<WrapperPlayServerBlockChange> {
    private final Vector3i blockPosition;
    private WrappedBlockState blockState;

    public WrapperPlayServerBlockChange(PacketSendEvent event) {
        super(event);
        WrapperPlayServerBlockChange sent = (WrapperPlayServerBlockChange) event.getPacket();
        this.blockPosition = sent.blockPosition;
        this.blockState = sent.blockState;
    }

    public Vector3i getBlockPosition() {
        return blockPosition;
    }

    public void setBlockState(WrappedBlockState blockState) {
        this.blockState = blockState;
    }
}
