/*
 * Finds places in a site where a tenant can stand. corners scans every block of a box for roofed
 * air over a sturdy floor with sturdy walls on two perpendicular sides. inside, onTop and near
 * draw positions from the world's RandomSource and return the first that passes isSpot and any
 * caller predicate. spread repeats inside over shuffled boxes, keeping spots apart through a
 * predicate that reads the growing result list. isRoofed is also used by Interior's enclosure
 * test, and results can differ between calls because they follow the world random.
 */
package com.garnorio.newtenants.tenant;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * Finds places a tenant can stand inside a site: inside corners (roofed air blocks over a sturdy floor
 * with sturdy walls in two perpendicular directions) and randomly sampled standing spots.
 * <p>
 * The {@link #inside}/{@link #onTop}/{@link #near} sampling helpers accept only loaded spots with a
 * solid block below and two free blocks of space.
 */
public final class TenantSpots {

    /** {@link #near}'s search reach around its anchor: X/Z in [-3, 3] and Y in [-1, 1]. */
    private static final int NEAR_RADIUS = 3;

    /** Spots {@link #spread} hands out together are at least this far apart. */
    private static final int SPREAD_SPACING = 4;

    /** Sweep passes over the shuffled box list {@link #spread} makes before giving up short. */
    private static final int SPREAD_ROUNDS = 2;

    private TenantSpots() {
    }

    /** Every inside corner of {@code box}: a loaded, roofed air block over a sturdy floor, with sturdy
     *   walls in two perpendicular directions. Non-air blocks are skipped up front. */
    public static List<BlockPos> corners(ServerLevel world, BoundingBox box) {
        List<BlockPos> corners = new ArrayList<>();
        // betweenClosedStream hands out one reused mutable position, which is why a kept position
        // is copied with immutable(); the scan visits every block, so its cost grows with the box
        // volume.
        for (BlockPos pos : (Iterable<BlockPos>) BlockPos.betweenClosedStream(box)::iterator) {
            // Only loaded, roofed air blocks can be corners
            if (!Interior.isLoaded(world, pos) || !world.getBlockState(pos).isAir() || !isRoofed(world, pos)) {
                continue;
            }
            BlockPos below = pos.below();
            // The floor's top face must be sturdy, a stricter demand than isSpot's non-empty
            // collision shape.
            if (!world.getBlockState(below).isFaceSturdy(world, below, Direction.UP)) {
                continue;
            }
            // A wall needs a sturdy face pointing back at pos, not just any collision shape.
            boolean north = isWall(world, pos, Direction.NORTH);
            boolean south = isWall(world, pos, Direction.SOUTH);
            boolean east = isWall(world, pos, Direction.EAST);
            boolean west = isWall(world, pos, Direction.WEST);

            // Two walls in perpendicular directions
            if ((north || south) && (east || west)) {
                // Example: walls to the north and east make a corner, while walls to the north and
                // south alone, as in a corridor, don't, since neither east nor west is walled.
                corners.add(pos.immutable());
            }
        }
        return corners;
    }

    /** Whether the loaded block off {@code pos} in {@code side} has a sturdy face towards {@code pos}. */
    private static boolean isWall(ServerLevel world, BlockPos pos, Direction side) {
        BlockPos wall = pos.relative(side);
        // The face tested is the neighbour's side.getOpposite(): for NORTH, the neighbour's SOUTH
        // face, which faces pos. An unloaded neighbour never counts as a wall.
        return Interior.isLoaded(world, wall) && world.getBlockState(wall).isFaceSturdy(world, wall, side.getOpposite());
    }

    /** A standing spot inside {@code box} where {@code accepts} holds, found by random sampling;
     *   {@code null} if none turns up in {@code tries} attempts. */
    @Nullable
    public static BlockPos inside(ServerLevel world, BoundingBox box, int tries, Predicate<BlockPos> accepts) {
        RandomSource random = world.getRandom();
        for (int i = 0; i < tries; i++) {
            // Each coordinate is drawn uniformly over the box's inclusive range; with tries of 0
            // the loop never runs and null is returned.
            BlockPos pos = new BlockPos(
                    random.nextIntBetweenInclusive(box.minX(), box.maxX()),
                    random.nextIntBetweenInclusive(box.minY(), box.maxY()),
                    random.nextIntBetweenInclusive(box.minZ(), box.maxZ()));
            // Generic stand check first, then the caller's predicate
            if (isSpot(world, pos) && accepts.test(pos)) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Up to {@code count} standing spots spread across {@code pieces}: the boxes are tried in
     * {@linkplain Util#toShuffledList shuffled} order, one spot per box per round, and a spot is
     * rejected if it lies within {@link #SPREAD_SPACING} blocks of one already chosen. May return
     * fewer than {@code count} spots.
     *
     * @param accepts extra caller-specific condition on the spot, on top of the generic spot tests
     */
    public static List<BlockPos> spread(ServerLevel world, List<BoundingBox> pieces, int count, int tries, Predicate<BlockPos> accepts) {
        // The shuffle happens once, so both rounds visit the boxes in the same order.
        List<BoundingBox> order = Util.toShuffledList(pieces.stream(), world.getRandom());
        List<BlockPos> spots = new ArrayList<>();
        // apart reads spots as it grows, so each pick sees every earlier one; closerThan is a
        // strict Euclidean test, so two spots exactly 4 blocks apart are both kept.
        Predicate<BlockPos> apart = pos -> spots.stream().noneMatch(existing -> existing.closerThan(pos, SPREAD_SPACING));
        // Sweep the boxes again if the first pass didn't find enough spots
        for (int round = 0; round < SPREAD_ROUNDS && spots.size() < count; round++) {
            // Example: count 5 over 3 boxes yields at most 3 spots in the first round and up to 2
            // more in the second; an empty piece list returns an empty list.
            for (BoundingBox piece : order) {
                if (spots.size() >= count) break;
                // Inside inside, isSpot runs first, then the caller's accepts, and only then the
                // spacing test.
                BlockPos spot = inside(world, piece, tries, accepts.and(apart));
                if (spot != null) spots.add(spot);
            }
        }
        return spots;
    }

    /**
     * Whether {@code pos} is loaded and its column has a motion-blocking block more than one block
     * above it.
     */
    public static boolean isRoofed(ServerLevel world, BlockPos pos) {
        // The loaded check comes first and guards the heightmap read. Example: for pos at Y 64 the
        // column's MOTION_BLOCKING height must exceed 65; only the column's highest blocker
        // matters, however far up it is.
        return Interior.isLoaded(world, pos) && world.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) > pos.getY() + 1;
    }

    /**
     * A standing spot on top of {@code box} — the heightmap position of a randomly sampled column —
     * or {@code null} if none turns up in {@code tries} attempts. Columns in unloaded chunks or whose
     * top lies below the box are skipped.
     */
    @Nullable
    public static BlockPos onTop(ServerLevel world, BoundingBox box, int tries) {
        RandomSource random = world.getRandom();
        for (int i = 0; i < tries; i++) {
            // The Y given here is ignored, because getHeightmapPos supplies the column's own
            // surface height.
            BlockPos column = new BlockPos(random.nextIntBetweenInclusive(box.minX(), box.maxX()), 0, random.nextIntBetweenInclusive(box.minZ(), box.maxZ()));
            if (!Interior.isLoaded(world, column)) continue;

            // The top must lie within the box's height range and be a standing spot
            BlockPos top = world.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
            // Only a lower bound is checked, so a surface above maxY still passes; the NO_LEAVES
            // heightmap passes over leaf blocks, so a tree canopy isn't taken as the top.
            if (top.getY() >= box.minY() && isSpot(world, top)) {
                return top;
            }
        }
        return null;
    }

    /**
     * A standing spot within {@link #NEAR_RADIUS} blocks around {@code center} where {@code accepts}
     * holds, falling back to {@code center} itself, or {@code null} if neither fits.
     */
    @Nullable
    public static BlockPos near(ServerLevel world, BlockPos center, int tries, Predicate<BlockPos> accepts) {
        // isSpot runs before accepts, so the caller's predicate only sees loaded positions that
        // have a floor and headroom.
        return nearest(world, center, tries, pos -> isSpot(world, pos) && accepts.test(pos));
    }

    /** A random nearby cell accepted by {@code valid}, falling back to {@code center}; {@code null} if none fits. */
    @Nullable
    private static BlockPos nearest(ServerLevel world, BlockPos center, int tries, Predicate<BlockPos> valid) {
        // center is tested only after every random try fails, so it is a last resort; with tries
        // of 0 only center is tested.
        RandomSource random = world.getRandom();
        for (int i = 0; i < tries; i++) {
            // Offsets span -3 to 3 on X and Z and -1 to 1 on Y, a block of 7 × 3 × 7 = 147 cells
            // sampled with repetition.
            BlockPos pos = center.offset(random.nextIntBetweenInclusive(-NEAR_RADIUS, NEAR_RADIUS), random.nextIntBetweenInclusive(-1, 1), random.nextIntBetweenInclusive(-NEAR_RADIUS, NEAR_RADIUS));
            if (valid.test(pos)) {
                return pos;
            }
        }

        // Fall back to the center itself if it passes
        return valid.test(center) ? center : null;
    }

    /**
     * Whether {@code pos} is a spot a mob could stand in: loaded, a block with a collision shape below,
     * and free space for both the feet and head.
     */
    private static boolean isSpot(ServerLevel world, BlockPos pos) {
        if (!Interior.isLoaded(world, pos)) return false;
        BlockPos below = pos.below();

        // Unlike Interior.isWalkable, the floor may be natural terrain here; the block below only
        // needs a non-empty collision shape.
        return !world.getBlockState(below).getCollisionShape(world, below).isEmpty() && isFree(world, pos) && isFree(world, pos.above());
    }

    /** Whether the block at {@code pos} has no collision shape and no fluid. */
    private static boolean isFree(ServerLevel world, BlockPos pos) {
        BlockState state = world.getBlockState(pos);
        // Fluid is checked apart from collision because a water block has an empty collision
        // shape.
        return state.getCollisionShape(world, pos).isEmpty() && state.getFluidState().isEmpty();
    }
}
