package dev.square.api.events;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * A simple eventbus implementation.
 */
public class EventBus {

    /**
     * Keyed by exact event class. call() looks up event.getClass(), so a listener registered for a
     * supertype or interface never receives subclass events.
     */
    private final Map<Class<? extends SentryEvent>, List<Consumer<SentryEvent>>> listeners = new ConcurrentHashMap<>();

    /**
     * Register a listener for a specific type of event and consume it.
     * @param eventType The event to search for.
     * @param consumer The consumer used to listen to the event.
     * @param <T> The event extends SentryEvent.
     */
    @SuppressWarnings("unchecked")
    public <T extends SentryEvent> void register(Class<T> eventType, Consumer<T> consumer) {
        // The unchecked cast holds because call() only passes an event to the list keyed by that
        // event's own class. The inner list is a plain ArrayList, so register listeners before
        // events start firing.
        listeners.computeIfAbsent(eventType, k -> new ArrayList<>()).add((SentryEvent e) -> consumer.accept((T) e));
    }

    /**
     * Call an event of any type as long as it is an instance of SentryEvent.
     * @param event The event to call.
     * @return true if the event can continue, false in case the event has been cancelled.
     */
    public boolean call(SentryEvent event) {
        List<Consumer<SentryEvent>> list = listeners.get(event.getClass());

        if (list != null) {
            for (Consumer<SentryEvent> consumer : list) {
                try {
                    consumer.accept(event);
                } catch (Throwable e) {
                    // isolate errors so one broken listener doesn't stop all
                    e.printStackTrace();
                }
            }
        }

        // Return true only if the event is valid, false if the event is Cancellable and has been cancelled
        if(event instanceof SentryEvent.CancellableSentryEvent) {
            // Listeners cancel by mutating the event. The result reflects whatever value the last
            // listener, in registration order, left behind.
            return !((SentryEvent.CancellableSentryEvent) event).isCancelled();
        }
        else {
            return true;
        }
    }
}
