/*
 * Bundles one structure start with its world, tenant story and two boxes, and derives per-site
 * values from the key. Those values are seeded randomness, the story's anchor and a name from
 * TenantNames. Anything drawn from the world seed and key comes out the same after a restart.
 */
package com.garnorio.newtenants.site;

import com.garnorio.newtenants.story.TenantStory;
import com.garnorio.newtenants.tenant.TenantNames;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * A generated structure a tenant may take up residence in.
 *
 * <p>{@code box} is the focused area the site is anchored to; {@code bounds} encloses every piece
 * of the structure.
 */
public record Site(
    ServerLevel world,
    long key,
    Identifier structureId,
    TenantStory story,
    StructureStart start,
    BoundingBox box,
    BoundingBox bounds
) {

    /** Spreads neighbouring keys apart before they are mixed into the seed. */
    private static final long KEY_MIX = 0x9E3779B97F4A7C15L;

    /**
     * A reproducible source of randomness for a site, mixed from the world seed, the site key and
     * a {@code salt}, so decisions survive a restart.
     */
    public static RandomSource seeded(final ServerLevel world, final long key, final long salt) {
        // The multiply binds tighter than the XORs, so the seed is worldSeed ^ (key * KEY_MIX) ^
        // salt. Multiplying spreads neighbouring keys such as 1 and 2 across many bits, not just
        // the low ones. Different salts give one site independent streams, and the same salt
        // always repeats the same stream.
        return RandomSource.create(world.getSeed() ^ key * KEY_MIX ^ salt);
    }

    public RandomSource random(final long salt) {
        return seeded(world, key, salt);
    }

    public BlockPos anchor() {
        return story.anchor(this);
    }

    /** The name this site answers to, derived from its key. */
    public String name() {
        return TenantNames.pick(key, 0);
    }
}
