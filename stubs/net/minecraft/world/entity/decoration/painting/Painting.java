/* Stand-in for the game's Painting: a 2x1 or 1x1 picture flat against a wall; create picks the widest that fits. */
package net.minecraft.world.entity.decoration.painting;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Painting extends HangingEntity {
    private static final double DEPTH = 1.0 / 16.0;
    private Direction facing = Direction.SOUTH;
    private int width = 1;

    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    /** A painting in cell pos facing out of the wall behind it, 2 wide (to the facing's clockwise side) if that fits, else 1. */
    public static Optional<Painting> create(Level level, BlockPos pos, Direction facing) {
        for (int width = 2; width >= 1; width--) {
            if (fits(level, pos, facing, width)) {
                Painting painting = new Painting(EntityTypes.PAINTING, level);
                painting.facing = facing;
                painting.width = width;
                painting.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
                return Optional.of(painting);
            }
        }
        return Optional.empty();
    }

    /** Every cell empty with a sturdy wall face behind it, and no other hanging entity in the way. */
    private static boolean fits(Level level, BlockPos pos, Direction facing, int width) {
        for (int i = 0; i < width; i++) {
            BlockPos cell = pos.relative(facing.getClockWise(), i);
            BlockPos wall = cell.relative(facing.getOpposite());
            if (!level.isEmptyBlock(cell) || !level.getBlockState(wall).isFaceSturdy(level, wall, facing)) return false;
        }
        return level.getEntitiesOfClass(HangingEntity.class, box(pos, facing, width), entity -> true).isEmpty();
    }

    private static AABB box(BlockPos pos, Direction facing, int width) {
        BlockPos end = pos.relative(facing.getClockWise(), width - 1);
        double minX = Math.min(pos.getX(), end.getX()), maxX = Math.max(pos.getX(), end.getX()) + 1;
        double minZ = Math.min(pos.getZ(), end.getZ()), maxZ = Math.max(pos.getZ(), end.getZ()) + 1;
        // Only the slab of the cells against the wall (the side opposite the facing).
        switch (facing) {
            case SOUTH -> maxZ = minZ + DEPTH;
            case NORTH -> minZ = maxZ - DEPTH;
            case EAST -> maxX = minX + DEPTH;
            case WEST -> minX = maxX - DEPTH;
            default -> { }
        }
        return new AABB(minX, pos.getY(), minZ, maxX, pos.getY() + 1, maxZ);
    }

    @Override
    public AABB getBoundingBox() {
        return box(blockPosition(), facing, width);
    }
}
