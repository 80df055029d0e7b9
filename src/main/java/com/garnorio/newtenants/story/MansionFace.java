/*
 * Recolours the illager face built into certain Woodland Mansion template pieces so that it reads
 * as a villager's. Each matching piece has a face corner and facing direction listed in FACES.
 * Every cell of the face layout, plus a two-block nose standing out from the face, is mapped from
 * template coordinates to world coordinates. A block is swapped only when it still holds the
 * illager block for its role, and each swap goes through record.changes.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.Interior;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Recolours the illager face built into some Woodland Mansion pieces into a
 * villager's: each block of the face that still has its illager colour is
 * swapped for the villager colour of its role.
 */
final class MansionFace {
    /**
     * The face's layout: S skin, B brow, W eye white, I iris.
     * Rows run from the bottom; columns from the left.
     */
    private static final String[] ROWS_FROM_BOTTOM = {
        "SSSSS",
        "SSSSS",
        "WISIW",
        "BBBBB",
        "SSSSS",
        "SSSSS",
        "SSSSS",
    };

    /** The nose stands one block out from the face, in this column, this many rows from the bottom up. */
    private static final int NOSE_COLUMN = 2;
    /**
     * With NOSE_COLUMN 2 and NOSE_HEIGHT 2, the nose covers rows 0 and 1. For example, for the
     * 1x2_b5 face with origin (1,1,0) looking SOUTH, it sits at template (3,1,1) and (3,2,1).
     */
    private static final int NOSE_HEIGHT = 2;

    /**
     * The pieces with a face: the template's name, the face's bottom-left
     * corner in template coordinates, and the direction the face looks.
     */
    private static final List<Face> FACES = List.of(
            new Face("1x2_b5", new BlockPos(1, 1, 0), Direction.SOUTH),
            new Face("1x2_c_stairs", new BlockPos(1, 12, 0), Direction.SOUTH),
            new Face("1x2_d_stairs", new BlockPos(1, 12, 14), Direction.NORTH),
            new Face("2x2_a3", new BlockPos(5, 1, 8), Direction.NORTH));

    private MansionFace() {
    }

    static void recolor(ServerLevel world, SiteRecord record, TemplateStructurePiece piece, String template) {
        for (Face face : FACES) {
            // Every FACES entry whose template name matches is recoloured; a template with no
            // entry is left alone.
            if (face.template().equals(template)) {
                recolor(world, record, piece, face);
            }
        }
    }

    private static void recolor(ServerLevel world, SiteRecord record, TemplateStructurePiece piece, Face face) {
        for (int row = 0; row < ROWS_FROM_BOTTOM.length; row++) {
            for (int column = 0; column < ROWS_FROM_BOTTOM[row].length(); column++) {
                Role role = role(ROWS_FROM_BOTTOM[row].charAt(column));
                // The layout runs along template X, with rows along Y, at the face's Z. For
                // example, the iris at row 2, column 1 of the face with origin (1,1,0) is at
                // template (2,3,0).
                swap(world, record, piece, face.origin().offset(column, row, 0), role);
            }
        }
        for (int row = 0; row < NOSE_HEIGHT; row++) {
            swap(world, record, piece, face.origin().offset(NOSE_COLUMN, row, 0).relative(face.out()), Role.NOSE);
        }
    }

    private static void swap(ServerLevel world, SiteRecord record, TemplateStructurePiece piece, BlockPos local, Role role) {
        if (role.illager == role.villager) {
            // Same colour for both faces: nothing to change.
            return;
        }
        // calculateRelativePosition applies the piece's rotation and mirroring, and adding
        // templatePosition then turns the template coordinate into a world position.
        BlockPos pos = StructureTemplate.calculateRelativePosition(piece.placeSettings(), local)
                .offset(piece.templatePosition());
        // Blocks in unloaded chunks, or blocks that no longer hold the illager block for their
        // role, are left untouched.
        if (!Interior.isLoaded(world, pos) || !world.getBlockState(pos).is(role.illager)) {
            return;
        }
        record.changes.set(world, pos, role.villager.defaultBlockState());
    }

    private static Role role(char symbol) {
        return switch (symbol) {
            case 'W' -> Role.EYE;
            case 'I' -> Role.IRIS;
            case 'B' -> Role.BROW;
            default -> Role.SKIN;
        };
    }

    /**
     * Each role pairs the illager block expected in the structure with its villager replacement.
     * EYE and IRIS use the same block for both, so swap skips them.
     */
    private enum Role {
        SKIN(Blocks.WOOL.lightGray(), Blocks.DYED_TERRACOTTA.white()),
        BROW(Blocks.WOOL.gray(), Blocks.WOOL.black()),
        EYE(Blocks.WOOL.white(), Blocks.WOOL.white()),
        IRIS(Blocks.WOOL.green(), Blocks.WOOL.green()),
        NOSE(Blocks.WOOL.black(), Blocks.TERRACOTTA);

        private final Block illager;
        private final Block villager;

        Role(Block illager, Block villager) {
            this.illager = illager;
            this.villager = villager;
        }
    }

    private record Face(String template, BlockPos origin, Direction out) {
    }
}
