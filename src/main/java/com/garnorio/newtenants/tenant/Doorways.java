/*
 * Decides whether a block, or a bed, sits at or beside a passage: a door or fence gate, an
 * unloaded block, or an open cell squeezed between obstacles along the east-west or north-south
 * axis. isBedNearPassage filters bed heads by distance, finds each bed's foot and asks
 * isNearPassage about both halves. isNearPassage tests a cell and its four horizontal neighbours
 * with isPassage, which measures open runs with run and isOpen. Every check reads the live world
 * and nothing is kept between calls.
 */
package com.garnorio.newtenants.tenant;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

/**
 * Finds passageways in a site: doors, fence gates, and narrow openings a mob could walk through.
 */
public final class Doorways {

    /** The widest run of open blocks, across the opening, that still counts as a passage. */
    private static final int MAX_GAP = 3;
    /** The highest collision shape a block may have and still count as open space. */
    private static final double STEP_HEIGHT = 0.5;
    /** Horizontal distance, in blocks, from the placed position within which a bed is checked. */
    private static final int BED_REACH = 4;

    private Doorways() {
    }

    /**
     * Whether {@code pos} itself or one of its horizontal neighbours is a passage.
     */
    public static boolean isNearPassage(ServerLevel world, BlockPos pos) {
        // The cell is tested before its four horizontal neighbours; any unloaded neighbour makes
        // the answer true, because isPassage treats unloaded blocks as passages.
        if (isPassage(world, pos)) {
            return true;
        }
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (isPassage(world, pos.relative(side))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether any bed head in {@code heads} that lies within {@link #BED_REACH} blocks horizontally and
     * two blocks vertically of {@code placed} has its head or foot at or next to a passage.
     * Heads in unloaded chunks, and positions that no longer hold a bed head, are skipped.
     */
    public static boolean isBedNearPassage(ServerLevel world, List<BlockPos> heads, BlockPos placed) {
        for (BlockPos head : heads) {
            // The reach is a box, not a circle: X and Z are each limited to 4 and Y to 2, giving a
            // 9 by 9 by 5 volume around placed, so a head at dx 4, dz 4 still passes.
            if (Math.abs(head.getX() - placed.getX()) > BED_REACH
                    || Math.abs(head.getZ() - placed.getZ()) > BED_REACH
                    || Math.abs(head.getY() - placed.getY()) > 2
                    || !Interior.isLoaded(world, head)) {
                continue;
            }
            BlockState bed = world.getBlockState(head);
            // A listed position may no longer hold a bed, so the block is re-read and only a bed's
            // head half goes on.
            if (!(bed.getBlock() instanceof BedBlock) || bed.getValue(BedBlock.PART) != BedPart.HEAD) {
                continue;
            }
            // FACING points from foot to head, so the foot is one block the opposite way; a head
            // at (10, 64, 10) facing north gives a foot at (10, 64, 11).
            BlockPos foot = head.relative(bed.getValue(BedBlock.FACING).getOpposite());
            if (isNearPassage(world, head) || isNearPassage(world, foot)) {
                return true;
            }
        }
        return false;
    }

    /** Whether {@code pos} is a passage: unloaded, a door/gate, or a narrow open space a mob could walk through. */
    private static boolean isPassage(ServerLevel world, BlockPos pos) {
        // An unloaded block counts as a passage, so the answer leans towards yes when the world
        // can't be read.
        if (!Interior.isLoaded(world, pos)) {
            return true;
        }
        // The block above is tested too, so a cell whose upper neighbour is a door or gate also
        // counts.
        BlockState state = world.getBlockState(pos);
        // Doors and gates count as passages, open or closed
        if (isDoor(state) || isDoor(world.getBlockState(pos.above()))) {
            return true;
        }
        // Otherwise an open space that is narrow enough along one axis to be a doorway rather than open ground
        return isOpen(world, pos) && (isNarrow(world, pos, Direction.EAST) || isNarrow(world, pos, Direction.SOUTH));
    }

    /** Whether the run of open space through {@code pos} along {@code axis} is short enough to be a doorway. */
    private static boolean isNarrow(ServerLevel world, BlockPos pos, Direction axis) {
        // The opening's width is pos plus the open run on each side. A one-wide gap between walls
        // gives 1 + 0 + 0 = 1; a two-wide gap gives 1 + 1 + 0 = 2; open ground gives 1 + 3 + 3 =
        // 7, above MAX_GAP.
        return 1 + run(world, pos, axis) + run(world, pos, axis.getOpposite()) <= MAX_GAP;
    }

    /**
     * How many consecutive open blocks lie from {@code pos} in {@code dir}, counting at most
     * {@link #MAX_GAP} so a wide-open area is never fully measured.
     */
    private static int run(ServerLevel world, BlockPos pos, Direction dir) {
        // The cursor steps before the first test, so pos itself is never counted; an unloaded
        // block ends the run like a solid one.
        BlockPos.MutableBlockPos cursor = pos.mutable();
        for (int count = 0; count < MAX_GAP; count++) {
            cursor.move(dir);
            if (!Interior.isLoaded(world, cursor) || !isOpen(world, cursor)) {
                return count;
            }
        }
        // Reaching the cap means at least MAX_GAP open blocks on that side, which alone pushes
        // isNarrow past the limit (1 + 3 > 3).
        return MAX_GAP;
    }

    /**
     * Whether the block at {@code pos} is open space a mob can pass through: a door, gate or bed, or a
     * block without fluid whose collision shape is at most {@link #STEP_HEIGHT} high and with a passable
     * block above it.
     */
    private static boolean isOpen(ServerLevel world, BlockPos pos) {
        // Loading isn't checked here; run checks it before calling, and isPassage returns early
        // for unloaded blocks.
        BlockState state = world.getBlockState(pos);

        // Doors, gates and beds always count as open
        if (isDoor(state) || state.getBlock() instanceof BedBlock) return true;

        // No fluid, a low collision shape (air, carpets, slabs) and a passable block above
        return state.getFluidState().isEmpty()
                && state.getCollisionShape(world, pos).max(Direction.Axis.Y) <= STEP_HEIGHT
                && Interior.isPassable(world, pos.above());
    }

    /**
     * The tags match the block itself, so open and closed doors and gates both count.
     */
    private static boolean isDoor(BlockState state) {
        return state.is(BlockTags.DOORS) || state.is(BlockTags.FENCE_GATES);
    }
}
