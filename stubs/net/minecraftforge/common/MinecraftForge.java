/*
 * Stand-in for Forge's MinecraftForge: holds the game event bus; LoaderEvents.reset replaces it.
 */
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    public static IEventBus EVENT_BUS = new IEventBus();
}
