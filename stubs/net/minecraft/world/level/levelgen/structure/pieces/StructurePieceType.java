/*
 * Stand-in for the game's StructurePieceType: the piece types the stories name, plus one type per
 * other name the console's `piece` command uses.
 */
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.HashMap;
import java.util.Map;

public final class StructurePieceType {
    private static final Map<String, StructurePieceType> BY_NAME = new HashMap<>();
    public static final StructurePieceType SWAMPLAND_HUT = byName("swampland_hut");
    public static final StructurePieceType JUNGLE_PYRAMID_PIECE = byName("jungle_pyramid_piece");
    public static final StructurePieceType STRONGHOLD_LIBRARY = byName("stronghold_library");
    public static final StructurePieceType STRONGHOLD_PORTAL_ROOM = byName("stronghold_portal_room");
    public static final StructurePieceType STRONGHOLD_ROOM_CROSSING = byName("stronghold_room_crossing");
    public static final StructurePieceType WOODLAND_MANSION_PIECE = byName("woodland_mansion_piece");
    public static final StructurePieceType RUINED_PORTAL = byName("ruined_portal");
    public static final StructurePieceType IGLOO = byName("igloo");

    private final String name;

    private StructurePieceType(String name) {
        this.name = name;
    }

    /** The type by its lower-case name; one type per name. */
    public static StructurePieceType byName(String name) {
        return BY_NAME.computeIfAbsent(name, StructurePieceType::new);
    }

    @Override
    public String toString() {
        return name;
    }
}
