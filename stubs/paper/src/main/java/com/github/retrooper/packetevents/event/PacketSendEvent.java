// Stand-in for PacketEvents (a server plugin, not served): compile level for Sentry's "installed?" paths; the
// stand-in server has no network, so a sent packet only passes the registered listeners.
package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class PacketSendEvent {
    private final Object player;
    private final PacketWrapper<?> packet;
    private boolean cancelled;

    public PacketSendEvent(Object player, PacketWrapper<?> packet) {
        this.player = player;
        this.packet = packet;
    }

    public Object getPlayer() {
        return player;
    }

    public PacketWrapper<?> getPacket() {
        return packet;
    }

    public PacketTypeCommon getPacketType() {
        return packet.getPacketType();
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void markForReEncode(boolean reEncode) {
    }
}
