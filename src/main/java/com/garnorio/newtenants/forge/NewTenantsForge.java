/*
 * Forge entry point that runs common setup, then connects Forge event-bus events to the shared
 * command, site and tenant handlers. Each listener only unpacks its event and forwards the fields,
 * keeping no state of its own; the entity-join listener cancels a witch that a site keeps out.
 */
package com.garnorio.newtenants.forge;

import com.garnorio.newtenants.NewTenants;
import com.garnorio.newtenants.command.NewTenantsCommand;
import com.garnorio.newtenants.site.SiteManager;
import com.garnorio.newtenants.site.TenantEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingConversionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;

@Mod("new_tenants")
public class NewTenantsForge {

    public NewTenantsForge() {
        // Common setup runs before any listener is attached in this constructor.
        NewTenants.init();

        // Register the mod's commands once the server's command dispatcher exists.
        MinecraftForge.EVENT_BUS.addListener(
                (RegisterCommandsEvent event) -> NewTenantsCommand.register(event.getDispatcher()));

        // Tick site management at the end of each server level tick.
        MinecraftForge.EVENT_BUS.addListener((TickEvent.LevelTickEvent event) -> {
            // Level ticks fire on client and server levels in both START and END phases, so this
            // filter runs sites once per server level per tick.
            if (event.phase == TickEvent.Phase.END
                    && event.level instanceof ServerLevel world) {
                SiteManager.tick(world);
            }
        });

        // Death hook, registered at the lowest priority.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST,
                (LivingDeathEvent event) ->
                        TenantEvents.onDeath(event.getEntity(), event.getSource()));

        // Only forwards the player and target; the event is neither cancelled nor changed.
        MinecraftForge.EVENT_BUS.addListener(
                (PlayerInteractEvent.EntityInteract event) ->
                        TenantEvents.onInteract(event.getEntity(), event.getTarget()));

        MinecraftForge.EVENT_BUS.addListener(
                (LivingConversionEvent.Post event) ->
                        TenantEvents.onConversion(event.getEntity(), event.getOutcome()));

        MinecraftForge.EVENT_BUS.addListener((EntityJoinLevelEvent event) -> {
            if (TenantEvents.keepsOut(event.getEntity())) event.setCanceled(true);
        });
    }
}
