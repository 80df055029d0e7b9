/*
 * Supplies the shared behaviour of stories whose site is one box: the anchor is the box centre,
 * each tenant's home is the block it currently stands on, and the interior is lit. Two static
 * helpers support subclasses: rollCount draws a count from the site's salted random, and
 * spawnResidents creates one named villager per spot and hands it to TenantFactory.spawnInto.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.tenant.TenantFactory;
import com.garnorio.newtenants.tenant.TenantNames;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;

/**
 * Shared base for stories set in a single box: the anchor is the box's centre, residents keep the
 * spot they stand on as their home, and the interior is lit.
 */
abstract class BoxStory implements TenantStory {

    protected static final int PIECE_TRIES = 24;

    @Override
    public BlockPos anchor(Site site) {
        return site.box().getCenter();
    }

    @Override public BlockPos home(Site site, Mob tenant) { return tenant.blockPosition(); }

    @Override public boolean lightsInterior() { return true; }

    /** A count in {@code [lo, hi]} rolled from the site's own salted random. */
    protected static int rollCount(Site site, long salt, int lo, int hi) {
        // Both bounds are inclusive, so rollCount(site, s, 2, 4) can return 2, 3 or 4; hi must not
        // be below lo.
        return site.random(salt).nextIntBetweenInclusive(lo, hi);
    }

    /**
     * Spawns one villager per spot, with a random profession drawn from {@code professions}, a random
     * level in {@code [minLevel, maxLevel]} and the stable name for its index.
     */
    protected static void spawnResidents(List<Mob> tenants, Site site, List<BlockPos> spots,
                                         List<ResourceKey<VillagerProfession>> professions,
                                         int firstSlot, int minLevel, int maxLevel) {
        // Professions and levels come from the world's random, not the site's salted one used by
        // rollCount.
        RandomSource random = site.world().getRandom();
        for (int i = 0; i < spots.size(); i++) {
            // An index is drawn below professions.size(), so the list must not be empty.
            ResourceKey<VillagerProfession> profession =
                professions.get(random.nextInt(professions.size()));
            // The name index is firstSlot + i, so with firstSlot 3 and three spots the names for
            // indices 3, 4 and 5 are used, letting a later batch continue the numbering.
            Villager villager = TenantFactory.createVillager(site, spots.get(i), profession,
                random.nextIntBetweenInclusive(minLevel, maxLevel),
                Component.literal(TenantNames.pick(site.key(), firstSlot + i)));
            TenantFactory.spawnInto(tenants, site, villager);
        }
    }
}
