/*
 * Places one bed per villager tenant that can currently be found in the world. Each structure
 * piece is scanned for bed slots: an air head and foot on sturdy floor, the headboard against a
 * wall two blocks high, and both cells clear of passages and entities. Rooms are ranked by how
 * many non-touching slots they hold. Beds then go either all into one preferred room or across
 * rooms from largest to smallest, and every bed is written through the record's change log and
 * listed in record.beds.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.Doorways;
import com.garnorio.newtenants.tenant.Interior;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Beds for a settlement's villager residents: one bed per living villager tenant, placed in the
 * structure's rooms.
 */
final class Dormitory {
    private Dormitory() {}

    /**
     * Places the settlement's beds, all of the same block.
     *
     * @param excludedTypes room pieces to keep clear
     */
    static void furnish(Site site, SiteRecord record, Block bedBlock,
                        @Nullable StructurePieceType preferredType,
                        Set<StructurePieceType> excludedTypes) {
        // Every room and bed number gets the same block, pieces are excluded by type, and all
        // layers of each piece are scanned.
        furnish(site, record, (room, bed) -> bedBlock, preferredType,
            piece -> excludedTypes.contains(piece.getType()), false);
    }

    /**
     * Places the settlement's beds, each in the block {@code color} names for its room and slot.
     *
     * <p>Rooms are sorted by how many beds they can hold, largest first. If a room of the preferred
     * type can take everyone, only that room is used; otherwise beds fill the rooms in that order.
     * Pieces whose surroundings are not loaded are skipped.
     *
     * @param preferredType room type to prefer, when one can take everyone
     * @param excludedPiece pieces to keep clear
     * @param useGroundFloor true to place beds only on the layer just above a piece's bottom
     */
    static void furnish(Site site, SiteRecord record, BedColor color,
                        @Nullable StructurePieceType preferredType,
                        Predicate<StructurePiece> excludedPiece, boolean useGroundFloor) {
        // Only tenants that the world can find and that are Villagers count; a missing entity
        // fails the instanceof test and gets no bed.
        int residents = countVillagers(site, record);
        if (residents <= 0) return;

        List<StructurePiece> pieces = site.start().getPieces();
        List<Room> rooms = new ArrayList<>();
        for (int i = 0; i < pieces.size(); i++) {
            StructurePiece piece = pieces.get(i);
            BoundingBox room = piece.getBoundingBox();
            if (excludedPiece.test(piece)) continue;
            // The box is inflated by one because the slot checks read cells just outside it, such
            // as the floor below and the wall behind the headboard.
            if (!Interior.isLoaded(site.world(), room.inflatedBy(1))) continue;

            List<Slot> slots = slots(site, room, useGroundFloor);
            // Capacity is a greedy count of mutually non-touching slots in scan order, not a true
            // maximum.
            int capacity = choose(slots, List.of(), Integer.MAX_VALUE).size();
            if (capacity > 0) {
                // The piece's list index is stored so BedColor receives the same room number after
                // the rooms are sorted.
                rooms.add(new Room(i, piece.getType(), slots, capacity));
            }
        }
        // The sort is stable, so rooms with equal capacity keep their piece order.
        rooms.sort(Comparator.comparingInt(Room::capacity).reversed());

        // After sorting, the first match is the largest preferred room. For example, with 3
        // residents and preferred rooms of capacity 5 and 2, the room of 5 takes everyone.
        Room single = rooms.stream()
            .filter(room -> room.type() == preferredType && room.capacity() >= residents)
            .findFirst().orElse(null);

        List<Slot> placed = new ArrayList<>();
        for (Room room : single != null ? List.of(single) : rooms) {
            if (placed.size() >= residents) break;
            // Picking against all earlier placements stops beds in neighbouring rooms from
            // touching across a shared border; the limit is the number still without a bed.
            List<Slot> fresh = choose(room.slots(), placed, residents - placed.size());
            for (int i = 0; i < fresh.size(); i++) {
                // Bed numbers restart at 0 in each room.
                place(site.world(), record, color.bed(room.index(), i), fresh.get(i));
            }
            placed.addAll(fresh);
        }
    }

    private static int countVillagers(Site site, SiteRecord record) {
        int count = 0;
        for (UUID uuid : record.tenants) {
            if (site.world().getEntity(uuid) instanceof Villager) count++;
        }
        return count;
    }

    /** Picks the bed block for a room index and bed number. */
    @FunctionalInterface interface BedColor { Block bed(int room, int slot); }

    private static List<Slot> slots(Site site, BoundingBox room, boolean useGroundFloor) {
        List<Slot> slots = new ArrayList<>();
        // With useGroundFloor only the layer y = minY + 1 is scanned (for minY 64, only y = 65);
        // otherwise every layer from minY to maxY is scanned.
        int lastFloor = useGroundFloor ? room.minY() + 1 : room.maxY();
        for (int y = useGroundFloor ? room.minY() + 1 : room.minY(); y <= lastFloor; y++) {
            for (int x = room.minX(); x <= room.maxX(); x++) {
                for (int z = room.minZ(); z <= room.maxZ(); z++) {
                    BlockPos head = new BlockPos(x, y, z);
                    if (!Interior.isLoaded(site.world(), head)) continue;
                    if (!isAirOnFloor(site.world(), head)) continue;
                    if (Doorways.isNearPassage(site.world(), head)) continue;
                    // All four orientations of a head cell may be kept; they share a head, so
                    // choose keeps at most one of them.
                    for (Direction facing : Direction.Plane.HORIZONTAL) {
                        Slot slot = new Slot(head, facing);
                        // The foot must also lie inside the piece, or a bed could reach into the
                        // next room.
                        if (room.isInside(slot.foot()) && isFree(site, slot)) slots.add(slot);
                    }
                }
            }
        }
        return slots;
    }

    private static boolean isFree(Site site, Slot slot) {
        ServerLevel world = site.world();
        BlockPos head = slot.head();
        BlockPos foot = slot.foot();
        // The head points in the facing direction, so this is the cell past the pillow, where the
        // headboard's wall must be.
        BlockPos behind = head.relative(slot.facing());

        if (!Interior.isLoaded(world, foot) || !Interior.isLoaded(world, behind)) return false;
        if (!isAirOnFloor(world, foot)) return false;
        // The headboard needs a solid wall two blocks high behind it.
        if (!isWall(world, behind, slot.facing())) return false;
        if (!isWall(world, behind.above(), slot.facing())) return false;
        if (Doorways.isNearPassage(world, foot)) return false;
        if (!Interior.isInside(world, site.bounds(), head)) return false;
        if (!Interior.isInside(world, site.bounds(), foot)) return false;
        // The cell past the foot must stay walkable.
        BlockPos beyond = foot.relative(slot.facing().getOpposite());
        if (!Interior.isWalkable(world, beyond)) return false;
        // Any entity in the head or foot cell rules the slot out.
        if (!world.getEntities(null, new AABB(head)).isEmpty()) return false;
        if (!world.getEntities(null, new AABB(foot)).isEmpty()) return false;
        return true;
    }

    private static boolean isAirOnFloor(ServerLevel world, BlockPos pos) {
        BlockPos below = pos.below();
        return world.getBlockState(pos).isAir()
            && world.getBlockState(below).isFaceSturdy(world, below, Direction.UP);
    }

    private static boolean isWall(ServerLevel world, BlockPos cell, Direction toward) {
        // The face tested is the wall cell's side that looks back toward the bed.
        return world.getBlockState(cell).isFaceSturdy(world, cell, toward.getOpposite());
    }

    /** Picks up to {@code max} slots that touch neither each other nor any slot in {@code against}. */
    private static List<Slot> choose(List<Slot> slots, List<Slot> against, int max) {
        List<Slot> chosen = new ArrayList<>();
        for (Slot slot : slots) {
            if (chosen.size() >= max) break;
            if (!isApart(slot, against) || !isApart(slot, chosen)) continue;
            chosen.add(slot);
        }
        return chosen;
    }

    private static boolean isApart(Slot slot, List<Slot> against) {
        // Two slots touch when any of their cells are within one block of each other horizontally
        // on the same layer, so beds keep at least one empty cell between them.
        return against.stream().noneMatch(other -> other.touches(slot));
    }

    private static void place(ServerLevel world, SiteRecord record, Block bedBlock, Slot slot) {
        // A slot whose head or foot is no longer air is skipped and no bed is written.
        if (!world.getBlockState(slot.head()).isAir()) return;
        if (!world.getBlockState(slot.foot()).isAir()) return;

        BlockState foot = bedBlock.defaultBlockState()
            .setValue(BedBlock.FACING, slot.facing())
            .setValue(BedBlock.PART, BedPart.FOOT);
        // The foot half is written first and the head reuses its state with only PART changed, so
        // both halves share the same facing.
        record.changes.set(world, slot.foot(), foot);
        record.changes.set(world, slot.head(), foot.setValue(BedBlock.PART, BedPart.HEAD));
        // Only the head cell is recorded; Inhabited.bedCells derives the foot and the cell past it
        // from the placed state.
        record.beds.add(slot.head());
    }

    private record Room(int index, StructurePieceType type, List<Slot> slots, int capacity) {}

    /** A bed: its pillow cell and the direction it faces. */
    private record Slot(BlockPos head, Direction facing) {
        /**
         * For a bed facing north with its head at (0, 64, 0), the foot is one step south at (0,
         * 64, 1).
         */
        BlockPos foot() { return head.relative(facing.getOpposite()); }

        boolean touches(Slot other) {
            return isNear(head, other.head) || isNear(head, other.foot())
                || isNear(foot(), other.head) || isNear(foot(), other.foot());
        }

        private static boolean isNear(BlockPos a, BlockPos b) {
            // Cells at different heights never count as near. At the same height, a head at (0,
            // 64, 0) is near one at (1, 64, 1) but not one at (2, 64, 0).
            return a.getY() == b.getY()
                && Math.abs(a.getX() - b.getX()) <= 1
                && Math.abs(a.getZ() - b.getZ()) <= 1;
        }
    }
}
