/* Stand-in for the game's WoodlandMansionPieces: the mansion's template piece. */
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;

public final class WoodlandMansionPieces {
    private WoodlandMansionPieces() {
    }

    /** Its template position is the box's lowest corner; its rotation follows the facing. */
    public static class WoodlandMansionPiece extends TemplateStructurePiece {
        /**
         * The game's piece takes its position and rotation as given and sizes its box from the
         * template; here both come from the box and facing.
         */
        public WoodlandMansionPiece(BoundingBox box, Direction facing, String templateName) {
            super(StructurePieceType.WOODLAND_MANSION_PIECE, box, facing, templateName,
                    new BlockPos(box.minX(), box.minY(), box.minZ()), new StructurePlaceSettings(rotation(facing)));
        }

        private static Rotation rotation(Direction facing) {
            return switch (facing) {
                case WEST -> Rotation.CLOCKWISE_90;
                case NORTH -> Rotation.CLOCKWISE_180;
                case EAST -> Rotation.COUNTERCLOCKWISE_90;
                default -> Rotation.NONE;
            };
        }
    }
}
