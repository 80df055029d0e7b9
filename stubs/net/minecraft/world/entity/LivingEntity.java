/* Stand-in for the game's LivingEntity: dies through the loaders' death hooks and drops loot tables. */
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.LoaderEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /** Stand-in: the death is posted to the loaders, then the body is removed. */
    public void die(DamageSource source) {
        LoaderEvents.livingDied(this, source);
        discard();
    }

    /** Rolls the table and drops each stack as an item entity where this entity stands. */
    public void dropFromLootTable(ServerLevel level, DamageSource source, boolean playerKill, ResourceKey<LootTable> table) {
        Vec3 at = position();
        for (ItemStack stack : LootTable.get(table).getRandomItems(level.getRandom())) {
            level.addFreshEntity(new ItemEntity(level, at.x, at.y, at.z, stack));
        }
    }
}
