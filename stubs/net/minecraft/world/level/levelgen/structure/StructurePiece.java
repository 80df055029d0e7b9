/* Stand-in for the game's StructurePiece: a piece's type, box and facing. */
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

import org.jetbrains.annotations.Nullable;

public class StructurePiece {
    private final StructurePieceType type;
    private final BoundingBox box;
    @Nullable
    private final Direction orientation;

    public StructurePiece(StructurePieceType type, BoundingBox box, @Nullable Direction orientation) {
        this.type = type;
        this.box = box;
        this.orientation = orientation;
    }

    public StructurePieceType getType() {
        return type;
    }

    public BoundingBox getBoundingBox() {
        return box;
    }

    @Nullable
    public Direction getOrientation() {
        return orientation;
    }

    /**
     * Writes only the id; the game's piece also saves its box, facing and depth, plus
     * piece-specific data.
     */
    public CompoundTag createTag(StructurePieceSerializationContext context) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", type.toString());
        return tag;
    }
}
