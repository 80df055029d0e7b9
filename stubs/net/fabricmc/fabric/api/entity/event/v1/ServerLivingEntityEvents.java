/*
 * Stand-in for Fabric API's ServerLivingEntityEvents: after a death, and a mob's conversion.
 */
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Offers only the after-death and conversion events; Fabric's class also has ALLOW_DAMAGE and
 * ALLOW_DEATH.
 */
public final class ServerLivingEntityEvents {
    public static final Event<AfterDeath> AFTER_DEATH = new Event<>(listeners -> (entity, source) ->
            listeners.forEach(l -> l.afterDeath(entity, source)));
    public static final Event<MobConversion> MOB_CONVERSION = new Event<>(listeners -> (previous, converted, keep) ->
            listeners.forEach(l -> l.onConversion(previous, converted, keep)));

    @FunctionalInterface
    public interface AfterDeath {
        void afterDeath(LivingEntity entity, DamageSource damageSource);
    }

    @FunctionalInterface
    public interface MobConversion {
        void onConversion(Mob previous, Mob converted, boolean keepEquipment);
    }
}
