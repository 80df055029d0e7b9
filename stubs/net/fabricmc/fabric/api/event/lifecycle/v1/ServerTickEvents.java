/*
 * Stand-in for Fabric API's ServerTickEvents: the end of each level tick.
 */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;

public final class ServerTickEvents {
    public static final Event<EndWorldTick> END_LEVEL_TICK = new Event<>(listeners -> world ->
            listeners.forEach(l -> l.onEndTick(world)));

    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(ServerLevel world);
    }
}
