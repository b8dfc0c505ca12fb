// Stand-in for PacketEvents (a server plugin, not served): compile level for Sentry's "installed?" paths; the
// stand-in server has no network, so a sent packet only passes the registered listeners.
package com.github.retrooper.packetevents.wrapper.play.server;

import java.util.List;

import com.github.retrooper.packetevents.protocol.player.Equipment;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerEntityEquipment extends PacketWrapper<WrapperPlayServerEntityEquipment> {
    public WrapperPlayServerEntityEquipment(int entityId, List<Equipment> equipment) {
        super(PacketType.Play.Server.ENTITY_EQUIPMENT, entityId);
    }

    public WrapperPlayServerEntityEquipment(PacketSendEvent event) {
        super(event);
    }
}
