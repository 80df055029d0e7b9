/*
 * Houses villagers in a friendly stronghold, piece by piece. pending lists the loaded pieces not
 * yet furnished; strip clears their cobwebs, spawners and lava and swaps iron doors and bars for
 * wood; decorate gives each a painting, rooms a carpet ring, pots and a lamp when dark, and records
 * the piece as furnished. Beds go one colour per room, on the ground floor, away from the portal
 * room and the library; job blocks go to the library and room crossings first. Every block change
 * goes through record.changes, so a reset puts the stronghold back.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.Interior;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * Refits a stronghold's pieces for villagers: stripped of its defences, with beds, decoration and
 * job blocks.
 */
final class StrongholdHousing {
    /** The wooden fence that replaces iron bars and carries the lantern posts. */
    static final Block FENCE = Blocks.OAK_FENCE;

    /** Bed colours, one per room by its index. */
    private static final List<Block> BEDS = List.of(Blocks.BED.red(), Blocks.BED.blue(), Blocks.BED.green());
    private static final Block CARPET = Blocks.CARPET.red();
    private static final int CARPET_RADIUS = 2;
    private static final int POTS = 2;
    /** Block light below which a room's middle gets a lamp. */
    private static final int DARK = 8;
    /** Mixed with the piece index, so a piece is decorated the same way after a restart. */
    private static final long DECOR_SALT = 0x6A09E667F3BCC909L;

    private StrongholdHousing() {
    }

    /** Indexes, in piece order, of the pieces not furnished yet whose surroundings are loaded. */
    static List<Integer> pending(Site site, SiteRecord record) {
        List<StructurePiece> pieces = site.start().getPieces();
        List<Integer> pending = new ArrayList<>();
        for (int i = 0; i < pieces.size(); i++) {
            if (!record.furnishedPieces.contains(i)
                    && Interior.isLoaded(site.world(), pieces.get(i).getBoundingBox().inflatedBy(1))) {
                pending.add(i);
            }
        }
        return pending;
    }

    /** Clears cobwebs, spawners and lava, and swaps iron doors and bars for wood. */
    static void strip(Site site, SiteRecord record, List<Integer> pieces) {
        for (int index : pieces) {
            BoundingBox box = site.start().getPieces().get(index).getBoundingBox();
            Inhabited.clearRemoved(site, record, box);
            Inhabited.replace(site, record, box, Inhabited.SPAWNERS, Blocks.AIR.defaultBlockState());
            Inhabited.replace(site, record, box, Inhabited.LAVA, Blocks.AIR.defaultBlockState());
            Inhabited.replaceDoors(site, record, box, Blocks.OAK_DOOR);
            Inhabited.replaceBars(site, record, box, FENCE);
        }
    }

    /** Beds on the ground floor, one colour per room, room crossings preferred. */
    static void furnishBeds(Site site, SiteRecord record) {
        Dormitory.furnish(site, record, (room, slot) -> BEDS.get(room % BEDS.size()),
                StructurePieceType.STRONGHOLD_ROOM_CROSSING,
                piece -> piece.getType() == StructurePieceType.STRONGHOLD_PORTAL_ROOM
                        || piece.getType() == StructurePieceType.STRONGHOLD_LIBRARY, true);
    }

    /** Decorates each piece and records it as furnished. */
    static void decorate(Site site, SiteRecord record, List<Integer> pieces) {
        for (int index : pieces) {
            StructurePiece piece = site.start().getPieces().get(index);
            BoundingBox box = piece.getBoundingBox();
            RandomSource random = site.random(DECOR_SALT ^ index);
            if (piece.getType() == StructurePieceType.STRONGHOLD_ROOM_CROSSING) {
                RoomDecor.carpet(site, record, box, CARPET_RADIUS, CARPET);
                RoomDecor.placePots(site, record, box, POTS, random);
                lamp(site, record, box);
            }
            RoomDecor.hangPainting(site, box, random);
            record.furnishedPieces.add(index);
        }
    }

    /** A lamp post on the room's middle floor cell, when that cell is dark. */
    private static void lamp(Site site, SiteRecord record, BoundingBox box) {
        BlockPos centre = box.getCenter();
        for (int y = box.minY() + 1; y <= box.maxY(); y++) {
            BlockPos pos = new BlockPos(centre.getX(), y, centre.getZ());
            if (!Inhabited.isFreeFloor(site.world(), pos)) continue;
            if (site.world().getBrightness(LightLayer.BLOCK, pos) < DARK) RoomDecor.lanternPost(site, record, pos, FENCE);
            return;
        }
    }

    /** The library and room-crossing boxes. */
    static List<BoundingBox> jobRooms(Site site, SiteRecord record) {
        return boxes(site, true);
    }

    /** Every other piece's box but the portal room's. */
    static List<BoundingBox> spareJobRooms(Site site, SiteRecord record) {
        return boxes(site, false);
    }

    private static List<BoundingBox> boxes(Site site, boolean rooms) {
        return site.start().getPieces().stream()
                .filter(piece -> piece.getType() != StructurePieceType.STRONGHOLD_PORTAL_ROOM
                        && rooms == (piece.getType() == StructurePieceType.STRONGHOLD_LIBRARY
                        || piece.getType() == StructurePieceType.STRONGHOLD_ROOM_CROSSING))
                .map(StructurePiece::getBoundingBox)
                .toList();
    }
}
