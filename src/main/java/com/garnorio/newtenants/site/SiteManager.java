/*
 * Steps each site near a player through a lifecycle kept in its SiteRecord. A pass runs every
 * CHECK_INTERVAL ticks and handles each site once, even when several players are near it. The
 * first time a site is seen, process creates its record from seeded rolls. Empty sites are then
 * skipped, and hostile sites are held back on peaceful. A site spawns once, when a player is in
 * reach but not close by, and is maintained after that. Spawning records tenants and homes, then
 * furnishes and, the first time only, lights the site. Every record change is followed by setDirty
 * so SiteState saves it.
 */
package com.garnorio.newtenants.site;

import com.garnorio.newtenants.config.NewTenantsConfig;
import com.garnorio.newtenants.story.TenantStory;
import com.garnorio.newtenants.tenant.Interior;
import com.garnorio.newtenants.tenant.TenantFactory;
import com.garnorio.newtenants.tenant.TenantSpots;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Util;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Drives the sites near players: rolls them, spawns their tenants and maintains them.
 *
 * <p>A story only says <em>who</em> to create and <em>how</em> they live there.
 */
public final class SiteManager {

    /** Ticks between passes over the sites near players. */
    private static final int CHECK_INTERVAL = 100;

    /** Within this many blocks of a player a site never spawns anyone. */
    private static final int WATCH_RANGE = 48;

    /** Failed attempts before a site writes itself off instead of being retried forever. */
    private static final int MAX_SPAWN_TRIES = 3;

    /** Ticks between a death and its replacement. */
    private static final long RESPAWN_DELAY = 24000;

    /** Keeps a site's tenant roll independent of its variant roll. */
    private static final long TENANT_SALT = 0xC2B2AE3D27D4EB4FL;

    /**
     * Minimum spacing between the lights a managed floor places.
     */
    private static final int LIGHT_SPACING = 6;

    /**
     * Block light at or above which a floor corner needs no lantern.
     */
    private static final int BRIGHT_LIGHT = 8;

    private SiteManager() {
    }

    public static void tick(final ServerLevel world) {
        final var config = NewTenantsConfig.get();
        if (!config.enabled) {
            return;
        }

        final var time = world.getGameTime();
        // Runs on every hundredth game tick. Tick 200 runs a pass, and ticks 201 to 299 return
        // here.
        if (time % CHECK_INTERVAL != 0) {
            return;
        }

        // Keys handled this pass, so a site near two players is processed only once.
        final var processed = new HashSet<Long>();
        // Iterates a copy, so changes to the world's player list during processing do not affect
        // this loop.
        for (final var player : new ArrayList<>(world.players())) {
            // spectators never bring sites into play.
            if (player.isSpectator()) {
                continue;
            }

            // Uses the default distance to the focused box, not the whole bounds.
            for (final var site : SiteFinder.near(world, player.position(), config.spawnRange)) {
                if (processed.add(site.key())) {
                    process(site);
                }
            }
        }
    }

    /**
     * Settles a site immediately: rolls its variant, resets it and spawns its tenants the way the
     * tick would. Returns whether anyone was spawned.
     */
    public static boolean forceSpawn(final Site site) {
        final var variant = rollVariant(site);
        // reset restores blocks and removes any record, so create below starts fresh. rollTenants
        // is never consulted, so the site gets tenants even when its tenant roll would leave it
        // empty.
        reset(site);
        // the focused box follows the variant, and the new record carries it.
        final var focused = SiteFinder.withVariant(site, variant);
        final var state = SiteState.get(focused.world());
        // Spawns directly, bypassing the peaceful check, the external resolution check and the
        // unseen spawn window that process applies.
        return spawn(state, focused, state.create(focused, variant));
    }

    /**
     * Empties a site: discards its tenants and companions, clears decorations, restores every
     * changed block, and forgets the record so the next tick re-rolls from scratch.
     */
    public static void reset(final Site site) {
        final var state = SiteState.get(site.world());
        final var record = state.peek(site.key());
        if (record == null) {
            return;
        }

        // Only tenants that getEntity can find are discarded.
        for (final var uuid : record.tenants) {
            final var entity = site.world().getEntity(uuid);
            if (entity != null) {
                entity.discard();
            }
        }
        discardCompanions(site, record);
        // Clears decorations inside the full structure bounds, grown by one block on every side.
        BlockJournal.discardDecor(site.world(), AABB.of(site.bounds()).inflate(1.0));
        // Restores blocks before the record is removed, because the change journal lives on the
        // record.
        record.changes.restore(site.world());
        state.remove(site.key());
    }

    private static void discardCompanions(final Site site, final SiteRecord record) {
        for (final var uuid : record.companions) {
            final var entity = site.world().getEntity(uuid);
            if (entity != null) {
                entity.discard();
            }
        }
    }

    /** Lights the site, either through the story's interior pieces or with floor lanterns. */
    private static void placeLights(final Site site, final SiteRecord record) {
        // a story that lights its own interior does so only for friendly tenants.
        if (site.story().lightsInterior()) {
            // Stories that light their own interior light it for friendly tenants only. Hostile
            // sites under such a story get no lights at all, not even floor lanterns.
            if (record.variant == Variant.FRIENDLY) {
                InteriorLights.lightPieces(site, record);
            }
            return;
        }

        final BlockState lantern;
        if (record.variant == Variant.HOSTILE) {
            lantern = Blocks.SOUL_LANTERN.defaultBlockState();
        } else {
            lantern = Blocks.LANTERN.defaultBlockState();
        }

        lightFloors(site, record, lantern);
    }

    /**
     * Places lanterns on dark floor corners, spaced apart and taken round-robin across floors so
     * each level gets some, until the story's light count is reached or no corner is left.
     */
    private static void lightFloors(
        final Site site,
        final SiteRecord record,
        final BlockState lantern) {
        final var wanted = site.story().lightCount();
        // A light count of zero or less places nothing.
        if (wanted <= 0) return;

        final var world = site.world();
        final var random = world.getRandom();

        // The linked set drops corners shared by overlapping light boxes and keeps the first-seen
        // order.
        final var candidates = new LinkedHashSet<BlockPos>();
        for (final var box : site.story().lightBoxes(site)) {
            candidates.addAll(TenantSpots.corners(world, box));
        }

        // Sorted by Y, so every round visits floors from the lowest to the highest.
        final Map<Integer, List<BlockPos>> floors = new TreeMap<>();
        for (final var corner : candidates) {
            // Corners already at block light 8 or more need no lantern.
            if (world.getBrightness(LightLayer.BLOCK, corner) >= BRIGHT_LIGHT) continue;
            floors.computeIfAbsent(corner.getY(), ignored -> new ArrayList<>()).add(corner);
        }
        // Shuffles with the world's ordinary random, so lantern spots are not reproducible the way
        // the variant and tenant rolls are.
        floors.replaceAll((ignored, list) -> Util.toShuffledList(list.stream(), random));

        var progressed = true;
        // Each round takes at most one corner per floor. The loop ends when the wanted count is
        // reached or a whole round places nothing. With 5 wanted and floors at y 64 and 70 holding
        // three usable corners each, the order is 64, 70, 64, 70, 64.
        while (progressed && record.lights.size() < wanted) {
            progressed = false;
            for (final var floor : floors.values()) {
                final var pos = nextSpacedCorner(floor, record.lights);
                // A corner that fails canSurvive has already been removed by nextSpacedCorner, so
                // it is never tried again.
                if (pos == null || !lantern.canSurvive(world, pos)) continue;
                // Goes through the change journal so that reset can restore the original block.
                record.changes.set(world, pos, lantern);
                record.lights.add(pos);
                progressed = true;
                if (record.lights.size() >= wanted) return;
            }
        }
    }

    @Nullable
    private static BlockPos nextSpacedCorner(final List<BlockPos> corners, final List<BlockPos> lights) {
        while (!corners.isEmpty()) {
            // Pops from the end of the shuffled list, and every corner taken is gone for good
            // whether it is used or not. Corners too close to any placed light are dropped.
            final var pos = corners.remove(corners.size() - 1);
            if (lights.stream().noneMatch(light -> light.closerThan(pos, LIGHT_SPACING))) {
                return pos;
            }
        }
        return null;
    }

    public static int countAlive(final Site site, final SiteRecord record) {
        var alive = 0;

        for (final var uuid : record.tenants) {
            // Counts only tenants getEntity can find, so unloaded tenants count as not alive.
            if (site.world().getEntity(uuid) != null) {
                alive++;
            }
        }
        return alive;
    }

    private static void process(final Site site) {
        // Only work on sites whose interior is loaded.
        if (!Interior.isLoaded(site.world(), site.box())) {
            return;
        }

        final var state = SiteState.get(site.world());
        var record = state.peek(site.key());
        if (record == null) {
            // The variant and tenant rolls are both seeded by the site key, so a record recreated
            // after a reset gets the same result.
            record = state.create(site, rollVariant(site));
            record.empty = !rollTenants(site);
            state.setDirty();
        }

        // An empty site keeps its record, so it is never rolled again until reset removes the
        // record.
        if (record.empty) {
            return;
        }

        // Checked before spawning, so a hostile site neither spawns nor is maintained while the
        // difficulty is peaceful.
        if (isBlockedByPeaceful(site, record)) {
            resetForPeaceful(state, site, record);
            return;
        }

        if (!record.spawned) {
            // a hostile site the story reports as resolved elsewhere never spawns.
            if (isResolvedExternally(site, record)) {
                // Marking the site spawned and resolved sends later passes to maintain, where the
                // story still acts but rehoming and respawning are skipped.
                record.spawned = true;
                record.resolved = true;
                state.setDirty();
                return;
            }

            // spawning waits until a player is in reach but not close by.
            if (!isUnseenSpawnWindow(site)) {
                return;
            }

            // A failed spawn waits for the next pass and counts towards MAX_SPAWN_TRIES.
            if (!spawn(state, site, record)) {
                recordFailedSpawn(state, record);
            }
            return;
        }

        maintain(state, site, record);
    }

    /**
     * Whether the story reports a hostile site as already resolved without this manager.
     */
    private static boolean isResolvedExternally(final Site site, final SiteRecord record) {
        return record.variant == Variant.HOSTILE && site.story().isResolvedExternally(site);
    }

    /**
     * Hostile sites do nothing on {@link Difficulty#PEACEFUL}.
     */
    private static boolean isBlockedByPeaceful(final Site site, final SiteRecord record) {
        return record.variant == Variant.HOSTILE && site.world().getDifficulty() == Difficulty.PEACEFUL;
    }

    /**
     * Clears a hostile site's tenants on peaceful. A dropped site is marked resolved; a spawned,
     * unresolved one has its tenants discarded and is marked unspawned so it spawns again later.
     */
    private static void resetForPeaceful(
        final SiteState state,
        final Site site,
        final SiteRecord record) {
        if (record.dropped) {
            // Runs only while something is left to clear, so repeated peaceful passes stop writing
            // once the site is resolved and empty.
            if (!record.resolved || !record.tenants.isEmpty()) {
                record.clearTenants();
                record.resolved = true;
                state.setDirty();
            }
            return;
        }

        // Nothing to clear if the site never spawned, is already resolved or has no tenants.
        if (!record.spawned || record.resolved || record.tenants.isEmpty()) {
            return;
        }

        for (final var uuid : record.tenants) {
            final var entity = site.world().getEntity(uuid);
            if (entity != null) {
                entity.discard();
            }
        }
        record.clearTenants();
        // Marked unspawned so the normal spawn path runs again once the difficulty leaves
        // peaceful.
        record.spawned = false;
        state.setDirty();
    }

    private static void recordFailedSpawn(final SiteState state, final SiteRecord record) {
        record.spawnTries++;
        // On the third failure (tries 1, 2, 3) the site counts as spawned and resolved, so later
        // passes only run the story's maintenance hook.
        if (record.spawnTries >= MAX_SPAWN_TRIES) {
            record.spawned = true;
            record.resolved = true;
        }
        state.setDirty();
    }

    /** Rolls which population lives in a site. Seeded per site, so it survives a restart. */
    public static Variant rollVariant(final Site site) {
        return roll(site.world(), site.key(), site.story(), site.start());
    }

    /**
     * Rolls whether anyone has moved into the site.
     *
     * <p>A separate stream from {@link #rollVariant}, so whether a site is occupied says nothing
     * about whether it is dangerous.
     */
    public static boolean rollTenants(final Site site) {
        // With a tenantChance of 0.3, a site is empty whenever the seeded draw is 0.3 or more.
        return site.random(TENANT_SALT).nextDouble() < NewTenantsConfig.get().tenantChance;
    }

    /** Seeded per site, so the roll survives a restart; the story may adjust the result. */
    static Variant roll(final ServerLevel world, final long key, final TenantStory story, final StructureStart start) {
        // Salt 0 draws from a different stream than TENANT_SALT. The story may override the rolled
        // variant.
        final var hostile = Site.seeded(world, key, 0).nextDouble() < NewTenantsConfig.get().hostileChance;
        return story.adjustVariant(world, start, hostile ? Variant.HOSTILE : Variant.FRIENDLY);
    }

    private static boolean spawn(final SiteState state, final Site site, final SiteRecord record) {
        final var story = site.story();
        final var tenants = record.variant == Variant.HOSTILE
            ? story.spawnHostile(site, record)
            : story.spawnFriendly(site, record);
        if (tenants.isEmpty()) {
            return false;
        }

        // Clears first, so a respawn after peaceful does not keep the old tenant ids.
        record.clearTenants();
        for (final var tenant : tenants) {
            record.addTenant(tenant.getUUID(), tenant.getHomePosition());
        }
        // tenants is not empty here, so the first one returned becomes the leader.
        record.leader = tenants.get(0).getUUID();
        record.spawned = true;
        record.spawnTries = 0;
        record.resolved = false;
        record.dropped = false;
        // A lastDeath of NO_TIME means no respawn is pending, so respawnMissing stays idle until
        // a death is recorded.
        record.lastDeath = SiteRecord.NO_TIME;

        // Furnishes on every successful spawn, while lighting happens only on the first.
        story.furnish(site, record);

        // Lit on the first successful spawn only.
        if (!record.lit) {
            record.lit = true;
            placeLights(site, record);
        }

        state.setDirty();
        return true;
    }

    /**
     * Keeps a spawned site going: the story maintains its population, stray tenants are given
     * their home again, and hostile sites replace their dead.
     */
    private static void maintain(final SiteState state, final Site site, final SiteRecord record) {
        if (record.variant == Variant.FRIENDLY) {
            site.story().maintainFriendly(site, record, state);
            // Runs on every friendly pass, and marks the state dirty only when lightPieces reports
            // a change.
            if (site.story().lightsInterior() && InteriorLights.lightPieces(site, record)) {
                state.setDirty();
            }
        } else {
            site.story().maintainHostile(site, record, state);
        }

        // A resolved site still gets the story's hook above, but it is neither rehomed nor
        // refilled.
        if (record.resolved) {
            return;
        }

        rehome(state, site, record);

        if (record.variant == Variant.HOSTILE) {
            respawnMissing(state, site, record);
        }
    }

    private static void respawnMissing(final SiteState state, final Site site, final SiteRecord record) {
        // The shortfall is the story's cast size minus the recorded tenants. A cast of 4 with 1
        // recorded gives 3 missing.
        final var missing = site.story().hostileCastSize(site) - record.tenants.size();
        if (missing <= 0 || record.dropped || record.lastDeath == SiteRecord.NO_TIME
            || !NewTenantsConfig.get().respawn) {
            return;
        }

        // After a death at tick 10000, a refill can come no sooner than tick 34000, and only while
        // the site is in its unseen spawn window.
        if (site.world().getGameTime() - record.lastDeath < RESPAWN_DELAY
            || !isUnseenSpawnWindow(site)) {
            return;
        }

        final var added = site.story().spawnMissing(site, record, missing);
        if (added.isEmpty()) {
            // nothing placed: keep the timer and try again on a later pass.
            return;
        }

        for (final var tenant : added) {
            record.addTenant(tenant.getUUID(), tenant.getHomePosition());
        }

        // a full cast stops the respawn clock.
        if (added.size() >= missing) {
            record.lastDeath = SiteRecord.NO_TIME;
        }
        state.setDirty();
    }

    /**
     * Whether a site may spawn now: no player is within {@link #WATCH_RANGE} blocks of its box, and
     * at least one player is within the configured spawn range. Spectators are ignored.
     */
    private static boolean isUnseenSpawnWindow(final Site site) {
        final var reach = NewTenantsConfig.get().spawnRange;
        var inReach = false;

        for (final var player : site.world().players()) {
            if (player.isSpectator()) {
                continue;
            }

            final var distanceSq = SiteFinder.distanceSq(site.box(), player.position());
            // Any non-spectator player within WATCH_RANGE blocks of the box blocks spawning at
            // once, however far away the other players are.
            if (distanceSq <= (double) WATCH_RANGE * WATCH_RANGE) {
                return false;
            }
            // With a spawnRange of 96, a player 60 blocks from the box puts the site in reach, but
            // a player 40 blocks away would already have blocked it above.
            if (distanceSq <= (double) reach * reach) {
                inReach = true;
            }
        }
        return inReach;
    }

    /**
     * Gives every tenant that has lost its home its recorded home again, asking the story for one
     * and storing it when none is recorded yet.
     */
    private static void rehome(final SiteState state, final Site site, final SiteRecord record) {
        for (final var uuid : record.tenants) {
            final var entity = site.world().getEntity(uuid);
            // Skips tenants that are not loaded, are not mobs, or still have a home.
            if (!(entity instanceof Mob mob) || mob.hasHome()) {
                continue;
            }

            var home = record.home(uuid);
            if (home == null) {
                // The home from the story is stored, so later rehoming returns the tenant to the
                // same spot.
                home = site.story().home(site, mob);
                record.setHome(uuid, home);
                state.setDirty();
            }
            mob.setHomeTo(home, TenantFactory.homeRadius(site));
        }
    }
}
