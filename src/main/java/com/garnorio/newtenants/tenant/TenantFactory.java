/*
 * Builds site tenants. create makes a mob at a block position, checks that it fits, rolls its
 * spawn data and then undoes the parts unsuited to a tenant, and adopt names it, makes it
 * persistent, tags it and homes it on the site. create never adds the mob to the world; spawnInto
 * does that and records it in the caller's tenant list. The usual order is create or
 * createVillager, optional outfitting with the dye helpers, then spawnInto. createVillager builds
 * on create and grows the trade list one level at a time.
 */
package com.garnorio.newtenants.tenant;

import com.garnorio.newtenants.mixin.VillagerEntityInvoker;
import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;

import org.jetbrains.annotations.Nullable;

/**
 * Creates the tagged, persistent {@link Mob}s a {@link Site} houses, plus helpers for
 * building their outfits.
 */
public final class TenantFactory {

    /** Tags a mob as a site tenant. */
    public static final String TAG = "new_tenants_tenant";

    private TenantFactory() {
    }

    /**
     * Creates a tenant centred on {@code pos}, rolls its spawn data, strips it clean (no baby, no rider,
     * no gear, no loot pickup), and {@linkplain #adopt adopts} it into {@code site} under {@code name}.
     * Returns {@code null} if {@code pos} is null, the mob can't be created, or it would collide there.
     * The mob is not added to the world.
     */
    @Nullable
    public static <T extends Mob> T create(Site site, EntityType<T> type, @Nullable BlockPos pos, @Nullable Component name) {
        if (pos == null) return null;
        ServerLevel world = site.world();
        // EVENT is passed as the spawn reason here and again to finalizeSpawn.
        T mob = type.create(world, EntitySpawnReason.EVENT);
        if (mob == null) return null;
        // The +0.5 offsets centre the mob on the block in X and Z, while Y stays at the block's
        // bottom; yaw is random in [0, 360) and pitch is level.
        mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, world.getRandom().nextFloat() * 360.0F, 0.0F);
        // Give up rather than place the mob inside a block
        if (!world.noCollision(mob)) return null;
        // Spawn data is rolled only after the collision check passes, and the calls that follow
        // revert what it may set (baby state, mounts, riders, gear), so they must stay after it.
        mob.finalizeSpawn(world, world.getCurrentDifficultyAt(pos), EntitySpawnReason.EVENT, null);
        mob.setBaby(false);
        mob.stopRiding();
        // stopRiding leaves any mount and ejectPassengers drops any riders, so the mob starts out
        // alone.
        mob.ejectPassengers();
        // Remove any gear rolled during finalizeSpawn
        clearGear(mob);
        mob.setCanPickUpLoot(false);
        adopt(site, mob, name);
        return mob;
    }

    /**
     * Names {@code mob} (if a name is given), marks it persistent and {@link #TAG tagged}, and homes it
     * at the site's story home with a radius spanning the whole site.
     */
    public static void adopt(Site site, Mob mob, @Nullable Component name) {
        if (name != null) {
            mob.setCustomName(name);
            mob.setCustomNameVisible(true);
        }
        mob.setPersistenceRequired();
        mob.addTag(TAG);
        // The home position comes from the site's story for this particular mob, while the radius
        // depends only on the site's box.
        mob.setHomeTo(site.story().home(site, mob), homeRadius(site));
    }

    /** Half the horizontal diagonal of {@code site}'s box, rounded up, and at least 1. */
    public static int homeRadius(Site site) {
        // Half the diagonal reaches from the box centre to a corner. Example: a 10 by 10 box gives
        // hypot 14.14, half 7.07, ceil 8.
        double diagonal = Math.hypot(site.box().getXSpan(), site.box().getZSpan());
        return Math.max(1, (int) Math.ceil(diagonal / 2.0));
    }

    /**
     * The block position of the leader {@code record} names, or {@code null} if no leader is recorded
     * or the world doesn't currently hold that entity.
     */
    @Nullable
    public static BlockPos leaderPos(Site site, SiteRecord record) {
        // The entity is looked up on every call, so a leader that isn't currently in the world
        // yields null.
        Entity leader = record.leader == null ? null : site.world().getEntity(record.leader);
        return leader == null ? null : leader.blockPosition();
    }

    /** Adds {@code mob} to the world and to {@code tenants}. No-op for a null mob. */
    public static void spawnInto(List<Mob> tenants, Site site, @Nullable Mob mob) {
        if (mob == null) return;
        site.world().addFreshEntityWithPassengers(mob);
        // The mob enters the list only after it has been handed to the world.
        tenants.add(mob);
    }

    /**
     * A villager of {@code profession}, with the biome's villager type, named {@code name} and levelled
     * to {@code level}. Each level above 1 is reached by raising the level and refilling the offers, so
     * every level's trades are added; its XP is then set to the minimum for {@code level}.
     */
    @Nullable
    public static Villager createVillager(Site site, BlockPos pos, ResourceKey<VillagerProfession> profession, int level, Component name) {
        Villager villager = create(site, EntityTypes.VILLAGER, pos, name);
        if (villager == null) return null;
        RegistryAccess registries = site.world().registryAccess();
        // The type follows the biome at pos and the level is reset to 1, so the loop below always
        // starts from novice whatever finalizeSpawn rolled.
        VillagerData data = villager.getVillagerData().withType(registries, VillagerType.byBiome(site.world().getBiome(pos))).withProfession(registries, profession).withLevel(1);
        villager.setVillagerData(data);
        villager.getOffers(); // force the novice offers to generate before the level bumps add more
        // Example: level 3 runs next = 2 and then 3, each time setting that level and filling
        // recipes for it; a level of 1 or less skips the loop. data stays at level 1, so only the
        // level changes between steps.
        for (int next = 2; next <= level; next++) {
            villager.setVillagerData(data.withLevel(next));
            ((VillagerEntityInvoker) villager).newTenants$fillRecipes(site.world());
        }
        // XP at the start of the reached level
        villager.setVillagerXp(VillagerData.getMinXpPerLevel(level));
        return villager;
    }

    /** Empties every equipment slot of {@code mob} and zeroes the drop chance of every slot except the saddle. */
    public static void clearGear(Mob mob) {
        // Every slot is cleared, armour, hands and saddle alike. The saddle keeps its drop chance
        // while the others drop to 0, so gear put into those slots later keeps the zero chance.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            mob.setItemSlot(slot, ItemStack.EMPTY);
            if (slot != EquipmentSlot.SADDLE) mob.setDropChance(slot, 0.0F);
        }
    }

    /**
     * An unbreakable leather cap dyed {@code color}.
     */
    public static ItemStack unbreakableCap(int color) {
        ItemStack cap = dyed(Items.LEATHER_HELMET, color);
        // Unit.INSTANCE carries no data; the component being present is what makes the cap
        // unbreakable.
        cap.set(DataComponents.UNBREAKABLE, Unit.INSTANCE);
        return cap;
    }

    /** A fresh {@code item} stack dyed {@code color}. */
    public static ItemStack dyed(Item item, int color) {
        ItemStack stack = new ItemStack(item);
        // color is the packed RGB int that DyedItemColor stores.
        stack.set(DataComponents.DYED_COLOR, new DyedItemColor(color));
        return stack;
    }

}
