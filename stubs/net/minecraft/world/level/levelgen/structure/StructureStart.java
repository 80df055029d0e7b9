/* Stand-in for the game's StructureStart: a structure, its start chunk and its pieces. */
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces = new ArrayList<>();

    public StructureStart(Structure structure, ChunkPos chunkPos) {
        this.structure = structure;
        this.chunkPos = chunkPos;
    }

    public Structure getStructure() {
        return structure;
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    public List<StructurePiece> getPieces() {
        return pieces;
    }

    public void addPiece(StructurePiece piece) {
        pieces.add(piece);
    }

    public boolean isValid() {
        return !pieces.isEmpty();
    }

    /** Encloses every piece; a start without pieces covers its start chunk's column. */
    public BoundingBox getBoundingBox() {
        return BoundingBox.encapsulatingBoxes(pieces.stream().map(StructurePiece::getBoundingBox).toList())
                .orElseGet(() -> new BoundingBox(chunkPos.getMinBlockX(), -64, chunkPos.getMinBlockZ(),
                        chunkPos.getMaxBlockX(), 319, chunkPos.getMaxBlockZ()));
    }
}
