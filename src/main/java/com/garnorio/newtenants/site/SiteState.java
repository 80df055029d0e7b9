/*
 * Keeps every SiteRecord in one world-saved map keyed by a long site key, and answers lookups by
 * key or by tenant UUID. Records are created from a Site, changed by callers, and saved through a
 * codec built on toNbt and fromNbt once the state is marked dirty. A lazily rebuilt list of boxes
 * for sites whose story keeps witches out serves keepsWitchesOut. The overridden setDirty is what
 * marks that list stale, so code that edits a record must call setDirty for both saving and the
 * witch check to see the change.
 */
package com.garnorio.newtenants.site;

import com.garnorio.newtenants.story.TenantStories;
import com.garnorio.newtenants.story.TenantStory;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

/**
 * The records of all sites, keyed by site key. Saved with the world.
 */
public class SiteState extends SavedData {
    /**
     * Used both as the path of the saved-data identifier and as the name handed to
     * LegacyStateFile.getOrCreate.
     */
    public static final String ID = "new_tenants_sites";

    /**
     * Maps the whole state to a single compound tag and back, so saving and loading always go
     * through toNbt and fromNbt.
     */
    private static final Codec<SiteState> CODEC = CompoundTag.CODEC.xmap(SiteState::fromNbt, SiteState::toNbt);
    /**
     * SiteState::new supplies an empty state when no saved data exists yet.
     */
    private static final SavedDataType<SiteState> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("new_tenants", ID),
            SiteState::new,
            CODEC,
            null
    );

    /**
     * Insertion-ordered, so toNbt writes and findByTenant searches the sites in the order they
     * were created or loaded.
     */
    private final Map<Long, SiteRecord> sites = new LinkedHashMap<>();
    /** Cached boxes of the sites that keep witches out; rebuilt when stale. */
    private List<BoundingBox> witchFreeBoxes = new ArrayList<>();
    /**
     * Starts true so the first witch query after construction or load builds the list.
     */
    private boolean witchFreeBoxesStale = true;

    public static SiteState get(final ServerLevel world) {
        return LegacyStateFile.getOrCreate(world, TYPE, ID);
    }

    @Nullable
    public SiteRecord peek(final long key) {
        return this.sites.get(key);
    }

    /** Creates and stores a new record for the site. */
    public SiteRecord create(final Site site, final Variant variant) {
        final SiteRecord record = new SiteRecord();
        record.structure = site.structureId().toString();
        record.variant = variant;
        record.box = site.box();
        // A record already stored under the same key is replaced.
        this.sites.put(site.key(), record);
        setDirty();
        return record;
    }

    public void remove(final long key) {
        // Only removing a key that was present marks the state dirty.
        if (this.sites.remove(key) != null) {
            setDirty();
        }
    }

    @Nullable
    public SiteRecord findByTenant(final UUID tenant) {
        // A linear scan that returns the first site whose tenant list holds the UUID, or null; its
        // cost grows with the number of sites.
        for (final SiteRecord site : this.sites.values()) {
            if (site.tenants.contains(tenant)) {
                return site;
            }
        }
        return null;
    }

    /**
     * Whether the position lies inside the box of a site whose story keeps
     * witches out.
     */
    public boolean keepsWitchesOut(final ServerLevel world, final BlockPos pos) {
        // The rebuild runs at most once per change; after that each query only scans the cached
        // boxes.
        if (this.witchFreeBoxesStale) {
            rebuildWitchFreeBoxes(world);
        }
        for (final BoundingBox box : this.witchFreeBoxes) {
            if (box.isInside(pos)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDirty() {
        // Any change may alter which sites qualify, so marking dirty also invalidates the witch
        // box cache.
        this.witchFreeBoxesStale = true;
        super.setDirty();
    }

    private void rebuildWitchFreeBoxes(final ServerLevel world) {
        final List<BoundingBox> boxes = new ArrayList<>();
        for (final SiteRecord site : this.sites.values()) {
            // Empty sites and sites without a box are skipped.
            if (site.empty || site.box == null) {
                continue;
            }
            if (keepsWitchesOut(world, site)) {
                boxes.add(site.box);
            }
        }
        this.witchFreeBoxes = boxes;
        this.witchFreeBoxesStale = false;
    }

    /**
     * A site qualifies only when a story is found for its structure and that story keeps witches
     * out for the site's variant.
     */
    private static boolean keepsWitchesOut(final ServerLevel world, final SiteRecord site) {
        final TenantStory story = TenantStories.forStructure(world, site.structure);
        return story != null && story.keepsWitchesOut(site.variant);
    }

    public CompoundTag toNbt() {
        final CompoundTag nbt = new CompoundTag();
        final ListTag sites = new ListTag();
        for (final Map.Entry<Long, SiteRecord> entry : this.sites.entrySet()) {
            final CompoundTag site = new CompoundTag();
            // Each site is one compound holding its Key next to the record's own fields.
            site.putLong("Key", entry.getKey());
            entry.getValue().writeNbt(site);
            sites.add(site);
        }
        nbt.put("Sites", sites);
        return nbt;
    }

    public static SiteState fromNbt(final CompoundTag nbt) {
        final SiteState state = new SiteState();
        final ListTag sites = nbt.getListOrEmpty("Sites");
        for (int i = 0; i < sites.size(); i++) {
            final CompoundTag site = sites.getCompoundOrEmpty(i);
            final Optional<Long> key = site.getLong("Key");
            // Entries without a Key are skipped, since there is no key to file them under.
            if (key.isEmpty()) {
                continue;
            }
            // If a key appears twice, the later entry replaces the earlier one.
            state.sites.put(key.get(), SiteRecord.fromNbt(site));
        }
        return state;
    }
}
