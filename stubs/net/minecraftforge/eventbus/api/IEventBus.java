/*
 * Stand-in for Forge's IEventBus: a real NeoForge bus (net.neoforged:bus) underneath, with Forge's
 * priority mapped to the bus's by name. post answers whether the event was cancelled.
 */
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public final class IEventBus {
    private final net.neoforged.bus.api.IEventBus bus = BusBuilder.builder().build();

    public <T extends Event> void addListener(Consumer<T> listener) {
        bus.addListener(listener);
    }

    public <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        bus.addListener(net.neoforged.bus.api.EventPriority.valueOf(priority.name()), listener);
    }

    public boolean post(Event event) {
        return bus.post(event) instanceof ICancellableEvent cancellable && cancellable.isCanceled();
    }
}
