/*
 * Scans loaded chunks in a square around a position for references to structures that have a
 * tenant story. It builds one Site for each distinct start chunk in range. near walks the chunks,
 * and collect resolves each start and tests it against the range, measured to the whole-structure
 * bounds or to the focused box. The list is then sorted by that same measure. The focused box
 * comes from the stored SiteState record when there is one. Otherwise it comes from the story's
 * focus under the variant SiteManager.roll would give, so a site keeps the same box before and
 * after its record exists.
 */
package com.garnorio.newtenants.site;

import com.garnorio.newtenants.story.TenantStories;
import com.garnorio.newtenants.story.TenantStory;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the structures with a tenant story within reach of a position.
 *
 * <p>It works only from chunks whose entities are already loaded around the position, and
 * inspects them without generating anything.
 */
public final class SiteFinder {

    private SiteFinder() {
    }

    public static List<Site> near(final ServerLevel world, final Vec3 pos, final int range) {
        return near(world, pos, range, false);
    }

    /**
     * The sites within {@code range} blocks, nearest first. With {@code byBounds} the distance is
     * measured to any piece of the structure, otherwise to the site's focused box.
     *
     * <p>Structures without a tenant story are not returned.
     */
    public static List<Site> near(
        final ServerLevel world, final Vec3 pos, final int range, final boolean byBounds) {
        final var structures = world.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        final var state = SiteState.get(world);

        final var center = ChunkPos.containing(BlockPos.containing(pos));
        // Rounds the chunk radius up. A range of 48 gives 48 / 16 + 1 = 4, a 9 by 9 chunk square,
        // which covers the range from any point in the centre chunk.
        final var chunkRadius = range / 16 + 1;

        // Start chunk keys already turned into sites. The set is shared by every chunk and
        // structure scanned in this call, so a structure referenced from many chunks yields a
        // single site.
        final var seen = new HashSet<Long>();
        final var sites = new ArrayList<Site>();
        for (var dx = -chunkRadius; dx <= chunkRadius; dx++) {
            for (var dz = -chunkRadius; dz <= chunkRadius; dz++) {
                // Only chunks with loaded entities are read. With create set to false, getChunk
                // returns null instead of loading or generating a chunk.
                if (!world.areEntitiesLoaded(ChunkPos.pack(center.x() + dx, center.z() + dz))) {
                    continue;
                }

                final var chunk = world.getChunk(
                    center.x() + dx, center.z() + dz, ChunkStatus.FULL, false);
                if (chunk == null) {
                    continue;
                }

                for (final var entry : chunk.getAllReferences().entrySet()) {
                    final var id = structures.getKey(entry.getKey());
                    // A structure with no registry id or no tenant story is skipped.
                    final var story = TenantStories.forStructure(structures.wrapAsHolder(entry.getKey()));
                    if (id == null || story == null) {
                        continue;
                    }
                    collect(world, state, id, story, entry.getKey(), entry.getValue(), pos, range, byBounds, seen, sites);
                }
            }
        }

        // Sorts by the same measure the range test used, so the first entry is the nearest by that
        // rule.
        sites.sort(Comparator.comparingDouble(s -> distanceSq(byBounds ? s.bounds() : s.box(), pos)));
        return sites;
    }

    /**
     * The nearest site within {@code range} of {@code pos}, by distance to its bounds.
     */
    @Nullable
    public static Site nearestByBounds(final ServerLevel world, final Vec3 pos, final int range) {
        final var nearby = near(world, pos, range, true);
        return nearby.isEmpty() ? null : nearby.get(0);
    }

    /**
     * A site's focused view under a different variant: its box re-derived by the story for that
     * variant, or the bounds when the story has no focus for it. Key, start, and bounds carry over.
     */
    public static Site withVariant(final Site site, final Variant variant) {
        // The story's focus for the new variant replaces the box, and a null focus falls back to
        // the whole bounds.
        final var focus = site.story().focus(site.world(), site.start(), variant);
        final var box = focus != null ? focus : site.bounds();
        return new Site(site.world(), site.key(), site.structureId(), site.story(),
            site.start(), box, site.bounds());
    }

    private static void collect(
        final ServerLevel world,
        final SiteState state,
        final Identifier id,
        final TenantStory story,
        final Structure structure,
        final LongSet startChunkKeys,
        final Vec3 pos,
        final int range,
        final boolean byBounds,
        final Set<Long> seen,
        final List<Site> sites
    ) {
        for (final var startChunkKey : startChunkKeys) {
            // The start chunk must itself have loaded entities. seen holds the starts that have
            // already produced a site.
            if (!world.areEntitiesLoaded(startChunkKey) || seen.contains(startChunkKey)) {
                continue;
            }

            final var startPos = ChunkPos.unpack(startChunkKey);
            final var startChunk = world.getChunk(
                startPos.x(), startPos.z(), ChunkStatus.FULL, false);
            if (startChunk == null) continue;

            final var start = startChunk.getStartForStructure(structure);
            if (start == null || !start.isValid()) {
                continue;
            }

            // Encloses every piece of the structure. A start with no pieces falls back to its own
            // bounding box.
            final var bounds = BoundingBox.encapsulatingBoxes(
                start.getPieces().stream().map(StructurePiece::getBoundingBox).toList()
            ).orElseGet(start::getBoundingBox);

            // cheap reject before the focus work below runs.
            if (distanceSq(bounds, pos) > range * range) continue;

            // Reads an existing record without creating one, so scanning never adds records.
            final var record = state.peek(startChunkKey);
            final BoundingBox box;
            if (record != null && record.box != null) {
                // the box stored with the record wins.
                box = record.box;
            } else {
                // the focus under the variant the site has, or would roll.
                final var variant = record != null ? record.variant : SiteManager.roll(world, startChunkKey, story, start);
                // Without a record, the variant comes from the same seeded SiteManager.roll that
                // process uses when it creates the record.
                final var focus = story.focus(world, start, variant);
                box = focus != null ? focus : bounds;
            }

            // by bounds: distance to any piece. Otherwise: distance to the focused box.
            if (!byBounds && distanceSq(box, pos) > range * range) continue;

            // The site's key is the packed start chunk position, which SiteState also uses to find
            // the record.
            seen.add(startChunkKey);
            sites.add(new Site(world, startChunkKey, id, story, start, box, bounds));
        }
    }

    /**
     * Squared distance from a point to the nearest face of a box. Zero inside it.
     */
    static double distanceSq(final BoundingBox box, final Vec3 pos) {
        // Clamps the point into the box and measures to the clamped point. For a box spanning x 0
        // to 10 and a point at x 15, the clamp gives 10 and contributes 5 squared = 25. A point
        // inside the box gives 0.
        final var x = Mth.clamp(pos.x, box.minX(), box.maxX());
        final var y = Mth.clamp(pos.y, box.minY(), box.maxY());
        final var z = Mth.clamp(pos.z, box.minZ(), box.maxZ());
        return pos.distanceToSqr(x, y, z);
    }
}
