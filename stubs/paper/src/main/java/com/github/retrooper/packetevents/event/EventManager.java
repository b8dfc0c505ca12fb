// Stand-in for PacketEvents (a server plugin, not served): compile level for Sentry's "installed?" paths; the
// stand-in server has no network, so a sent packet only passes the registered listeners.
package com.github.retrooper.packetevents.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {
    private final List<PacketListenerCommon> listeners = new CopyOnWriteArrayList<>();

    public PacketListenerCommon registerListener(PacketListener listener, PacketListenerPriority priority) {
        return registerListener(new PacketListenerAbstract() {
            @Override
            public void onPacketSend(PacketSendEvent event) {
                listener.onPacketSend(event);
            }
        });
    }

    public PacketListenerCommon registerListener(PacketListenerCommon listener) {
        listeners.add(listener);
        return listener;
    }

    public void unregisterListener(PacketListenerCommon listener) {
        listeners.remove(listener);
    }

    public void callSend(PacketSendEvent event) {
        listeners.forEach(l -> l.onPacketSend(event));
    }
}
