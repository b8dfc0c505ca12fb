// Stand-in for PacketEvents (a server plugin, not served): compile level for Sentry's "installed?" paths; the
// stand-in server has no network, so a sent packet only passes the registered listeners.
package com.github.retrooper.packetevents.protocol.packettype;

public final class PacketType {
    public static final class Play {
        public enum Server implements PacketTypeCommon {
            BLOCK_CHANGE, SPAWN_ENTITY, DESTROY_ENTITIES, ENTITY_RELATIVE_MOVE, ENTITY_RELATIVE_MOVE_AND_ROTATION, ENTITY_ROTATION,
            ENTITY_TELEPORT, ENTITY_VELOCITY, ENTITY_METADATA, ENTITY_EQUIPMENT, ENTITY_HEAD_LOOK, ENTITY_STATUS, ENTITY_ANIMATION
        }
    }
}
