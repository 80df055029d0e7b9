/* Stand-in for the game's VoxelShape: a block's collision shape, reduced to its height (0 for none). */
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

public final class VoxelShape {
    private final double height;

    public VoxelShape(double height) {
        this.height = height;
    }

    public boolean isEmpty() {
        return height <= 0;
    }

    /** The highest coordinate on an axis (the height on Y); negative infinity for an empty shape. */
    public double max(Direction.Axis axis) {
        return isEmpty() ? Double.NEGATIVE_INFINITY : axis == Direction.Axis.Y ? height : 1;
    }
}
