// Stand-in for PacketEvents (a server plugin, not served): compile level for Sentry's "installed?" paths; the
// stand-in server has no network, so a sent packet only passes the registered listeners.
package com.github.retrooper.packetevents.protocol.entity.data;

public class EntityData {
    private final int index;
    private final EntityDataTypes type;
    private final Object value;

    public EntityData(int index, EntityDataTypes type, Object value) {
        this.index = index;
        this.type = type;
        this.value = value;
    }
}
