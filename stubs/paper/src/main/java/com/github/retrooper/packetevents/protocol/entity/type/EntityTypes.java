// Stand-in for PacketEvents (a server plugin, not served): compile level for Sentry's "installed?" paths; the
// stand-in server has no network, so a sent packet only passes the registered listeners.
package com.github.retrooper.packetevents.protocol.entity.type;

public enum EntityTypes {
    PLAYER, ARMOR_STAND
}
