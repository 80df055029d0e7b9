/*
 * Fabric entry point that loads the config first and then wires the mod into server events.
 * Command registration goes to NewTenantsCommand, the end of every world tick to SiteManager.tick,
 * entity death and mob conversion to TenantEvents, entity use to TenantEvents.onInteract, and entity
 * loading to TenantEvents.keepsOut.
 */
package com.garnorio.newtenants.fabric;

import com.garnorio.newtenants.NewTenants;
import com.garnorio.newtenants.command.NewTenantsCommand;
import com.garnorio.newtenants.site.SiteManager;
import com.garnorio.newtenants.site.TenantEvents;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.world.InteractionResult;

public class NewTenantsFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        NewTenants.init();

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                NewTenantsCommand.register(dispatcher));

        ServerTickEvents.END_LEVEL_TICK.register(SiteManager::tick);

        ServerLivingEntityEvents.AFTER_DEATH.register(TenantEvents::onDeath);
        // The keepEquipment flag is not passed on, since onConversion takes only the two entities.
        ServerLivingEntityEvents.MOB_CONVERSION.register((previous, converted, keepEquipment) ->
                TenantEvents.onConversion(previous, converted));

        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            TenantEvents.onInteract(player, entity);
            // Returning PASS leaves the interaction to vanilla handling and to other listeners.
            return InteractionResult.PASS;
        });

        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (TenantEvents.keepsOut(entity)) entity.discard();
        });
    }

}
