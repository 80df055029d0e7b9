/* Stand-in for the game's StructureManager: answers whether a start has a piece at a position. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    public boolean structureHasPieceAt(BlockPos pos, StructureStart start) {
        return start.getPieces().stream().anyMatch(piece -> piece.getBoundingBox().isInside(pos));
    }
}
