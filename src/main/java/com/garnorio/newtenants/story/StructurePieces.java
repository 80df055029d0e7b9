/*
 * Turns structure pieces into world positions and boxes for the stories. local maps piece-relative
 * coordinates into world ones through the piece's orientation. largest and largestIndex pick
 * pieces by volume, and boxes and firstOf hand back boxes in the order the start lists its pieces.
 */
package com.garnorio.newtenants.story;

import java.util.List;
import java.util.function.IntPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

import org.jetbrains.annotations.Nullable;

/**
 * Piece-level helpers over a structure’s pieces: local-frame block coordinates (the
 * bounding box only bounds—the orientation transforms into it), the largest piece, every
 * piece’s box, and “the first piece of this type” (the portal room, the library).
 */
final class StructurePieces {

    private StructurePieces() {
    }

    /** A world position by coordinates in the piece’s OWN frame; for a south-facing piece
     *  (0,0,0) is its north-west-bottom corner. */
    static BlockPos local(StructurePiece piece, int x, int y, int z) {
        BoundingBox box = piece.getBoundingBox();
        // A piece with no orientation is treated as facing south, where local coordinates add
        // straight onto the box minimum.
        Direction dir = piece.getOrientation() == null ? Direction.SOUTH : piece.getOrientation();
        // Example on a box from (100,64,200) to (106,70,208) with local (2,2,5): facing WEST gives
        // (101,66,202), facing NORTH gives (102,66,203), facing SOUTH gives (102,66,205).
        int worldX = switch (dir) {
            case WEST -> box.maxX() - z;
            case EAST -> box.minX() + z;
            default -> box.minX() + x;
        };
        int worldZ = switch (dir) {
            case NORTH -> box.maxZ() - z;
            case WEST, EAST -> box.minZ() + x;
            default -> box.minZ() + z;
        };
        return new BlockPos(worldX, box.minY() + y, worldZ);
    }

    /** The largest piece (by volume), or {@code null} when the start has no pieces. */
    @Nullable
    static BoundingBox largest(StructureStart start) {
        int index = largestIndex(start, i -> true);
        return index < 0 ? null : start.getPieces().get(index).getBoundingBox();
    }

    /** Index of the largest piece passing {@code include} (first-largest wins ties); -1 none qualify. */
    static int largestIndex(StructureStart start, IntPredicate include) {
        List<StructurePiece> pieces = start.getPieces();
        int best = -1;
        // Starting at -1 lets the first included piece take the lead over the empty starting
        // value.
        long bestVolume = -1;
        for (int i = 0; i < pieces.size(); i++) {
            long volume = volume(pieces.get(i).getBoundingBox());
            // Strict greater-than keeps the earlier piece on equal volumes.
            if (include.test(i) && volume > bestVolume) {
                best = i;
                bestVolume = volume;
            }
        }
        return best;
    }

    /** Every piece’s box. */
    static List<BoundingBox> boxes(StructureStart start) {
        return start.getPieces().stream().map(StructurePiece::getBoundingBox).toList();
    }

    /** The first piece of {@code type}, or {@code null} when the structure lacks one. */
    @Nullable
    static BoundingBox firstOf(StructureStart start, StructurePieceType type) {
        // Returns the box of the first match in the start's piece order, not the piece itself, so
        // callers needing the orientation must search the pieces directly.
        return start.getPieces().stream()
                .filter(piece -> piece.getType() == type)
                .map(StructurePiece::getBoundingBox)
                .findFirst()
                .orElse(null);
    }

    /** Box volume in blocks. */
    private static long volume(BoundingBox box) {
        // Widening the first span to long keeps the product from overflowing int on large boxes.
        return (long) box.getXSpan() * box.getYSpan() * box.getZSpan();
    }
}
