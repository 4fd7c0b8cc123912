package app.events;

import java.util.concurrent.Executor;

/**
 * Listeners are tied to an event class and an Executor, so the caller chooses the delivery thread
 * for each subscription.
 */
public interface EventDispatcher {
    /** Registers a listener for events of the given class, delivered on the given executor. */
    void subscribe(Class eventType, Executor executor, EventListener listener);
}
