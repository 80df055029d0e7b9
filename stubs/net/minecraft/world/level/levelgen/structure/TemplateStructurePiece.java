/* Stand-in for the game's TemplateStructurePiece: a piece placed from a named template. */
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;

public class TemplateStructurePiece extends StructurePiece {
    private final String templateName;
    private final BlockPos templatePosition;
    private final StructurePlaceSettings placeSettings;

    public TemplateStructurePiece(StructurePieceType type, BoundingBox box, Direction facing, String templateName,
            BlockPos templatePosition, StructurePlaceSettings placeSettings) {
        super(type, box, facing);
        this.templateName = templateName;
        this.templatePosition = templatePosition;
        this.placeSettings = placeSettings;
    }

    public BlockPos templatePosition() {
        return templatePosition;
    }

    public StructurePlaceSettings placeSettings() {
        return placeSettings;
    }

    @Override
    public CompoundTag createTag(StructurePieceSerializationContext context) {
        CompoundTag tag = super.createTag(context);
        // Adds only the template name; the game's piece also saves the template position and
        // rotation.
        tag.putString("Template", templateName);
        return tag;
    }
}
