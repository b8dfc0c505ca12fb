// Stand-in for PacketEvents (a server plugin, not served): compile level for Sentry's "installed?" paths; the
// stand-in server has no network, so a sent packet only passes the registered listeners.
package com.github.retrooper.packetevents.wrapper;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;

/** A packet; read from an event, a wrapper takes the fields of the packet being sent. */
public class PacketWrapper<T extends PacketWrapper<T>> {
    private final PacketTypeCommon packetType;
    protected final int entityId;

    protected PacketWrapper(PacketTypeCommon packetType, int entityId) {
        this.packetType = packetType;
        this.entityId = entityId;
    }

    protected PacketWrapper(PacketSendEvent event) {
        this(event.getPacketType(), event.getPacket().entityId);
    }

    public PacketTypeCommon getPacketType() {
        return packetType;
    }

    public int getEntityId() {
        return entityId;
    }
}
