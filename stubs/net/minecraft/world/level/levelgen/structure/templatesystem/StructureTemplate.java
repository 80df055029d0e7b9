/* Stand-in for the game's StructureTemplate: maps template-local positions through the settings. */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;

public final class StructureTemplate {
    private StructureTemplate() {
    }

    /** The local position rotated about the template origin (no mirroring). */
    public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos pos) {
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        return switch (settings.getRotation()) {
            case CLOCKWISE_90 -> new BlockPos(-z, y, x);
            case CLOCKWISE_180 -> new BlockPos(-x, y, -z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(z, y, -x);
            case NONE -> new BlockPos(x, y, z);
        };
    }
}
