/*
 * Provides furnishing helpers that add carpet rings, potted plants, lantern posts, hanging
 * lanterns and paintings to one room box. Block changes go through record.changes, and every
 * lantern position is added to record.lights. Each helper checks that the area is loaded and that
 * its target cells are air or free before it writes, and it returns false or does nothing when
 * nothing fits. Paintings are spawned straight into the world as entities tagged through
 * BlockJournal, not written as block changes.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.BlockJournal;
import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.Doorways;
import com.garnorio.newtenants.tenant.Interior;

import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

/** Small interior builders shared by room furnishers: carpet, plant pots, lanterns, paintings. */
final class RoomDecor {
  /** Inset applied to a painting's bounding box before checking the cells it covers. */
  private static final double EDGE = 0.001;

  private static final List<Block> POTS = List.of(
      Blocks.POTTED_OXEYE_DAISY, Blocks.POTTED_ALLIUM, Blocks.POTTED_AZURE_BLUET,
      Blocks.POTTED_RED_TULIP, Blocks.POTTED_BLUE_ORCHID, Blocks.POTTED_WHITE_TULIP,
      Blocks.POTTED_POPPY, Blocks.POTTED_DANDELION);

  private RoomDecor() {}

  /** Lays a centered square ring of carpet on the lowest level where one fits inside the box,
   * shrinking from {@code radius}; a ring of size 1 also covers the middle cell. */
  static boolean carpet(Site site, SiteRecord record, BoundingBox box, int radius, Block carpet) {
    ServerLevel world = site.world();

    // Requires a one-block margin around the box to be loaded, so checks and writes at the box
    // edge never reach into unloaded chunks.
    if (!Interior.isLoaded(world, box.inflatedBy(1))) {
      return false;
    }

    // An empty bed set means isFreeSpot excludes no bed cells.
    LongSet beds = LongSets.EMPTY_SET;
    BlockPos center = box.getCenter();

    // Scans layers from just above the box floor upward and uses the first layer with any fitting
    // ring. Within a layer it tries the largest size first.
    for (int y = box.minY() + 1; y <= box.maxY(); y++) {
      BlockPos middle = new BlockPos(center.getX(), y, center.getZ());

      // With radius 2 the first try is the 16 border cells of a 5x5 square. If any of them falls
      // outside the box or is not free, the 8 cells around the middle are tried next.
      for (int size = radius; size >= 1; size--) {
        List<BlockPos> cells = ring(middle, size);

        if (!cells.stream().allMatch(pos -> box.isInside(pos) && Inhabited.isFreeSpot(site, beds, pos))) {
          continue;
        }

        if (size == 1 && Inhabited.isFreeSpot(site, beds, middle)) {
          // Only the size-1 ring gets its middle filled. Larger rings leave their inside bare.
          cells.add(middle);
        }

        for (BlockPos pos : cells) {
          record.changes.set(world, pos, carpet.defaultBlockState());
        }

        return true;
      }
    }

    return false;
  }

  /** Border cells (Chebyshev distance exactly {@code radius}) of the square around the center. */
  private static List<BlockPos> ring(BlockPos center, int radius) {
    // A ring of radius r holds 8·r cells, and radius 0 gives only the center.
    List<BlockPos> cells = new ArrayList<>();

    for (int dx = -radius; dx <= radius; dx++) {
      for (int dz = -radius; dz <= radius; dz++) {
        if (Math.max(Math.abs(dx), Math.abs(dz)) == radius) {
          cells.add(center.offset(dx, 0, dz));
        }
      }
    }

    return cells;
  }

  /** Potted plants on up to {@code count} random corner floor cells of the room. */
  static void placePots(Site site, SiteRecord record, BoundingBox box, int count, RandomSource random) {
    List<BlockPos> corners = new ArrayList<>();

    for (BlockPos pos : Inhabited.floorSpots(site, record, box)) {
      if (isCorner(site.world(), pos)) {
        corners.add(pos);
      }
    }

    List<BlockPos> order = Util.toShuffledList(corners.stream(), random);

    // A count above the number of corners places a pot in every corner. A count of zero or less
    // than one places none.
    for (BlockPos corner : order.subList(0, Math.min(count, order.size()))) {
      placePot(site, record, corner, random);
    }
  }

  static void placePot(Site site, SiteRecord record, BlockPos pos, RandomSource random) {
    ServerLevel world = site.world();

    // Does nothing if the cell is unloaded or not air, so callers cannot tell whether a pot was
    // placed.
    if (Interior.isLoaded(world, pos) && world.getBlockState(pos).isAir()) {
      record.changes.set(world, pos, POTS.get(random.nextInt(POTS.size())).defaultBlockState());
    }
  }

  /** Standing lamp: a fence post with a lantern on top. */
  static boolean lanternPost(Site site, SiteRecord record, BlockPos post, Block fence) {
    ServerLevel world = site.world();
    BlockPos lantern = post.above();

    // Both the post cell and the cell above it must be air, because the lantern stands on top of
    // the post.
    if (!Interior.isLoaded(world, post)
        || !world.getBlockState(post).isAir() || !world.getBlockState(lantern).isAir()) {
      return false;
    }

    // setNearBeds decides whether the fence may go here. If it refuses, nothing is written and no
    // lantern is placed.
    if (!Inhabited.setNearBeds(world, record, post, fence.defaultBlockState())) {
      return false;
    }

    // Sets the fence again after recomputing its shape from its neighbours, so it connects to any
    // adjacent walls or fences.
    record.changes.set(world, post, Block.updateFromNeighbourShapes(world.getBlockState(post), world, post));
    record.changes.set(world, lantern, Blocks.LANTERN.defaultBlockState());
    record.lights.add(lantern);
    return true;
  }

  /** Hangs a lantern in an air cell where a hanging lantern can survive. */
  static boolean hangLantern(Site site, SiteRecord record, BlockPos pos) {
    ServerLevel world = site.world();
    BlockState lantern = Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);

    // canSurvive for a hanging lantern requires support above, so ceilings without a solid block
    // are rejected.
    if (!Interior.isLoaded(world, pos)
        || !world.getBlockState(pos).isAir() || !lantern.canSurvive(world, pos)) {
      return false;
    }

    record.changes.set(world, pos, lantern);
    // Stores an immutable copy in case the caller passes a mutable position.
    record.lights.add(pos.immutable());
    return true;
  }

  /** Hangs one painting on a wall of the room, above a free floor cell against the same wall,
   * where the painting stays away from doorways and is backed by wall. Skipped when no such
   * spot exists. */
  static void hangPainting(Site site, BoundingBox box, RandomSource random) {
    ServerLevel world = site.world();
    List<BlockPos> floor = new ArrayList<>();

    for (BlockPos pos : Inhabited.cells(box)) {
      if (Inhabited.isFreeFloor(world, pos)) {
        floor.add(pos.immutable());
      }
    }

    for (BlockPos pos : Util.toShuffledList(floor.stream(), random)) {
      BlockPos spot = pos.above();
      Direction wall = Inhabited.wallSide(world, spot);

      // The floor cell below must report the same wall side as the painting cell, so the wall
      // continues down to the floor.
      if (wall == null || Inhabited.wallSide(world, pos) != wall) {
        continue;
      }

      // The painting faces away from the wall into the room. It stays null when no variant fits
      // the spot.
      Painting painting = Painting.create(world, spot, wall.getOpposite()).orElse(null);

      // The shrink by EDGE keeps cells that the box only touches on a face out of the check.
      if (painting != null && isAwayFromDoors(world, painting.getBoundingBox().deflate(EDGE), wall, pos)) {
        BlockJournal.tagDecor(painting);
        world.addFreshEntity(painting);
        return;
      }
    }
  }

  /** Every cell of the area must be air and away from passages (also at walkway level), and the
   * wall behind it must be solid across three cells, two high. */
  private static boolean isAwayFromDoors(ServerLevel world, AABB area, Direction wall, BlockPos walkway) {
    // The direction along the wall, used to check one block to each side of every painting column.
    Direction side = wall.getClockWise();

    for (BlockPos cell : (Iterable<BlockPos>) BlockPos.betweenClosedStream(area)::iterator) {
      // Projects the cell down to the walkway height, so a doorway next to the floor below the
      // painting also rejects the spot.
      BlockPos floor = new BlockPos(cell.getX(), walkway.getY(), cell.getZ());

      if (!world.getBlockState(cell).isAir() || Doorways.isNearPassage(world, cell)
          || Doorways.isNearPassage(world, floor)) {
        return false;
      }

      for (int step = -1; step <= 1; step++) {
        // For a painting cell above a walkway at Y 64, this checks the wall blocks at Y 64 and 65
        // behind the column and one to each side of it.
        BlockPos behind = floor.relative(wall).relative(side, step);

        if (!isWall(world, behind, wall) || !isWall(world, behind.above(), wall)) {
          return false;
        }
      }
    }

    return true;
  }

  private static boolean isWall(ServerLevel world, BlockPos pos, Direction wall) {
    // Unloaded blocks count as not wall. The face toward the room must be sturdy.
    return Interior.isLoaded(world, pos) && world.getBlockState(pos).isFaceSturdy(world, pos, wall.getOpposite());
  }

  private static boolean isCorner(ServerLevel world, BlockPos pos) {
    // A floor cell is a corner when it has the wall Inhabited.wallSide reports and also a sturdy
    // face on one side at right angles to that wall.
    Direction wall = Inhabited.wallSide(world, pos);

    if (wall == null) {
      return false;
    }

    for (Direction side : List.of(wall.getClockWise(), wall.getCounterClockWise())) {
      BlockPos other = pos.relative(side);

      if (world.getBlockState(other).isFaceSturdy(world, other, side.getOpposite())) {
        return true;
      }
    }

    return false;
  }
}
