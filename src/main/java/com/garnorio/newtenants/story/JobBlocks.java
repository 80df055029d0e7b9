/*
 * Places one workstation block for each tenant villager that has a profession, putting it on a
 * free wall spot inside the site's rooms. For each villager, place ranks the candidate rooms of a
 * tier and placeIn takes the first usable wall spot. Three things are shared across villagers
 * within one call: the cached wall spots per room, the count of blocks per room and the list of
 * positions already used. Because of that shared state, later villagers see earlier placements.
 * Rooms are tried before spare rooms, and the block comes from the villager's current profession.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.Interior;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Places a workstation for each employed tenant villager in one of the site's
 * rooms. Never reassigns a villager's profession: the block is chosen to fit the entity.
 */
final class JobBlocks {
    /** At most this many workstations are placed in one room. */
    private static final int MAX_PER_ROOM = 2;

    private JobBlocks() {
    }

    /**
     * Same as the four-argument form with no spare rooms, so a villager whose workstation fits
     * none of the rooms gets nothing.
     */
    static void place(Site site, SiteRecord record, List<BoundingBox> rooms) {
        place(site, record, rooms, List.of());
    }

    /**
     * Two tiers: {@code rooms} are tried first; {@code spare} only when none of
     * the rooms takes the villager's workstation.
     */
    static void place(Site site, SiteRecord record, List<BoundingBox> rooms, List<BoundingBox> spare) {
        // The three collections live for this one call and are shared by every villager. The spots
        // map caches wall spots per room, counts caps each room at MAX_PER_ROOM, and placed keeps
        // new blocks from touching each other.
        ServerLevel world = site.world();
        BlockPos bedCenter = bedCenter(record);
        Map<BoundingBox, List<Inhabited.WallSpot>> spots = new HashMap<>();
        Map<BoundingBox, Integer> counts = new HashMap<>();
        List<BlockPos> placed = new ArrayList<>();

        for (UUID uuid : record.tenants) {
            // Tenants whose entity is not loaded in this level, or is not a villager, are skipped.
            if (!(world.getEntity(uuid) instanceof Villager villager)) {
                continue;
            }
            BlockState job = workstation(villager.getVillagerData().profession().value()).orElse(null);
            // Unemployed villagers have nothing to place and nothing to check.
            if (job == null) {
                continue;
            }
            // Rooms are ranked by distance from the average bed position, or from the villager
            // itself when the site has no beds.
            BlockPos from = bedCenter != null ? bedCenter : villager.blockPosition();
            // The break after a successful placement means spare is only searched when no room in
            // rooms took the block. If both tiers fail, the villager is left without a
            // workstation.
            for (List<BoundingBox> tier : List.of(rooms, spare)) {
                // Re-sorted per villager: emptiest rooms first, rooms without beds before
                // rooms with beds, then the nearest.
                List<BoundingBox> order = tier.stream()
                        .filter(room -> counts.getOrDefault(room, 0) < MAX_PER_ROOM)
                        // Skip rooms whose surroundings are not loaded.
                        .filter(room -> Interior.isLoaded(world, room.inflatedBy(1)))
                        .sorted(Comparator.<BoundingBox>comparingInt(room -> counts.getOrDefault(room, 0))
                                .thenComparing(room -> Inhabited.hasBed(record, room))
                                .thenComparingDouble(room -> room.getCenter().distSqr(from)))
                        .toList();
                // Only a successful placement counts toward the room's cap; a room that yields no
                // spot stays eligible for the next villager.
                BoundingBox used = placeIn(site, record, order, job, spots, placed);
                if (used != null) {
                    counts.merge(used, 1, Integer::sum);
                    break;
                }
            }
        }
    }

    /**
     * Places the workstation at the first free wall spot, apart from earlier
     * placements, in the first of {@code order}'s rooms that has one.
     *
     * @return the room it was placed in, or {@code null} if none had room
     */
    private static @Nullable BoundingBox placeIn(Site site, SiteRecord record, List<BoundingBox> order,
            BlockState job, Map<BoundingBox, List<Inhabited.WallSpot>> spots, List<BlockPos> placed) {
        ServerLevel world = site.world();
        for (BoundingBox room : order) {
            // A room's wall spots are computed once per place call, but the apartness and
            // emptiness filters run again each time, so spots used or blocked since then are
            // passed over.
            Inhabited.WallSpot spot = spots
                    .computeIfAbsent(room, box -> Inhabited.wallSpots(site, record, box))
                    .stream()
                    .filter(candidate -> isApart(candidate.pos(), placed) && isFree(world, candidate.pos()))
                    .findFirst()
                    .orElse(null);
            // If setting the block fails, the next room is tried rather than the next spot in this
            // room.
            if (spot != null && Inhabited.setNearBeds(world, record, spot.pos(), facingAway(job, spot.wall()))) {
                placed.add(spot.pos());
                return room;
            }
        }
        return null;
    }

    /** Empty, with no hanging entity in the way. */
    private static boolean isFree(ServerLevel world, BlockPos pos) {
        // AABB(pos) is the unit cube of that block, so item frames or paintings hanging in that
        // cell count as occupying it.
        return world.isEmptyBlock(pos)
                && world.getEntitiesOfClass(HangingEntity.class, new AABB(pos), entity -> true).isEmpty();
    }

    /**
     * The workstation for an existing profession, taken from the POI type that
     * profession holds rather than from a list of block names.
     */
    static Optional<BlockState> workstation(VillagerProfession profession) {
        // Takes the first registered POI type the profession accepts as its job site. From that
        // type it uses the first state of its matching states and falls back to that block's
        // default state, so any properties are reset. If no type matches, or the matching type has
        // no states, the result is empty.
        return BuiltInRegistries.POINT_OF_INTEREST_TYPE.listElements()
                .filter(profession.heldJobSite())
                .map(entry -> entry.value().matchingStates())
                .filter(states -> !states.isEmpty())
                // The default state of the first matching block.
                .map(states -> states.iterator().next().getBlock().defaultBlockState())
                .findFirst();
    }

    /** Turns horizontally facing blocks away from the wall; other blocks stay as they are. */
    private static BlockState facingAway(BlockState state, Direction wall) {
        // The block is turned away from the wall; for example, a spot on the NORTH wall gets a
        // block facing SOUTH, out into the room.
        return state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? state.setValue(BlockStateProperties.HORIZONTAL_FACING, wall.getOpposite())
                : state;
    }

    /** Average position of the site's beds, or {@code null} if there are none. */
    private static @Nullable BlockPos bedCenter(SiteRecord record) {
        if (record.beds.isEmpty()) {
            return null;
        }
        // Sums the bed head positions and divides with integer division, which truncates toward
        // zero. For example, beds at x=1 and x=2 give 3/2 = 1, and beds at x=-1 and x=-2 give -3/2
        // = -1.
        int x = 0;
        int y = 0;
        int z = 0;
        for (BlockPos head : record.beds) {
            x += head.getX();
            y += head.getY();
            z += head.getZ();
        }
        int count = record.beds.size();
        return new BlockPos(x / count, y / count, z / count);
    }

    /**
     * True if no earlier placement is at the same height and within one block
     * horizontally, diagonals included.
     */
    private static boolean isApart(BlockPos pos, List<BlockPos> others) {
        // The check is a Chebyshev distance of at most one on the same Y level. With an earlier
        // block at (5,64,5), a spot at (6,64,6) is rejected, while (7,64,5) and (5,65,5) are
        // allowed.
        return others.stream().noneMatch(other -> other.getY() == pos.getY()
                && Math.abs(other.getX() - pos.getX()) <= 1
                && Math.abs(other.getZ() - pos.getZ()) <= 1);
    }
}
