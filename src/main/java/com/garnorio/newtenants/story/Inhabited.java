/*
 * Refits an inhabited site in place. Tag-driven sweeps clear, replace or swap the tagged blocks
 * inside a box; furniture helpers place containers and a bell, undoing the placement if it would
 * leave a recorded bed next to a blocked passage; and floor queries find free, enclosed floor away
 * from beds and passages. Writes go through record.changes, except the direct undo in setNearBeds.
 * The furniture checks read record.beds, so they only account for beds that are already recorded.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.BlockJournal;
import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.Doorways;
import com.garnorio.newtenants.tenant.Interior;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jetbrains.annotations.Nullable;

/**
 * Shared helpers for refurnishing inhabited sites. Every block change goes through the site
 * record's change log.
 */
final class Inhabited {
    private Inhabited() {}

    // --- tag-driven groundwork ---

    /** Blocks cleared to air by {@link #clearRemoved}. */
    static final TagKey<Block> REMOVED = tag("inhabited_removed");

    /** Doors swapped for another door block by {@link #replaceDoors}. */
    static final TagKey<Block> IRON_DOORS = tag("inhabited_iron_doors");

    /** Bars swapped for fences by {@link #replaceBars}. */
    static final TagKey<Block> BARS = tag("inhabited_bars");

    /**
     * What these tags contain comes from block tag data under the new_tenants namespace, not from
     * this code.
     */
    static final TagKey<Block> SPAWNERS = tag("inhabited_spawners");

    static final TagKey<Block> LAVA = tag("inhabited_lava");

    static final TagKey<Block> SOIL_FLOOR = tag("inhabited_soil_floor");

    static final TagKey<Block> GARRISON_FLOOR = tag("garrison_floor");

    static final ResourceKey<LootTable> PANTRY = ResourceKey.create(Registries.LOOT_TABLE,
            Identifier.fromNamespaceAndPath("new_tenants", "chests/inhabited_pantry"));

    /** Turns every block in {@link #REMOVED} within {@code area} into air. */
    static void clearRemoved(Site site, SiteRecord record, BoundingBox area) {
        replace(site, record, area, REMOVED, Blocks.AIR.defaultBlockState());
    }

    /** Sets every block carrying {@code tag} in {@code area} to {@code with}. */
    static void replace(Site site, SiteRecord record, BoundingBox area, TagKey<Block> tag, BlockState with) {
        ServerLevel world = site.world();
        // The positions helper returns nothing unless the whole area is loaded, so an area is
        // either fully replaced or left untouched.
        for (BlockPos pos : positions(world, area, tag)) {
            record.changes.set(world, pos, with);
        }
    }

    /** Swaps tagged doors for {@code door}, keeping their properties. */
    static void replaceDoors(Site site, SiteRecord record, BoundingBox area, Block door) {
        ServerLevel world = site.world();
        for (BlockPos pos : positions(world, area, IRON_DOORS)) {
            BlockState state = world.getBlockState(pos);
            // Only states with a HALF property are swapped, and each door half is swapped on its
            // own, keeping half, facing and the other shared properties so the two halves stay
            // matched.
            if (!state.hasProperty(DoorBlock.HALF)) continue;
            record.changes.set(world, pos, copyProperties(state, door.defaultBlockState()));
        }
    }

    /** Swaps tagged bars for {@code fence}, then reshapes the new fences and changed neighbours so
     *  they connect to each other. */
    static void replaceBars(Site site, SiteRecord record, BoundingBox area, Block fence) {
        ServerLevel world = site.world();
        List<BlockPos> bars = positions(world, area, BARS);
        // All bars become fences before any are reshaped, so each fence's new shape already sees
        // its neighbours as fences.
        for (BlockPos pos : bars) {
            record.changes.set(world, pos, copyProperties(world.getBlockState(pos), fence.defaultBlockState()));
        }
        // A position can be reached both as a bar and as a neighbour of another bar; this set
        // ensures it is reshaped only once.
        LongSet done = new LongOpenHashSet();
        for (BlockPos pos : bars) {
            reshape(world, record, pos, fence, done);
            for (Direction side : Direction.Plane.HORIZONTAL) {
                BlockPos over = pos.relative(side);
                // Only neighbours already in the change log are reshaped, so blocks this site
                // never changed keep their shape.
                if (record.changes.contains(over)) reshape(world, record, over, fence, done);
            }
        }
    }

    private static void reshape(ServerLevel world, SiteRecord record, BlockPos pos, Block fence, LongSet done) {
        BlockState state = world.getBlockState(pos);
        // Positions that do not hold the fence block are ignored.
        if (!state.is(fence) || !done.add(pos.asLong())) return;
        // The fence's connection properties are recomputed from its current neighbours.
        record.changes.set(world, pos, Block.updateFromNeighbourShapes(state, world, pos));
    }

    /** Places a container with a loot table on loaded air, unless it would block the way to a bed. */
    static boolean placeContainer(Site site, SiteRecord record, BlockPos pos, BlockState block, ResourceKey<LootTable> table) {
        ServerLevel world = site.world();
        // The target must be loaded air; otherwise nothing is placed and no loot table is set.
        if (!Interior.isLoaded(world, pos) || !world.getBlockState(pos).isAir()) return false;
        if (!setNearBeds(world, record, pos, block)) return false;
        // The loot table is attached only after the placement survives the bed check.
        RandomizableContainer.setBlockEntityLootTable(world, world.getRandom(), pos, table);
        return true;
    }

    /**
     * Places {@code block} at {@code pos}; if that leaves one of the recorded beds next to a blocked
     * passage, the previous block is put back and false is returned.
     */
    static boolean setNearBeds(ServerLevel world, SiteRecord record, BlockPos pos, BlockState block) {
        BlockState before = world.getBlockState(pos);
        // The block is written first so that the passage check sees it in place.
        record.changes.set(world, pos, block);
        if (!Doorways.isBedNearPassage(world, record.beds, pos)) return true;
        // The undo writes straight to the world, bypassing the change log, with the journal's flags,
        // which update clients but skip neighbour shape updates and item drops.
        world.setBlock(pos, before, BlockJournal.SILENT);
        return false;
    }

    /** The first horizontal side of {@code pos} with a loaded, sturdy face toward it, or null. */
    @Nullable
    static Direction wallSide(ServerLevel world, BlockPos pos) {
        // Sides are tried in the order north, east, south, west, so with walls on both the north
        // and west sides the result is north.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos to = pos.relative(side);
            if (!Interior.isLoaded(world, to)) continue;
            if (world.getBlockState(to).isFaceSturdy(world, to, side.getOpposite())) return side;
        }
        return null;
    }

    /** A chest facing away from the nearest wall, or a default chest when there is none. */
    static BlockState chestAgainstWall(ServerLevel world, BlockPos pos) {
        Direction wall = wallSide(world, pos);
        // The chest faces away from its wall, so its front opens toward the room.
        return wall == null ? Blocks.CHEST.defaultBlockState()
            : Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, wall.getOpposite());
    }

    /** Places a floor bell on the free floor spot closest to the box's centre. */
    static boolean placeBell(Site site, SiteRecord record, BoundingBox box) {
        BlockPos centre = box.getCenter();
        // The spot with the smallest squared distance to the centre wins, and ties keep the
        // earliest spot in scan order.
        BlockPos spot = floorSpots(site, record, box).stream()
            .min(Comparator.comparingDouble(pos -> pos.distSqr(centre)))
            .orElse(null);
        if (spot == null) return false;
        BlockState bell = Blocks.BELL.defaultBlockState()
            .setValue(BellBlock.ATTACHMENT, BellAttachType.FLOOR)
            .setValue(BellBlock.FACING, Direction.NORTH);
        // Only the closest spot is tried; if it would block a bed's passage the bell is not placed
        // and false is returned.
        return setNearBeds(site.world(), record, spot, bell);
    }

    /** A free floor spot and the side its wall is on. */
    record WallSpot(BlockPos pos, Direction wall) {}

    /** Free floor spots in {@code box} that have a wall beside them. */
    static List<WallSpot> wallSpots(Site site, SiteRecord record, BoundingBox box) {
        List<WallSpot> spots = new ArrayList<>();
        for (BlockPos pos : floorSpots(site, record, box)) {
            Direction wall = wallSide(site.world(), pos);
            if (wall != null) spots.add(new WallSpot(pos, wall));
        }
        return spots;
    }

    /** Every free spot in {@code box}, in scan order; empty when the box is not fully loaded. */
    static List<BlockPos> floorSpots(Site site, SiteRecord record, BoundingBox box) {
        ServerLevel world = site.world();
        // The bed cells are gathered once per call and then shared by every spot test.
        LongSet beds = bedCells(world, record);
        List<BlockPos> spots = new ArrayList<>();
        // Unloaded floor is not vacant floor, so nothing is placed from one.
        if (!Interior.isLoaded(world, box.inflatedBy(1))) return spots;
        for (BlockPos pos : cells(box)) {
            // The iteration yields one reused mutable position, so each kept spot is copied.
            if (isFreeSpot(site, beds, pos)) spots.add(pos.immutable());
        }
        return spots;
    }

    /** Whether {@code pos} is loaded free floor, off the beds, away from passages and enclosed. */
    static boolean isFreeSpot(Site site, LongSet beds, BlockPos pos) {
        ServerLevel world = site.world();
        // A spot must pass all five tests: loaded, not a bed cell, free floor, away from passages,
        // and enclosed within the site.
        return Interior.isLoaded(world, pos)
            && !beds.contains(pos.asLong())
            && isFreeFloor(world, pos)
            && !Doorways.isNearPassage(world, pos)
            && Interior.isEnclosed(world, site.bounds(), pos);
    }

    /** Two blocks of air over a sturdy floor that is not natural terrain. */
    static boolean isFreeFloor(ServerLevel world, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState floor = world.getBlockState(below);
        // Two air blocks give a standing-height gap, and natural-terrain floors are excluded, so
        // spots lie only on built floors.
        return world.getBlockState(pos).isAir()
            && world.getBlockState(pos.above()).isAir()
            && floor.isFaceSturdy(world, below, Direction.UP)
            && !Interior.isNaturalTerrain(floor);
    }

    /** For each recorded bed still standing: its head, its foot and the cell past the foot. */
    static LongSet bedCells(ServerLevel world, SiteRecord record) {
        LongSet cells = new LongOpenHashSet();
        for (BlockPos pillow : record.beds) {
            // A pillow in an unloaded area is read as air, so its bed is skipped.
            BlockState state = Interior.isLoaded(world, pillow)
                ? world.getBlockState(pillow) : Blocks.AIR.defaultBlockState();
            // Entries whose cell no longer holds the head of a bed are skipped, so broken or
            // replaced beds reserve no floor.
            if (!(state.getBlock() instanceof BedBlock) || state.getValue(BedBlock.PART) != BedPart.HEAD) continue;
            Direction back = state.getValue(BedBlock.FACING).getOpposite();
            cells.add(pillow.asLong());
            cells.add(pillow.relative(back).asLong());
            // For a head at (0, 64, 0) facing north, the cells reserved are (0, 64, 0), (0, 64, 1)
            // and (0, 64, 2); the last is the walkable cell that Dormitory also requires past the
            // foot.
            cells.add(pillow.relative(back, 2).asLong());
        }
        return cells;
    }

    static boolean hasBed(SiteRecord record, BoundingBox box) {
        // A bed counts as inside the box when its recorded head cell lies inside it.
        return record.beds.stream().anyMatch(box::isInside);
    }

    // --- helpers ---

    static BlockState copyProperties(BlockState from, BlockState to) {
        BlockState state = to;
        // Only properties that both states have are carried over; the rest keep the target's
        // defaults.
        for (Property<?> property : from.getProperties()) {
            if (state.hasProperty(property)) state = copy(from, state, property);
        }
        return state;
    }

    /**
     * The type parameter ties the property to its value type, so setValue type-checks for each
     * property.
     */
    private static <T extends Comparable<T>> BlockState copy(BlockState from, BlockState to, Property<T> property) {
        return to.setValue(property, from.getValue(property));
    }

    private static List<BlockPos> positions(ServerLevel world, BoundingBox area, TagKey<Block> tag) {
        List<BlockPos> positions = new ArrayList<>();
        // Nothing is scanned unless the whole area is loaded.
        if (!Interior.isLoaded(world, area)) return positions;
        for (BlockPos pos : cells(area)) {
            if (world.getBlockState(pos).is(tag)) positions.add(pos.immutable());
        }
        return positions;
    }

    /** Every cell of a box. */
    static Iterable<BlockPos> cells(BoundingBox area) {
        // The stream is created once, when the method reference is formed, so the returned
        // Iterable can be iterated only once.
        return BlockPos.betweenClosedStream(area)::iterator;
    }

    private static TagKey<Block> tag(String path) {
        return TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("new_tenants", path));
    }
}
