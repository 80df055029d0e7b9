/*
 * Holds the mutable state of one site: its structure id and variant, the tenants and companions
 * tied to it, leader and loot flags, timing marks, bounding box, and the lights, beds and
 * structure pieces already handled. writeNbt and fromNbt mirror each other key for key, and every
 * missing key reads back as a default, so a partial tag still yields a usable record. Tenant
 * membership should change through addTenant, removeTenant, replaceTenant and clearTenants, which
 * keep the private homes map and moved-in peak in step with the public tenants list. Editing a
 * field is not saved until the owning SiteState is marked dirty.
 */
package com.garnorio.newtenants.site;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * One site. Persisted in {@link SiteState}.
 */
public final class SiteRecord {
    /**
     * Marks lastDeath and lastDawn as not yet recorded; fromNbt also falls back to it when those
     * keys are missing.
     */
    public static final long NO_TIME = -1L;

    /**
     * Structure id text that SiteState and TenantEvents pass to TenantStories.forStructure to find
     * the story; it is empty when read from a tag without the key.
     */
    public String structure = "";
    public Variant variant = Variant.FRIENDLY;
    public boolean spawned;
    public boolean resolved;
    /**
     * Tenant UUIDs in the order they were added; the list is public, but changing it through the
     * methods below also keeps homes and movedIn consistent.
     */
    public final List<UUID> tenants = new ArrayList<>();
    /** Companion mobs tied to the site, kept apart from {@link #tenants}. */
    public final List<UUID> companions = new ArrayList<>();
    /** The leader tenant; its death on a hostile site drops the leader loot. */
    @Nullable
    public UUID leader;
    /**
     * Game time of the latest tenant death, set by TenantEvents.onDeath.
     */
    public long lastDeath = NO_TIME;
    public long lastDawn = NO_TIME;
    @Nullable
    public BoundingBox box;
    /** The leader's loot has been dropped once; it is not dropped again. */
    public boolean dropped;
    /** Number of spawn attempts made for this site. */
    public int spawnTries;
    /** Empty sites do not keep witches out. */
    public boolean empty;
    /** Whether the site has been lit. */
    public boolean lit;
    public boolean lootChests;
    /**
     * Written as packed longs via BlockPos.asLong and restored with BlockPos.of, in list order.
     */
    public final List<BlockPos> lights = new ArrayList<>();
    /** Structure pieces that have already been lit. */
    public final Set<Integer> litPieces = new TreeSet<>();
    public final List<BlockPos> beds = new ArrayList<>();
    /** Structure pieces that have already been furnished. */
    public final Set<Integer> furnishedPieces = new TreeSet<>();
    /** Block changes made to the structure. */
    public final BlockJournal changes = new BlockJournal();

    /**
     * Home position per tenant, private so it only changes alongside the tenants list; insertion
     * order sets the order written to the tag.
     */
    private final Map<UUID, BlockPos> homes = new LinkedHashMap<>();
    /** Highest number of tenants that have moved in at once. */
    private int movedIn;

    /**
     * Skips lights, pieces, beds, companions, homes, leader and box when they are empty or null;
     * fromNbt treats an absent key as empty, so the omission round-trips. Tenants and MovedIn are
     * always written.
     */
    public void writeNbt(final CompoundTag tag) {
        tag.putBoolean("Empty", this.empty);
        tag.putBoolean("Lit", this.lit);
        tag.putBoolean("LootChests", this.lootChests);
        if (!this.lights.isEmpty()) {
            tag.putLongArray("Lights", pack(this.lights));
        }
        if (!this.litPieces.isEmpty()) {
            tag.putIntArray("LitPieces", this.litPieces.stream().mapToInt(Integer::intValue).toArray());
        }
        if (!this.beds.isEmpty()) {
            tag.putLongArray("Beds", pack(this.beds));
        }
        if (!this.furnishedPieces.isEmpty()) {
            tag.putIntArray("FurnishedPieces", this.furnishedPieces.stream().mapToInt(Integer::intValue).toArray());
        }
        this.changes.writeNbt(tag, "Changes");
        tag.putString("Structure", this.structure);
        tag.putString("Variant", this.variant.id());
        tag.putBoolean("Spawned", this.spawned);
        tag.putBoolean("Resolved", this.resolved);

        // Each UUID becomes a four-int array tag, the exact shape fromNbt checks for.
        final ListTag tenants = new ListTag();
        for (final UUID uuid : this.tenants) {
            tenants.add(new IntArrayTag(UUIDUtil.uuidToIntArray(uuid)));
        }
        tag.put("Tenants", tenants);
        tag.putInt("MovedIn", this.movedIn);

        if (!this.companions.isEmpty()) {
            final ListTag companions = new ListTag();
            for (final UUID uuid : this.companions) {
                companions.add(new IntArrayTag(UUIDUtil.uuidToIntArray(uuid)));
            }
            tag.put("Companions", companions);
        }

        if (!this.homes.isEmpty()) {
            final ListTag homes = new ListTag();
            for (final Map.Entry<UUID, BlockPos> entry : this.homes.entrySet()) {
                final CompoundTag home = new CompoundTag();
                home.store("Tenant", UUIDUtil.CODEC, entry.getKey());
                home.putLong("Pos", entry.getValue().asLong());
                homes.add(home);
            }
            tag.put("Homes", homes);
        }

        if (this.leader != null) {
            tag.store("Leader", UUIDUtil.CODEC, this.leader);
        }
        tag.putLong("LastDeath", this.lastDeath);
        tag.putLong("LastDawn", this.lastDawn);
        tag.putBoolean("Dropped", this.dropped);
        tag.putInt("SpawnTries", this.spawnTries);
        if (this.box != null) {
            // The box is stored as six ints, min corner then max corner, in the order fromNbt
            // passes them to the BoundingBox constructor.
            tag.putIntArray("Box", new int[]{
                    this.box.minX(), this.box.minY(), this.box.minZ(),
                    this.box.maxX(), this.box.maxY(), this.box.maxZ(),
            });
        }
    }

    /**
     * Every read has a default, so missing or mistyped keys leave a field at its empty, false or
     * NO_TIME value instead of failing the load.
     */
    public static SiteRecord fromNbt(final CompoundTag tag) {
        final SiteRecord site = new SiteRecord();
        site.structure = tag.getStringOr("Structure", "");
        site.variant = Variant.fromId(tag.getStringOr("Variant", ""));
        site.spawned = tag.getBooleanOr("Spawned", false);
        site.resolved = tag.getBooleanOr("Resolved", false);

        final ListTag tenants = tag.getListOrEmpty("Tenants");
        for (int i = 0; i < tenants.size(); i++) {
            // Entries that are not int arrays of length four are dropped instead of aborting the
            // load.
            final UUID uuid = tenants.getIntArray(i)
                    .filter(a -> a.length == 4)
                    .map(UUIDUtil::uuidFromIntArray)
                    .orElse(null);
            if (uuid != null) {
                site.tenants.add(uuid);
            }
        }
        // When MovedIn is absent the tenant count is used; three stored tenants and no MovedIn
        // gives 3.
        site.movedIn = tag.getInt("MovedIn").orElse(site.tenants.size());

        final ListTag companions = tag.getListOrEmpty("Companions");
        for (int i = 0; i < companions.size(); i++) {
            final UUID uuid = companions.getIntArray(i)
                    .filter(a -> a.length == 4)
                    .map(UUIDUtil::uuidFromIntArray)
                    .orElse(null);
            if (uuid != null) {
                site.companions.add(uuid);
            }
        }

        site.leader = tag.read("Leader", UUIDUtil.CODEC).orElse(null);
        site.lastDeath = tag.getLong("LastDeath").orElse(NO_TIME);
        site.lastDawn = tag.getLong("LastDawn").orElse(NO_TIME);
        site.dropped = tag.getBooleanOr("Dropped", false);
        site.spawnTries = tag.getIntOr("SpawnTries", 0);
        site.empty = tag.getBooleanOr("Empty", false);
        site.lit = tag.getBooleanOr("Lit", false);
        site.lootChests = tag.getBooleanOr("LootChests", false);

        for (final long packed : tag.getLongArray("Lights").orElse(new long[0])) {
            site.lights.add(BlockPos.of(packed));
        }
        for (final int piece : tag.getIntArray("LitPieces").orElse(new int[0])) {
            site.litPieces.add(piece);
        }
        for (final long packed : tag.getLongArray("Beds").orElse(new long[0])) {
            site.beds.add(BlockPos.of(packed));
        }
        for (final int piece : tag.getIntArray("FurnishedPieces").orElse(new int[0])) {
            site.furnishedPieces.add(piece);
        }
        site.changes.readNbt(tag, "Changes");

        final ListTag homes = tag.getListOrEmpty("Homes");
        for (int i = 0; i < homes.size(); i++) {
            final CompoundTag home = homes.getCompoundOrEmpty(i);
            final UUID tenant = home.read("Tenant", UUIDUtil.CODEC).orElse(null);
            final Optional<Long> pos = home.getLong("Pos");
            // A home is kept only when both the tenant UUID and the position decode; otherwise the
            // entry is skipped.
            if (tenant != null && pos.isPresent()) {
                site.homes.put(tenant, BlockPos.of(pos.get()));
            }
        }

        final int[] box = tag.getIntArray("Box").orElse(new int[0]);
        // Any array whose length is not six leaves box null, which SiteState treats as a site with
        // no area.
        if (box.length == 6) {
            site.box = new BoundingBox(box[0], box[1], box[2], box[3], box[4], box[5]);
        }
        return site;
    }

    /**
     * movedIn keeps the peak: with two tenants and movedIn 2, a third raises it to 3, and later
     * removals never lower it. A UUID already listed is appended again as a second entry.
     */
    public void addTenant(final UUID tenant, final BlockPos home) {
        this.tenants.add(tenant);
        this.homes.put(tenant, home);
        this.movedIn = Math.max(this.movedIn, this.tenants.size());
    }

    /**
     * Returns the larger of the stored peak and the live count, so tenants added straight to the
     * public list are still counted.
     */
    public int movedIn() {
        return Math.max(this.movedIn, this.tenants.size());
    }

    /**
     * Ignores a UUID already present, so companions filled through here hold no duplicates.
     */
    public void addCompanion(final UUID companion) {
        if (!this.companions.contains(companion)) {
            this.companions.add(companion);
        }
    }

    /**
     * Forgets about the tenants and their homes and resets the moved-in
     * count, keeping everything else.
     */
    public void clearTenants() {
        this.tenants.clear();
        this.homes.clear();
        this.movedIn = 0;
    }

    /**
     * Removes the first matching entry and its home; movedIn is left alone so the peak survives
     * deaths. An unknown UUID changes nothing.
     */
    public void removeTenant(final UUID tenant) {
        this.tenants.remove(tenant);
        this.homes.remove(tenant);
    }

    /**
     * Swaps a tenant's UUID for another, keeping its place in the list and
     * its home.
     */
    public void replaceTenant(final UUID previous, final UUID next) {
        final int index = this.tenants.indexOf(previous);
        // An unknown previous UUID returns before homes is touched.
        if (index < 0) {
            return;
        }
        this.tenants.set(index, next);
        // The home moves to the new UUID; because homes is a LinkedHashMap, the re-inserted entry
        // goes to the end of its iteration order.
        final BlockPos home = this.homes.remove(previous);
        if (home != null) {
            this.homes.put(next, home);
        }
    }

    @Nullable
    public BlockPos home(final UUID tenant) {
        return this.homes.get(tenant);
    }

    /**
     * Sets or overwrites a home without checking that the UUID is in tenants.
     */
    public void setHome(final UUID tenant, final BlockPos home) {
        this.homes.put(tenant, home);
    }

    /**
     * Packs positions into longs in list order for the Lights and Beds arrays.
     */
    private static long[] pack(final List<BlockPos> positions) {
        final long[] packed = new long[positions.size()];
        for (int i = 0; i < packed.length; i++) {
            packed[i] = positions.get(i).asLong();
        }
        return packed;
    }
}
