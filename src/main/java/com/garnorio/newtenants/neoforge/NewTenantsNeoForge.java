/*
 * Wires the mod into NeoForge: the constructor runs shared initialisation, then registers game
 * event bus listeners that forward command registration, per-level post-tick, living death, player
 * entity interaction and pre-conversion events to the shared command, site and tenant handlers, and
 * cancels an entity join when TenantEvents.keepsOut keeps the witch out.
 */
package com.garnorio.newtenants.neoforge;

import com.garnorio.newtenants.NewTenants;
import com.garnorio.newtenants.command.NewTenantsCommand;
import com.garnorio.newtenants.site.SiteManager;
import com.garnorio.newtenants.site.TenantEvents;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@Mod("new_tenants")
public class NewTenantsNeoForge {

    public NewTenantsNeoForge() {
        // Shared setup runs before any listener is registered.
        NewTenants.init();

        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) ->
                NewTenantsCommand.register(event.getDispatcher()));

        NeoForge.EVENT_BUS.addListener((LevelTickEvent.Post event) -> {
            // Only server levels are ticked, so SiteManager.tick always receives a ServerLevel and
            // client levels are skipped.
            if (event.getLevel() instanceof ServerLevel world) {
                SiteManager.tick(world);
            }
        });

        // Lowest priority makes this run after other listeners, so tenant death handling sees the
        // event last.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (LivingDeathEvent event) ->
                TenantEvents.onDeath(event.getEntity(), event.getSource()));

        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.EntityInteract event) ->
                TenantEvents.onInteract(event.getEntity(), event.getTarget()));

        NeoForge.EVENT_BUS.addListener((LivingConversionEvent.Pre event) ->
                TenantEvents.onConversion(event.getEntity(), event.getOutcome()));

        NeoForge.EVENT_BUS.addListener((EntityJoinLevelEvent event) -> {
            if (TenantEvents.keepsOut(event.getEntity())) event.setCanceled(true);
        });
    }
}
