// Stand-in for PacketEvents (a server plugin, not served): compile level for Sentry's "installed?" paths; the
// stand-in server has no network, so a sent packet only passes the registered listeners.
package com.github.retrooper.packetevents.protocol.world.states;

import com.github.retrooper.packetevents.protocol.world.states.type.StateTypes;

public class WrappedBlockState {
    private final StateTypes type;

    private WrappedBlockState(StateTypes type) {
        this.type = type;
    }

    public static WrappedBlockState getDefaultState(StateTypes type) {
        return new WrappedBlockState(type);
    }
}
