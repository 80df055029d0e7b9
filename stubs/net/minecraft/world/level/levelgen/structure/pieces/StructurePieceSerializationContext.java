/* Stand-in for the game's StructurePieceSerializationContext: pieces need nothing from it here. */
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.server.level.ServerLevel;

public final class StructurePieceSerializationContext {
    private StructurePieceSerializationContext() {
    }

    public static StructurePieceSerializationContext fromLevel(ServerLevel level) {
        return new StructurePieceSerializationContext();
    }
}
