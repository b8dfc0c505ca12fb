package dev.square.api.events;

import dev.square.api.entity.SentryPlayer;
import dev.square.api.events.module.AntiVPNCheckEvent;
import dev.square.api.events.module.ClientBlockerEvent;
import org.junit.jupiter.api.Test;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

class EventBusTest {

    private ClientBlockerEvent clientEvent() {
        return new ClientBlockerEvent(new SentryPlayer(UUID.randomUUID()), new SentryEvent.ClientEntry("Fabric", "fabric"));
    }

    @Test
    void cancelledEventReportsFalseAndUncancelledTrue() {
        EventBus bus = new EventBus();
        bus.register(ClientBlockerEvent.class, e -> e.setCancelled(true));

        assertFalse(bus.call(clientEvent()));
        assertTrue(bus.call(new AntiVPNCheckEvent(new SentryPlayer(UUID.randomUUID()), AntiVPNCheckEvent.ConnectionType.VPN)));
    }

    @Test
    void throwingListenerDoesNotStopTheOthers() {
        EventBus bus = new EventBus();
        AtomicInteger reached = new AtomicInteger();
        bus.register(ClientBlockerEvent.class, e -> { throw new IllegalStateException("broken listener"); });
        bus.register(ClientBlockerEvent.class, e -> reached.incrementAndGet());

        assertTrue(bus.call(clientEvent()));
        assertEquals(1, reached.get());
    }
}
