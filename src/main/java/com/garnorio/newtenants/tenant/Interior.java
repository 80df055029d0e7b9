/*
 * Tests whether a position is standing room inside a built structure. isWalkable wants two
 * passable blocks over a floor that has a collision shape and isn't natural terrain; isEnclosed
 * wants a roof plus eight horizontal rays that each meet a collision block before leaving the
 * bounds. isInside joins the two, walkable test first. The isLoaded overloads work per chunk and
 * are shared with Doorways and TenantSpots; within a ray an unloaded chunk counts as a wall.
 */
package com.garnorio.newtenants.tenant;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Tests whether a position is a spot a mob could stand on inside a site, driven by
 * {@link BlockState} collision shapes and block tags rather than lists of block ids.
 * <p>
 * A spot is <em>enclosed</em> when it is roofed and rays cast in all eight horizontal directions
 * hit a wall before leaving the site's bounds. Use {@link #isLoaded} to check a chunk is loaded
 * before reading it.
 * <p>
 * Use {@link #isWalkable} for standing room on built ground and {@link #isEnclosed} for just the
 * walled-in test.
 */
public final class Interior {

    /** How far out, in blocks, each ray probes when testing whether a spot is walled in. */
    private static final int MAX_RAY = 48;

    private Interior() {
    }

    /**
     * Whether {@code pos} is a walkable spot that is also enclosed within {@code bounds}.
     */
    public static boolean isInside(ServerLevel world, BoundingBox bounds, BlockPos pos) {
        // The block tests run first, so the eight ray casts only happen for spots a mob could
        // stand on.
        return isWalkable(world, pos) && isEnclosed(world, bounds, pos);
    }

    /**
     * Whether {@code pos} is a spot a mob could stand on: loaded, two passable blocks tall, above a
     * block with a collision shape that isn't natural terrain.
     */
    public static boolean isWalkable(ServerLevel world, BlockPos pos) {
        // Loading is checked once at pos; the head block and the floor share its X and Z, so they
        // lie in the same chunk and need no check of their own.
        if (!isLoaded(world, pos)) return false;
        if (!isPassable(world, pos) || !isPassable(world, pos.above())) {
            return false;
        }
        BlockPos below = pos.below();
        BlockState floor = world.getBlockState(below);
        // The floor needs some collision shape, so a slab or carpet works while air or a flower
        // doesn't; natural-terrain floors are refused so open ground doesn't read as an interior.
        return !floor.getCollisionShape(world, below).isEmpty() && !isNaturalTerrain(floor);
    }

    /**
     * Whether {@code pos} is walled in: its column is roofed, and a ray in each of the eight horizontal
     * directions hits a wall before leaving {@code bounds}.
     */
    public static boolean isEnclosed(ServerLevel world, BoundingBox bounds, BlockPos pos) {
        // The roof test is a single heightmap read, cheaper than any ray, so it goes first.
        if (!TenantSpots.isRoofed(world, pos)) {
            return false;
        }
        // dx and dz each run from -1 to 1, giving four straight and four diagonal directions; a
        // diagonal ray moves one block on X and one on Z per step.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Skip our own block
                if (dx == 0 && dz == 0) continue;

                // No wall on this side means the spot isn't enclosed
                if (!hitsWall(world, bounds, pos, dx, dz)) {
                    // One open side is enough to fail, so the remaining rays are skipped.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether the block at {@code pos} is open space a mob can occupy: an empty
     * {@link BlockState#getCollisionShape collision shape} and no fluid.
     */
    public static boolean isPassable(ServerLevel world, BlockPos pos) {
        BlockState state = world.getBlockState(pos);
        // Fluid is tested separately because a water block has an empty collision shape yet isn't
        // room a mob can occupy.
        return state.getCollisionShape(world, pos).isEmpty() && state.getFluidState().isEmpty();
    }

    /**
     * Whether {@code state} is natural terrain rather than something a structure was built from:
     * overworld stone, overworld substrate, sand, or gravel. Driven by block tags, so blocks added to
     * those tags qualify too.
     */
    public static boolean isNaturalTerrain(BlockState state) {
        return state.is(BlockTags.BASE_STONE_OVERWORLD)
                || state.is(BlockTags.SUBSTRATE_OVERWORLD)
                || state.is(BlockTags.SAND)
                || state.is(Blocks.GRAVEL);
    }

    /** Whether entities are loaded in the chunk containing {@code pos}. */
    public static boolean isLoaded(ServerLevel world, BlockPos pos) {
        // blockToSectionCoord divides by 16 rounding down, so x = -1 lands in chunk -1 and x = 31
        // in chunk 1; the gate is entity loading, not just block loading.
        return world.areEntitiesLoaded(ChunkPos.pack(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ())));
    }

    /** {@link #isLoaded} for every chunk a box spans. */
    public static boolean isLoaded(ServerLevel world, BoundingBox box) {
        // The chunk range is inclusive at both ends: a box from x 10 to 40 spans chunks 0 to 2,
        // and one unloaded chunk fails the whole box.
        int maxX = SectionPos.blockToSectionCoord(box.maxX());
        int maxZ = SectionPos.blockToSectionCoord(box.maxZ());
        for (int x = SectionPos.blockToSectionCoord(box.minX()); x <= maxX; x++) {
            for (int z = SectionPos.blockToSectionCoord(box.minZ()); z <= maxZ; z++) {
                if (!world.areEntitiesLoaded(ChunkPos.pack(x, z))) return false;
            }
        }
        return true;
    }

    /**
     * Whether walking off {@code pos} in the {@code (dx, dz)} direction reaches a wall within
     * {@link #MAX_RAY} blocks. {@code false} means the ray left {@code bounds} without hitting one.
     */
    private static boolean hitsWall(ServerLevel world, BoundingBox bounds, BlockPos pos, int dx, int dz) {
        // The cursor is a mutable copy moved in place each step, leaving pos untouched.
        BlockPos.MutableBlockPos cursor = pos.mutable();
        for (int step = 0; step < MAX_RAY; step++) {
            cursor.move(dx, 0, dz);
            // A block with a collision shape is a wall; an unloaded chunk counts as one too
            if (!isLoaded(world, cursor) || !world.getBlockState(cursor).getCollisionShape(world, cursor).isEmpty()) {
                // The wall test runs before the bounds test, so a collision block on the first
                // step past the box edge still counts as a wall.
                return true;
            }
            if (!bounds.isInside(cursor)) {
                return false;
            }
        }
        // If all 48 steps stay inside bounds without meeting a collision block, the ray still
        // counts as walled, so an open direction longer than that doesn't fail the test.
        return true;
    }
}
