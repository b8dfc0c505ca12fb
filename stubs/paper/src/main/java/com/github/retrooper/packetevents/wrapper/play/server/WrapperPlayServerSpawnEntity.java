// Stand-in for PacketEvents (a server plugin, not served): compile level for Sentry's "installed?" paths; the
// stand-in server has no network, so a sent packet only passes the registered listeners.
package com.github.retrooper.packetevents.wrapper.play.server;

import java.util.Optional;
import java.util.UUID;

import com.github.retrooper.packetevents.protocol.entity.type.EntityTypes;
import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerSpawnEntity extends PacketWrapper<WrapperPlayServerSpawnEntity> {
    public WrapperPlayServerSpawnEntity(int entityId, Optional<UUID> uuid, EntityTypes type, Vector3d position, float pitch, float yaw,
                                        float headYaw, int data, Optional<Vector3d> velocity) {
        super(PacketType.Play.Server.SPAWN_ENTITY, entityId);
    }

    public WrapperPlayServerSpawnEntity(PacketSendEvent event) {
        super(event);
    }
}
