// Stand-in for PacketEvents (a server plugin, not served): compile level for Sentry's "installed?" paths; the
// stand-in server has no network, so a sent packet only passes the registered listeners.
package com.github.retrooper.packetevents.util;

public class Vector3i {
    private final int x, y, z;

    public Vector3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
