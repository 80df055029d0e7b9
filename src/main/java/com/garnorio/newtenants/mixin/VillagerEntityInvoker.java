/*
 * Exposes Villager's updateTrades as newTenants$fillRecipes, which can be called by casting a
 * Villager to this interface.
 */
package com.garnorio.newtenants.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Villager.class)
public interface VillagerEntityInvoker {

    @Invoker("updateTrades")
    void newTenants$fillRecipes(ServerLevel level);

}
