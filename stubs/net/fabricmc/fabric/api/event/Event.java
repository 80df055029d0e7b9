/*
 * Stand-in for Fabric API's Event: listeners in registration order and an invoker, built once over
 * the live listener list, that calls them. Stand-in resetAll forgets every event's listeners.
 */
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        invoker = invokerFactory.apply(listeners);
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }

    public static void resetAll() {
        ALL.forEach(event -> event.listeners.clear());
    }
}
