/*
 * Builds the tenant cast for a jungle pyramid. Each cast starts from a roofed leader spot found
 * inside a box that is inset from the walls and extended downward. When hostile, that cast is a
 * bow-armed skeleton keeper plus skeleton guards placed near it. When friendly, it is a
 * cartographer villager. Parrots are added as companions rather than tenants, preferably on the
 * roof. They are only added when the site has none, or once the villager has actually spawned.
 * Missing tenants are made up with extra guards around the current leader.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.TenantFactory;
import com.garnorio.newtenants.tenant.TenantSpots;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * Jungle Pyramid: bow-armed skeletons in leaf-green caps when hostile, a
 * cartographer when friendly, and parrots as companions.
 */
final class JungleTempleStory implements TenantStory {
    /** Leaf green, for the dyed headgear and the keeper's chestplate. */
    private static final int LEAF_GREEN = 0x3F6B2A;
    /**
     * Attempt counts for the spot searches: TRIES for the roof spot, INSIDE_TRIES for the leader
     * spot inside the box, and NEAR_TRIES for each guard or parrot placed around a center.
     */
    private static final int TRIES = 5;
    private static final int INSIDE_TRIES = 120;
    private static final int NEAR_TRIES = 16;
    /**
     * For example, a site box spanning x 0..20 and y 64..80 gives a spot box of x 2..18 and y
     * 60..80; z is inset the same way as x.
     */
    private static final int WALL_INSET = 2;
    /** How far below the site's box the spot search reaches. */
    private static final int BASEMENT_DEPTH = 4;
    private static final int GUARDS = 2;
    private static final int PARROTS = 2;

    @Override
    public String id() {
        return "jungle_pyramid";
    }

    @Override
    public int lightCount() {
        return 6;
    }

    /** Inset from the walls and reaching down into the basement. */
    @Override
    public BoundingBox spotBox(Site site) {
        BoundingBox box = site.box();
        return new BoundingBox(
                box.minX() + WALL_INSET,
                box.minY() - BASEMENT_DEPTH,
                box.minZ() + WALL_INSET,
                box.maxX() - WALL_INSET,
                box.maxY(),
                box.maxZ() - WALL_INSET);
    }

    @Override
    public int hostileCastSize(Site site) {
        // Equals the keeper plus the GUARDS guards that spawnHostile creates.
        return 3;
    }

    /** The keeper and its guards, plus parrots if the site has no companions yet. */
    @Override
    public List<Mob> spawnHostile(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();
        BlockPos spot = leaderSpot(site);
        Skeleton keeper = skeleton(
                site,
                spot,
                Component.translatableWithFallback("new_tenants.name.keeper", "Keeper %s", site.name()),
                true);
        // If the keeper cannot be created, the whole hostile cast is abandoned, guards and parrots
        // included.
        if (keeper == null) {
            return tenants;
        }
        TenantFactory.spawnInto(tenants, site, keeper);
        spawnGuards(tenants, site, spot, GUARDS);
        // Parrots are added only when no companions are recorded, so a repeated hostile spawn does
        // not add more. They are kept in record.companions and are not part of the returned
        // tenants.
        if (record.companions.isEmpty()) {
            spawnParrots(site, record, spot, PARROTS);
        }
        return tenants;
    }

    /** Replaces missing tenants with guards around the leader. */
    @Override
    public List<Mob> spawnMissing(Site site, SiteRecord record, int missing) {
        List<Mob> tenants = new ArrayList<>();
        BlockPos center = TenantFactory.leaderPos(site, record);
        // The current leader's position is preferred, so replacements gather around it; a fresh
        // roofed spot is searched for only when there is none, and nothing spawns when that also
        // fails.
        if (center == null) {
            center = leaderSpot(site);
        }
        if (center == null) {
            return tenants;
        }
        spawnGuards(tenants, site, center, missing);
        return tenants;
    }

    /** A cartographer named after the site, with a parrot. */
    @Override
    public List<Mob> spawnFriendly(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();
        BlockPos spot = leaderSpot(site);
        if (spot == null) {
            return tenants;
        }
        TenantFactory.spawnInto(tenants, site, TenantFactory.createVillager(
                site, spot, VillagerProfession.CARTOGRAPHER, 3, Component.literal(site.name())));
        // The parrot is added only if the villager was actually added to the list.
        if (!tenants.isEmpty()) {
            spawnParrots(site, record, spot, 1);
        }
        return tenants;
    }

    private @Nullable BlockPos leaderSpot(Site site) {
        return TenantSpots.inside(site.world(), spotBox(site), INSIDE_TRIES, pos -> TenantSpots.isRoofed(site.world(), pos));
    }

    private @Nullable Skeleton skeleton(Site site, @Nullable BlockPos spot, Component name, boolean leader) {
        Skeleton skeleton = TenantFactory.create(site, EntityTypes.SKELETON, spot, name);
        if (skeleton == null) {
            return null;
        }
        // The bow is equipped before reassessWeaponGoal so that the skeleton's AI chooses its
        // ranged attack instead of melee.
        skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        // Every skeleton wears a leaf-green cap; the leader also gets a matching chestplate.
        skeleton.setItemSlot(EquipmentSlot.HEAD, TenantFactory.unbreakableCap(LEAF_GREEN));
        if (leader) {
            skeleton.setItemSlot(EquipmentSlot.CHEST, TenantFactory.dyed(Items.LEATHER_CHESTPLATE, LEAF_GREEN));
        }
        skeleton.reassessWeaponGoal();
        return skeleton;
    }

    private void spawnGuards(List<Mob> tenants, Site site, BlockPos center, int count) {
        // Each guard gets its own roofed spot search around the same center, so guards spread out
        // instead of stacking on one block.
        for (int i = 0; i < count; i++) {
            BlockPos spot = TenantSpots.near(site.world(), center, NEAR_TRIES, pos -> TenantSpots.isRoofed(site.world(), pos));
            TenantFactory.spawnInto(tenants, site, skeleton(
                    site, spot, Component.translatableWithFallback("new_tenants.name.temple_guard", "Temple Guard"), false));
        }
    }

    private void spawnParrots(Site site, SiteRecord record, BlockPos center, int count) {
        // The roof spot is searched once per call and shared by every parrot; each parrot then
        // looks for a spot near it, or near center when the roof search found nothing.
        BlockPos roof = TenantSpots.onTop(site.world(), site.box(), TRIES);
        for (int i = 0; i < count; i++) {
            BlockPos spot = roof != null
                    ? TenantSpots.near(site.world(), roof, NEAR_TRIES, pos -> true)
                    : TenantSpots.near(site.world(), center, NEAR_TRIES, pos -> true);
            Parrot parrot = TenantFactory.create(site, EntityTypes.PARROT, spot, null);
            if (parrot != null) {
                // Parrots are added to the world here and recorded as companions, not handed back
                // to the caller as tenants.
                site.world().addFreshEntityWithPassengers(parrot);
                record.addCompanion(parrot.getUUID());
            }
        }
    }
}
