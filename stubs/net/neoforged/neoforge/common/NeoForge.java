/*
 * Stand-in for NeoForge's NeoForge: holds the game event bus, a real net.neoforged:bus bus;
 * LoaderEvents.reset replaces it.
 */
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();
}
