/*
 * Lights dark, enclosed, walkable cells inside a few structure pieces per call by placing
 * lanterns. lightPieces() picks up to four loaded pieces not yet lit and builds a fresh instance.
 * That instance marks the reach of lanterns already standing as covered, collects dark cells, and
 * for each uncovered one ranks nearby candidate spots by kind, scores the best, and places the
 * first that holds. Every block change goes through record.changes, so it can be restored later,
 * and lantern positions go into record.lights. Passability and enclosure are cached per instance;
 * placing or undoing a lantern rewrites the passability cache.
 */
package com.garnorio.newtenants.site;

import com.garnorio.newtenants.NewTenants;
import com.garnorio.newtenants.tenant.Doorways;
import com.garnorio.newtenants.tenant.Interior;

import it.unimi.dsi.fastutil.longs.Long2BooleanOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

import org.jetbrains.annotations.Nullable;

/**
 * Places lanterns in dark, enclosed interior spots of a structure, a few pieces per check.
 *
 * <p>Darkness is measured from world block light. A spot needs a lantern only while it is dark and no
 * lantern placed here already reaches it.
 */
final class InteriorLights {

    /** Walkable spots with block light below this are dark. */
    static final int MIN_LIGHT = 1;

    /** Reach used for coverage checks: one short of a lantern's light emission. */
    static final int LIT_REACH = Blocks.LANTERN.defaultBlockState().getLightEmission() - 1;

    /** Longest iron chain a lantern may hang by. */
    static final int PLACED_CHAIN = 3;
    /** {@link #kind} marker: no lantern fits. */
    static final int NONE = -1;
    /** {@link #kind} marker: lantern on a post standing away from any wall. */
    static final int POST = 5;

    /** Pieces lit per check. */
    static final int PIECES_PER_CHECK = 4;

    /** Flood-fill depth of the placement search around a dark spot. */
    private static final int SEARCH_DEPTH = LIT_REACH / 2;
    /** Best-ranked candidates that get scored per dark spot. */
    private static final int SCORED_CANDIDATES = 24;
    /** A lantern must stay farther than this Manhattan distance from any mushroom. */
    private static final int MUSHROOM_GAP = 2;
    /** Horizontal radius around each bed block in which no post may stand. */
    private static final int BED_CLEARANCE = 4;

    /** {@link #kind} values, best first. */
    private static final int CORNER = 0, HANGING = 1, WALL = 2, CHAINED = 3, WALL_POST = 4;

    /**
     * Every flood fill stays inside these bounds, because isPassable rejects cells outside them.
     */
    private final ServerLevel world;
    private final BoundingBox bounds;
    private final SiteRecord record;
    /**
     * Block used under post-style lanterns, taken from the site's story.
     */
    private final Block post;
    /** Cells already reached by a lantern, or dark spots given up on. */
    private final LongSet covered = new LongOpenHashSet();
    /** Cell just past each bed's foot, kept free of lanterns. */
    private final LongSet bedLanes = new LongOpenHashSet();
    /** Cells within {@link #BED_CLEARANCE} of a bed, where no post may stand. */
    private final LongSet bedZone = new LongOpenHashSet();
    /**
     * Cache of isPassable by packed position. Placements overwrite entries with false, and undo
     * removes them so they are measured again.
     */
    private final Long2BooleanOpenHashMap passable = new Long2BooleanOpenHashMap();
    /**
     * Never invalidated; it lives only as long as this per-check instance.
     */
    private final Long2BooleanOpenHashMap enclosed = new Long2BooleanOpenHashMap();
    /**
     * Both counters feed only the debug log line in lightPieces.
     */
    private int unlit;
    private int lanterns;

    /**
     * For each recorded bed head that is loaded and still a bed head, two rules are set up: the
     * lane cell two steps toward the foot bars lanterns, and zones around head and foot bar posts.
     * With the head facing north, toFoot is south: the foot is at z+1 and the lane at z+2.
     */
    InteriorLights(Site site, SiteRecord record) {
        this.world = site.world();
        this.bounds = site.bounds();
        this.record = record;
        this.post = site.story().lanternPost();
        for (BlockPos head : record.beds) {
            // An unloaded head reads as air and fails the bed check below, so that bed is skipped.
            BlockState bed = Interior.isLoaded(world, head) ? world.getBlockState(head) : Blocks.AIR.defaultBlockState();
            if (!(bed.getBlock() instanceof BedBlock) || bed.getValue(BedBlock.PART) != BedPart.HEAD) continue;
            Direction toFoot = bed.getValue(BedBlock.FACING).getOpposite();
            bedLanes.add(head.relative(toFoot, 2).asLong());
            markBedZone(head);
            markBedZone(head.relative(toFoot));
        }
    }

    /**
     * Marks a 9 by 9 square at the bed's own height only (radius 4 on each side), 81 cells.
     */
    private void markBedZone(BlockPos bed) {
        for (int dx = -BED_CLEARANCE; dx <= BED_CLEARANCE; dx++) {
            for (int dz = -BED_CLEARANCE; dz <= BED_CLEARANCE; dz++) {
                bedZone.add(bed.offset(dx, 0, dz).asLong());
            }
        }
    }

    /**
     * Lights up to {@link #PIECES_PER_CHECK} loaded pieces not lit yet; stories that light by room defer
     * to {@link RoomLights}. Returns whether any piece was processed.
     */
    static boolean lightPieces(Site site, SiteRecord record) {
        // Pieces are scanned in list order, and the loop stops once four are chosen. Each chosen
        // index is marked lit before any lantern goes in, so a piece left partly dark is never
        // retried.
        if (site.story().lightsByRoom()) return RoomLights.lightPieces(site, record);
        long start = System.nanoTime();
        List<StructurePiece> pieces = site.start().getPieces();
        List<BoundingBox> chosen = new ArrayList<>();
        for (int i = 0; i < pieces.size() && chosen.size() < PIECES_PER_CHECK; i++) {
            BoundingBox box = pieces.get(i).getBoundingBox();
            // The piece box grown by one block must be loaded, so checks just outside the walls
            // never hit unloaded chunks.
            if (record.litPieces.contains(i) || !Interior.isLoaded(site.world(), box.inflatedBy(1))) continue;
            chosen.add(box);
            record.litPieces.add(i);
        }
        // False means no loaded piece is left to light in this call.
        if (chosen.isEmpty()) return false;
        InteriorLights lights = new InteriorLights(site, record);
        lights.coverPlacedLights(chosen);
        lights.light(chosen);
        long millis = (System.nanoTime() - start) / 1_000_000;
        NewTenants.LOGGER.debug("interior lights {}: {} lanterns, {} unlit, {} ms",
            site.structureId(), lights.lanterns, lights.unlit, millis);
        return true;
    }

    /** Marks the reach of lanterns already standing near the chosen pieces as covered. */
    private void coverPlacedLights(List<BoundingBox> chosen) {
        // Only lanterns still standing within LIT_REACH of a chosen box count. Their flood reach
        // through passable cells is marked covered, so nearby dark spots need no new lantern.
        for (BlockPos lantern : record.lights) {
            if (Interior.isLoaded(world, lantern) && world.getBlockState(lantern).is(Blocks.LANTERN)
                    && chosen.stream().anyMatch(box -> box.inflatedBy(LIT_REACH).isInside(lantern))) {
                covered.addAll(reach(lantern, LIT_REACH).keySet());
            }
        }
    }

    private void light(List<BoundingBox> chosen) {
        // Every dark cell of all chosen boxes, scanned y, then x, then z. The set feeds scoring;
        // the list keeps scan order for placement.
        LongSet dark = new LongOpenHashSet();
        List<BlockPos> spots = new ArrayList<>();
        for (BoundingBox box : chosen) {
            for (int y = box.minY(); y <= box.maxY(); y++) {
                for (int x = box.minX(); x <= box.maxX(); x++) {
                    for (int z = box.minZ(); z <= box.maxZ(); z++) {
                        BlockPos p = new BlockPos(x, y, z);
                        if (isDark(p)) {
                            dark.add(p.asLong());
                            spots.add(p);
                        }
                    }
                }
            }
        }
        // Each dark spot not yet covered gets a lantern nearby, or is counted as unlit.
        for (BlockPos spot : spots) {
            // An earlier lantern in this loop may already reach this spot.
            if (covered.contains(spot.asLong())) continue;
            BlockPos placed = placeNear(spot, dark);
            if (placed == null) {
                // Marked covered so the spot is given up on once, not searched again for each
                // later spot.
                covered.add(spot.asLong());
                unlit++;
                continue;
            }
            lanterns++;
            covered.addAll(reach(placed, LIT_REACH).keySet());
        }
    }

    /**
     * The cheap covered check runs first and the cached enclosure test last.
     */
    private boolean isDark(BlockPos pos) {
        return !covered.contains(pos.asLong())
            && Interior.isWalkable(world, pos)
            && world.getBrightness(LightLayer.BLOCK, pos) < MIN_LIGHT
            && isEnclosed(pos);
    }

    /** Places a lantern at the best candidate cell near a dark spot; returns its position or null. */
    @Nullable
    private BlockPos placeNear(BlockPos spot, LongSet dark) {
        // Candidates come from a flood fill of depth SEARCH_DEPTH. With the lantern emitting 15,
        // LIT_REACH is 14 and SEARCH_DEPTH 7. The reach map keeps breadth-first order, so order
        // counts discovery, and a higher order means farther from the spot.
        List<Candidate> ranked = new ArrayList<>();
        int order = 0;
        for (Long2IntMap.Entry e : reach(spot, SEARCH_DEPTH).long2IntEntrySet()) {
            BlockPos cell = BlockPos.of(e.getLongKey());
            int kind = kind(cell);
            if (kind == NONE || isNearMushroom(cell)) continue;
            ranked.add(new Candidate(cell, kind, order++, 0));
        }
        // Better kinds first, later-found cells first within a kind; only the first few are scored,
        // since each score is a flood fill.
        ranked.sort(Comparator.comparingInt(Candidate::kind).thenComparingInt(c -> -c.order()));
        // Keeps at most 24 candidates; fewer if fewer were found.
        List<Candidate> shortlist = ranked.subList(0, Math.min(SCORED_CANDIDATES, ranked.size()));
        List<Candidate> scored = new ArrayList<>();
        for (Candidate c : shortlist) scored.add(c.withScore(score(c.pos(), dark)));
        // Most newly lit dark cells first. The sort is stable, so ties keep the kind-then-distance
        // order.
        scored.sort(Comparator.comparingInt(Candidate::score).reversed());
        for (Candidate c : scored) {
            // place can still fail, for example when the lantern cannot survive or blocks a bed's
            // passage; the next candidate is then tried.
            if (place(c.pos(), c.kind()) != null) return c.pos();
        }
        return null;
    }

    /** Dark cells a lantern here would reach that are not covered yet. */
    private int score(BlockPos cell, LongSet dark) {
        // Counts dark cells from this batch within lantern reach of the cell that nothing covers
        // yet.
        int score = 0;
        for (long reached : reach(cell, LIT_REACH).keySet()) {
            if (dark.contains(reached) && !covered.contains(reached)) score++;
        }
        return score;
    }

    /** Whether a mushroom lies within {@link #MUSHROOM_GAP} (Manhattan) of the cell. */
    private boolean isNearMushroom(BlockPos lantern) {
        // Cells beyond the Manhattan gap and unloaded cells are skipped.
        for (BlockPos near : BlockPos.withinManhattan(lantern, MUSHROOM_GAP)) {
            if (near.distManhattan(lantern) > MUSHROOM_GAP || !Interior.isLoaded(world, near)) continue;
            if (world.getBlockState(near).getBlock() instanceof MushroomBlock) return true;
        }
        return false;
    }

    /** Placement kind for an air cell, or {@link #NONE} where no lantern fits. */
    int kind(BlockPos cell) {
        // Air, enclosed and off any bed lane is required. A built floor makes it a corner or wall
        // spot, and open floor gives NONE. Two passable cells below give a post in the cell below.
        // A ceiling right above makes it hanging, and a ceiling within three air cells makes it
        // chained.
        if (!bedLanes.contains(cell.asLong())
            && world.getBlockState(cell).isAir() && isEnclosed(cell)) {
            BlockPos below = cell.below();
            if (isBuiltFace(below, Direction.UP)) return byWalls(cell, CORNER, WALL, NONE);
            if (!isPassable(below.asLong())) return NONE;
            if (!isPassable(below.below().asLong())) return postKind(below);
            if (isBuiltFace(cell.above(), Direction.DOWN)) return HANGING;
            return chainLength(cell) > 0 ? CHAINED : NONE;
        }
        return NONE;
    }

    /** Post kind for the floor cell under a lantern spot, or {@link #NONE}. */
    private int postKind(BlockPos floorCell) {
        // Posts are only for air, walkable cells outside bed zones, on a sturdy built floor and
        // away from passages. Any wall arrangement gives WALL_POST, and no walls gives POST.
        if (bedZone.contains(floorCell.asLong())) return NONE;
        if (world.getBlockState(floorCell).isAir() && Interior.isWalkable(world, floorCell)
            && isBuiltFace(floorCell.below(), Direction.UP)
            && !Doorways.isNearPassage(world, floorCell)) {
            return byWalls(floorCell, WALL_POST, WALL_POST, POST);
        }
        return NONE;
    }

    /** Whether a post may stand at a wall with its lantern on it. */
    boolean canPostAt(BlockPos postCell) {
        // Stricter than postKind: a standalone post never qualifies, the wall must rise three
        // cells via hasRoomWall, and the lantern cell above must be free, passable and enclosed.
        BlockPos lantern = postCell.above();
        return world.getBlockState(postCell).isAir() && isPassable(postCell.asLong())
            && Interior.isWalkable(world, postCell) && !bedZone.contains(postCell.asLong())
            && isBuiltFace(postCell.below(), Direction.UP)
            && byWalls(postCell, WALL_POST, WALL_POST, NONE) != NONE && hasRoomWall(postCell)
            && world.getBlockState(lantern).isAir() && isPassable(lantern.asLong())
            && isEnclosed(lantern)
            && !Doorways.isNearPassage(world, postCell);
    }

    /** Chain length for a lantern hanging at pos, 0 right under a ceiling, or {@link #NONE}. */
    int hangChain(BlockPos pos) {
        // Returns NONE for a bed lane, a non-air cell, an impassable cell or an unenclosed cell.
        if (bedLanes.contains(pos.asLong()) || !world.getBlockState(pos).isAir()
            || !isPassable(pos.asLong()) || !isEnclosed(pos)) {
            return NONE;
        }
        BlockPos below = pos.below();
        // Keeps hanging lanterns off the head space over walkable floor near a passage.
        if (Interior.isWalkable(world, below) && Doorways.isNearPassage(world, below)) return NONE;
        if (isBuiltFace(pos.above(), Direction.DOWN)) return 0;
        int chain = chainLength(pos);
        return chain > 0 ? chain : NONE;
    }

    /**
     * A wall on both axes means corner. The XOR is true for an odd wall count, and three walls
     * were already taken as a corner, so exactly one wall gives wall. Two opposite walls, such as
     * north and south, give NONE, and no walls give open.
     */
    private int byWalls(BlockPos cell, int corner, int wall, int open) {
        boolean n = isWall(cell, Direction.NORTH), s = isWall(cell, Direction.SOUTH);
        boolean e = isWall(cell, Direction.EAST), w = isWall(cell, Direction.WEST);
        if ((n || s) && (e || w)) return corner;
        if (n ^ s ^ e ^ w) return wall;
        return n || s || e || w ? NONE : open;
    }

    /** Air cells above the cell up to a ceiling within {@link #PLACED_CHAIN}, or 0 if none. */
    private int chainLength(BlockPos cell) {
        // With a ceiling two cells above the lantern, step 1 moves the cursor to +1, finds a built
        // face at +2, and returns 1 chain block.
        BlockPos.MutableBlockPos cursor = cell.mutable();
        for (int length = 1; length <= PLACED_CHAIN; length++) {
            cursor.move(Direction.UP);
            if (!isPassable(cursor.asLong()) || !world.getBlockState(cursor).isAir()) return 0;
            if (isBuiltFace(cursor.above(), Direction.DOWN)) return length;
        }
        return 0;
    }

    /**
     * Natural terrain never counts, so lanterns attach only to built blocks. Floors need a sturdy
     * full face, while ceilings only need center support.
     */
    private boolean isBuiltFace(BlockPos pos, Direction face) {
        if (!Interior.isLoaded(world, pos)) return false;
        BlockState state = world.getBlockState(pos);
        if (Interior.isNaturalTerrain(state)) return false;
        return face == Direction.UP
            ? state.isFaceSturdy(world, pos, face)
            : Block.canSupportCenter(world, pos, face);
    }

    /** Whether some side has a wall at the post cell and the two cells above it. */
    private boolean hasRoomWall(BlockPos postCell) {
        // Some horizontal side must be a wall at the post cell and at the two cells above it.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (isWall(postCell, side) && isWall(postCell.above(), side) && isWall(postCell.above(2), side)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An unloaded neighbour counts as no wall.
     */
    private boolean isWall(BlockPos pos, Direction side) {
        BlockPos wall = pos.relative(side);
        if (!Interior.isLoaded(world, wall)) return false;
        return world.getBlockState(wall).isFaceSturdy(world, wall, side.getOpposite());
    }

    /** Places a lantern of the given kind, returning what to undo, or null if nothing stands. */
    @Nullable
    Placed place(BlockPos pos, int kind) {
        // Post kinds hand over to placePost, where pos is the lantern cell and the post goes below
        // it.
        if (kind == WALL_POST || kind == POST) return placePost(pos);
        int chain = kind == CHAINED ? chainLength(pos) : 0;
        // The chain is measured again at placement time, and a zero result places nothing.
        if (kind == CHAINED && chain == 0) return null;
        return placeLantern(pos, kind == HANGING || kind == CHAINED, chain);
    }

    /** Hangs a lantern at a cell, or null where none fits. */
    @Nullable
    Placed placeHanging(BlockPos pos) {
        // Uses hangChain's stricter checks, unlike place().
        int chain = hangChain(pos);
        return chain == NONE ? null : placeLantern(pos, true, chain);
    }

    /** Places a lantern with its chain, taking both down again if the lantern cannot stay. */
    @Nullable
    private Placed placeLantern(BlockPos pos, boolean hangs, int chain) {
        // The chain is placed from the top down before the lantern, so canSurvive sees the chain
        // as its support.
        BlockState lantern = Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, hangs);
        if (!world.getBlockState(pos).isAir()) return null;
        for (int i = chain; i >= 1; i--) {
            record.changes.set(world, pos.above(i), Blocks.IRON_CHAIN.defaultBlockState());
        }
        if (!lantern.canSurvive(world, pos)) {
            // Only the chain cells are cleared here, because the lantern was never set.
            clear(pos, 1, chain);
            return null;
        }
        record.changes.set(world, pos, lantern);
        // The lantern is placed first so the bed passage check sees it. If it blocks a bed's way,
        // the lantern and chain are removed.
        if (Doorways.isBedNearPassage(world, record.beds, pos)) {
            clear(pos, 0, chain);
            return null;
        }
        // Placed blocks are no longer passable for later searches.
        for (int i = 1; i <= chain; i++) passable.put(pos.above(i).asLong(), false);
        // Recorded only after every check passes, so record.lights lists only lanterns that stay.
        record.lights.add(pos.immutable());
        passable.put(pos.asLong(), false);
        return new Placed(pos.immutable(), chain, false);
    }

    /** Places a lantern on a post in the cell below, or null where none stands. */
    @Nullable
    Placed placePost(BlockPos pos) {
        // The post is built in the floor cell and the lantern rests on it, so both cells must be
        // air.
        BlockPos floorCell = pos.below();
        BlockState lantern = Blocks.LANTERN.defaultBlockState();
        if (!world.getBlockState(pos).isAir() || !world.getBlockState(floorCell).isAir()) return null;
        // The post state is fitted to its neighbours' shapes before it is set, so connecting
        // blocks join adjacent walls.
        record.changes.set(world, floorCell, Block.updateFromNeighbourShapes(post.defaultBlockState(), world, floorCell));
        if (!lantern.canSurvive(world, pos)) {
            clear(floorCell, 0, 0);
            return null;
        }
        record.changes.set(world, pos, lantern);
        if (Doorways.isBedNearPassage(world, record.beds, floorCell)) {
            // Range 0 to 1 removes both the post and the lantern above it.
            clear(floorCell, 0, 1);
            return null;
        }
        record.lights.add(pos.immutable());
        passable.put(floorCell.asLong(), false);
        passable.put(pos.asLong(), false);
        return new Placed(pos.immutable(), 0, true);
    }

    /** Removes a placed lantern with its chain or post and forgets their cached passability. */
    void undo(Placed placed) {
        // Forgets the lantern, clears the lantern and chain cells, and drops their cached
        // passability so later searches measure them again.
        BlockPos lantern = placed.lantern();
        record.lights.remove(lantern);
        clear(lantern, 0, placed.chain());
        for (int i = 0; i <= placed.chain(); i++) passable.remove(lantern.above(i).asLong());
        if (placed.post()) {
            clear(lantern.below(), 0, 0);
            passable.remove(lantern.below().asLong());
        }
    }

    /**
     * Sets base+from through base+to to air directly rather than through the journal. The journal
     * still holds the first-touch originals, so a later restore reverts these cells too.
     */
    private void clear(BlockPos base, int from, int to) {
        for (int i = from; i <= to; i++) {
            world.setBlock(base.above(i), Blocks.AIR.defaultBlockState(), BlockJournal.SILENT);
        }
    }

    /** Breadth-first distances through passable cells only. */
    Long2IntLinkedOpenHashMap reach(BlockPos start, int maxDepth) {
        // Breadth-first search over six directions. The start is always included at depth 0, and
        // cells at maxDepth are kept but not expanded, so maxDepth 1 yields the start plus up to
        // six passable neighbours. The linked map keeps discovery order for placeNear.
        Long2IntLinkedOpenHashMap dist = new Long2IntLinkedOpenHashMap();
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
        dist.put(start.asLong(), 0);
        queue.enqueue(start.asLong());
        while (!queue.isEmpty()) {
            long node = queue.dequeueLong();
            int depth = dist.get(node);
            if (depth >= maxDepth) continue;
            for (Direction face : Direction.values()) {
                long next = BlockPos.offset(node, face);
                if (!dist.containsKey(next) && isPassable(next)) {
                    dist.put(next, depth + 1);
                    queue.enqueue(next);
                }
            }
        }
        return dist;
    }

    /**
     * Cells outside the bounds or in unloaded chunks are impassable; every answer is cached.
     */
    boolean isPassable(long cell) {
        if (passable.containsKey(cell)) return passable.get(cell);
        BlockPos pos = BlockPos.of(cell);
        boolean canPass = bounds.isInside(pos) && Interior.isLoaded(world, pos) && Interior.isPassable(world, pos);
        passable.put(cell, canPass);
        return canPass;
    }

    /**
     * Cached because kind, isDark and canPostAt ask this for the same cells many times.
     */
    boolean isEnclosed(BlockPos pos) {
        long cell = pos.asLong();
        if (enclosed.containsKey(cell)) return enclosed.get(cell);
        boolean result = Interior.isEnclosed(world, bounds, pos);
        enclosed.put(cell, result);
        return result;
    }

    /** A placed lantern, with what it needs undone. */
    record Placed(BlockPos lantern, int chain, boolean post) {}

    /**
     * order keeps the breadth-first discovery index for tie-breaking; score is 0 until the
     * shortlist is scored.
     */
    private record Candidate(BlockPos pos, int kind, int order, int score) {
        Candidate withScore(int newScore) {
            return new Candidate(pos, kind, order, newScore);
        }
    }
}
