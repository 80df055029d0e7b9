/*
 * Lights a structure's hand-built rooms by the style its story gives each piece, a few pieces per
 * call, like InteriorLights.lightPieces. A chandelier hangs lanterns at the room's centre and
 * around it, all or nothing; a hanging room gets one lantern under the ceiling nearest its centre;
 * a wall-only room gets lanterns on posts along its walls, each beyond the reach of those already
 * standing. Placement, undo and reach come from one InteriorLights instance, so every block goes
 * through record.changes and every lantern into record.lights.
 */
package com.garnorio.newtenants.site;

import com.garnorio.newtenants.tenant.Interior;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

import org.jetbrains.annotations.Nullable;

/**
 * Places lanterns room by room, in the {@link RoomLighting} the story gives each piece.
 */
final class RoomLights {

    /** Horizontal distance of a chandelier's outer lanterns from its centre. */
    private static final int ARM = 2;

    private RoomLights() {
    }

    /**
     * Lights up to {@link InteriorLights#PIECES_PER_CHECK} loaded pieces not lit yet, each marked lit
     * before anything is placed. Returns whether any piece was processed.
     */
    static boolean lightPieces(Site site, SiteRecord record) {
        List<StructurePiece> pieces = site.start().getPieces();
        List<Integer> chosen = new ArrayList<>();
        for (int i = 0; i < pieces.size() && chosen.size() < InteriorLights.PIECES_PER_CHECK; i++) {
            BoundingBox box = pieces.get(i).getBoundingBox();
            if (record.litPieces.contains(i) || !Interior.isLoaded(site.world(), box.inflatedBy(1))) continue;
            chosen.add(i);
            record.litPieces.add(i);
        }
        if (chosen.isEmpty()) return false;
        List<RoomLighting> styles = site.story().roomLighting(site);
        InteriorLights lights = new InteriorLights(site, record);
        for (int i : chosen) {
            // A piece the story gives no style stays as it is.
            if (i >= styles.size()) continue;
            BoundingBox room = pieces.get(i).getBoundingBox();
            switch (styles.get(i)) {
                case CHANDELIER -> chandelier(site.world(), lights, room);
                case HANGING -> hanging(site.world(), lights, room);
                case WALL_ONLY -> wallOnly(site.world(), lights, record, room);
            }
        }
        return true;
    }

    /** Lanterns around the centre first, then the centre; without the centre the others come down. */
    private static void chandelier(ServerLevel world, InteriorLights lights, BoundingBox room) {
        BlockPos centre = room.getCenter();
        List<InteriorLights.Placed> hung = new ArrayList<>();
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos arm = centre.relative(side, ARM);
            InteriorLights.Placed placed = hang(world, lights, room, arm.getX(), arm.getZ(), false);
            if (placed != null) hung.add(placed);
        }
        if (hang(world, lights, room, centre.getX(), centre.getZ(), false) == null) hung.forEach(lights::undo);
    }

    /** One lantern right under the ceiling, in the column nearest the centre that takes one. */
    private static void hanging(ServerLevel world, InteriorLights lights, BoundingBox room) {
        BlockPos centre = room.getCenter();
        List<BlockPos> columns = new ArrayList<>();
        for (int x = room.minX(); x <= room.maxX(); x++) {
            for (int z = room.minZ(); z <= room.maxZ(); z++) columns.add(new BlockPos(x, centre.getY(), z));
        }
        columns.sort(Comparator.comparingDouble(column -> column.distSqr(centre)));
        for (BlockPos column : columns) {
            if (hang(world, lights, room, column.getX(), column.getZ(), true) != null) return;
        }
    }

    /**
     * Hangs a lantern in the lowest cell of the column that leaves two free cells below it and has a
     * ceiling within chain reach ({@link InteriorLights#PLACED_CHAIN}), or, when {@code underCeiling},
     * in the lowest such cell right under the ceiling.
     */
    @Nullable
    private static InteriorLights.Placed hang(ServerLevel world, InteriorLights lights, BoundingBox room,
                                              int x, int z, boolean underCeiling) {
        for (int y = room.minY() + 2; y <= room.maxY(); y++) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!Interior.isPassable(world, pos.below()) || !Interior.isPassable(world, pos.below(2))) continue;
            int chain = lights.hangChain(pos);
            if (chain == InteriorLights.NONE || underCeiling && chain != 0) continue;
            return lights.placeHanging(pos);
        }
        return null;
    }

    /** Lanterns on posts along the walls, each where no lantern standing in the room reaches. */
    private static void wallOnly(ServerLevel world, InteriorLights lights, SiteRecord record, BoundingBox room) {
        LongSet lit = new LongOpenHashSet();
        for (BlockPos lantern : record.lights) {
            if (room.isInside(lantern) && world.getBlockState(lantern).is(Blocks.LANTERN)) {
                lit.addAll(lights.reach(lantern, InteriorLights.LIT_REACH).keySet());
            }
        }
        for (int y = room.minY(); y <= room.maxY(); y++) {
            for (int x = room.minX(); x <= room.maxX(); x++) {
                for (int z = room.minZ(); z <= room.maxZ(); z++) {
                    BlockPos post = new BlockPos(x, y, z);
                    if (lit.contains(post.above().asLong()) || !lights.canPostAt(post)) continue;
                    InteriorLights.Placed placed = lights.placePost(post.above());
                    if (placed != null) lit.addAll(lights.reach(placed.lantern(), InteriorLights.LIT_REACH).keySet());
                }
            }
        }
    }
}
