/*
 * Gives a swamp hut one tenant and a cat. Positions come from the hut piece's own frame through
 * StructurePieces.local, so the witch cell, the interior spot box and the cat's spot follow the
 * hut's orientation. A hostile site adopts a loose witch or spawns a named one, keeps a black cat,
 * and each dawn refills the cauldrons in the site box, using SiteRecord.lastDawn so this fires
 * once per day. A friendly site spawns a cleric, discards the hut's untenanted witches only after
 * she is placed, and keeps a cat whose coat comes from the site key.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.site.SiteState;
import com.garnorio.newtenants.site.Variant;
import com.garnorio.newtenants.tenant.TenantFactory;
import com.garnorio.newtenants.tenant.TenantSpots;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.feline.CatVariant;
import net.minecraft.world.entity.animal.feline.CatVariants;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * The {@code swamp_hut} story: hostile, a named witch (an existing one adopted, else a new
 * one) with a black cat, and cauldrons refilled each dawn; friendly, a cleric villager who
 * replaces the hut's witches, with a cat of a coat picked from the site key.
 */
final class SwampHutStory implements TenantStory {

    /** Search range for spots near the witch cell. */
    private static final int NEAR_TRIES = 16;

    /** Local-frame witch spot inside the hut piece. */
    private static final int WITCH_LOCAL_X = 2;
    private static final int WITCH_LOCAL_Y = 2;
    private static final int WITCH_LOCAL_Z = 5;

    /** Dawn detection: the day-time window in which the cauldrons top up. */
    private static final long DAY_TICKS = 24000L;
    private static final long DAWN_WINDOW = 2000L;
    /**
     * Highest LEVEL a water cauldron takes; every refilled cauldron is set to it.
     */
    private static final int FULL_CAULDRON = 3;
    /** Local-frame floor level of the hut interior. */
    private static final int FLOOR_LOCAL_Y = 2;

    /** Coats the friendly hut's cat can get. */
    private static final List<ResourceKey<CatVariant>> FRIENDLY_CATS = List.of(
            CatVariants.TABBY, CatVariants.RED, CatVariants.SIAMESE,
            CatVariants.BRITISH_SHORTHAIR, CatVariants.CALICO, CatVariants.PERSIAN,
            CatVariants.RAGDOLL, CatVariants.WHITE, CatVariants.JELLIE);

    @Override
    public String id() {
        return "swamp_hut";
    }

    @Override
    public int lightCount() {
        // A single lamp for the hut.
        return 1;
    }

    @Override
    public boolean keepsWitchesOut(Variant variant) {
        // Friendly huts ask to keep witches out, matching the cleric who replaces them; hostile
        // huts do not.
        return variant == Variant.FRIENDLY;
    }

    @Override
    public BoundingBox spotBox(Site site) {
        // The hut's interior floor area.
        StructurePiece hut = hutPiece(site);
        // Without a hut piece, spots fall back to the whole site box.
        if (hut == null) return site.box();
        // A box one block tall at floor level spanning local x 2 to 4 and z 3 to 6, which holds
        // the witch cell (2,2,5).
        return BoundingBox.fromCorners(StructurePieces.local(hut, WITCH_LOCAL_X, FLOOR_LOCAL_Y, 3),
                StructurePieces.local(hut, 4, FLOOR_LOCAL_Y, 6));
    }

    @Override
    public List<Mob> spawnHostile(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();
        Component name = Component.translatableWithFallback("new_tenants.name.mire",
                "%s of the Mire", site.name());
        // A witch already in the hut is adopted; otherwise a new one is spawned.
        Witch adopted = loadedWitches(site).stream().findFirst().orElse(null);
        // Adopting keeps a witch already in the world instead of adding a second one; only the
        // first one found is taken, and any others are left as they are.
        if (adopted != null) {
            TenantFactory.adopt(site, adopted, name);
            tenants.add(adopted);
        } else {
            // A new witch goes to witchSpot, which is null when the structure has no hut piece.
            Witch witch = TenantFactory.create(site, EntityTypes.WITCH, witchSpot(site), name);
            TenantFactory.spawnInto(tenants, site, witch);
        }
        // The witch keeps a black cat.
        if (!tenants.isEmpty()) keepCat(site, record, CatVariants.ALL_BLACK);
        // An empty list means no witch could be placed, and then no cat was kept either.
        return tenants;
    }

    @Override
    public List<Mob> spawnFriendly(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();
        BlockPos spot = witchSpot(site);
        // No hut piece, or no free cell around the witch cell, means no cleric and nothing else
        // changes.
        if (spot == null) return tenants;
        // A cleric villager at the witch spot.
        TenantFactory.spawnInto(tenants, site, TenantFactory.createVillager(site, spot,
                VillagerProfession.CLERIC, 3, Component.literal(site.name())));
        // She owns the hut: remove the hut's witches and keep a cat with a coat picked from the site key.
        if (!tenants.isEmpty()) {
            // Witches are discarded only once the cleric is in the list, so a failed spawn leaves
            // them where they are.
            loadedWitches(site).forEach(Entity::discard);
            // floorMod keeps the index in 0 to 8 for negative keys too: a key of -4 picks index 5,
            // PERSIAN.
            keepCat(site, record, FRIENDLY_CATS.get(
                    Math.floorMod(site.key(), FRIENDLY_CATS.size())));
        }
        return tenants;
    }

    /** Keep a cat: recolour and bind the untamed cats already in the hut, else spawn one
     *  near the witch spot. */
    private void keepCat(Site site, SiteRecord record, ResourceKey<CatVariant> variant) {
        // A coat missing from the registry ends the method with no cat recoloured or spawned.
        Holder<CatVariant> coat = site.world().registryAccess()
                .lookupOrThrow(Registries.CAT_VARIANT)
                .get(variant).orElse(null);
        if (coat == null) return;
        StructurePiece hut = hutPiece(site);
        BoundingBox hutBox = hut == null ? site.box() : hut.getBoundingBox();
        // Searches the hut box for living, untamed cats that also stand within a structure piece;
        // tamed cats are never recoloured here.
        List<Cat> cats = site.world().getEntitiesOfClass(Cat.class, AABB.of(hutBox),
                cat -> cat.isAlive() && !cat.isTame() && isInStructure(site, cat.blockPosition()));
        // Every untamed cat inside the hut is bound, not just the first.
        if (!cats.isEmpty()) {
            for (Cat cat : cats) {
                cat.setComponent(DataComponents.CAT_VARIANT, coat);
                record.addCompanion(cat.getUUID());
            }
            return;
        }
        // No cat was found, so a new one goes on the hut floor round the witch cell but never onto
        // it, leaving that cell for the witch.
        BlockPos witch = witchSpot(site);
        BlockPos spot = witch == null ? null
                : TenantSpots.inside(site.world(), spotBox(site), NEAR_TRIES, c -> !c.equals(witch));
        Cat cat = TenantFactory.create(site, EntityTypes.CAT, spot, null);
        if (cat == null) return;
        cat.setComponent(DataComponents.CAT_VARIANT, coat);
        // The cat is added to the world here directly and recorded as a companion, not returned as
        // a tenant.
        site.world().addFreshEntityWithPassengers(cat);
        record.addCompanion(cat.getUUID());
    }

    @Override
    public void maintainHostile(Site site, SiteRecord record, SiteState state) {
        // Once per day, at dawn, fill every cauldron in the site box.
        ServerLevel world = site.world();
        // Example: a day time of 48500 is day 2 and 500 ticks in, inside the window, so the fill
        // runs if lastDawn is not yet 2.
        long dayTime = world.getDefaultClockTime();
        long day = dayTime / DAY_TICKS;
        if (dayTime % DAY_TICKS < DAWN_WINDOW && record.lastDawn != day) {
            // Recording the day before the fill keeps the remaining ticks of the window from
            // refilling again.
            record.lastDawn = day;
            state.setDirty();
            BlockState filled = Blocks.WATER_CAULDRON.defaultBlockState()
                    .setValue(LayeredCauldronBlock.LEVEL, FULL_CAULDRON);
            for (BlockPos pos : (Iterable<BlockPos>) BlockPos.betweenClosedStream(site.box())::iterator) {
                BlockState current = world.getBlockState(pos);
                // Empty and water cauldrons are both topped up to full water, and other cauldron
                // kinds are left alone; UPDATE_ALL updates neighbours and sends the change to
                // clients.
                if (current.is(Blocks.CAULDRON) || current.is(Blocks.WATER_CAULDRON)) {
                    world.setBlock(pos, filled, Block.UPDATE_ALL);
                }
            }
        }
    }

    /** The witch’s spot: the fixed cell in the hut piece, else the nearest free cell around it. */
    @Nullable
    private static BlockPos witchSpot(Site site) {
        StructurePiece hut = hutPiece(site);
        if (hut == null) return null;
        BlockPos cell = StructurePieces.local(hut, WITCH_LOCAL_X, WITCH_LOCAL_Y, WITCH_LOCAL_Z);
        // First asks near with zero tries, then falls back to a NEAR_TRIES search around the same
        // cell, and returns null when both fail.
        BlockPos exact = TenantSpots.near(site.world(), cell, 0, pos -> true);
        return exact != null ? exact : TenantSpots.near(site.world(), cell, NEAR_TRIES, pos -> true);
    }

    /** The swamp hut piece, or {@code null} when the structure lacks one. */
    @Nullable
    private static StructurePiece hutPiece(Site site) {
        // Returns the piece rather than its box, because local needs its orientation.
        return site.start().getPieces().stream()
                .filter(piece -> piece.getType() == StructurePieceType.SWAMPLAND_HUT)
                .findFirst().orElse(null);
    }

    private static boolean isInStructure(Site site, BlockPos pos) {
        // Narrower than the AABB search: the position must fall within one of this start's pieces,
        // not just inside the search box.
        return site.world().structureManager().structureHasPieceAt(pos, site.start());
    }

    /** Loaded, living witches in the structure that are not yet tenants. */
    private static List<Witch> loadedWitches(Site site) {
        // Only loaded entities are seen, and the new_tenants_tenant tag excludes witches that are
        // already tenants, so they are neither adopted again nor discarded by a friendly cleric.
        return site.world().getEntitiesOfClass(Witch.class, AABB.of(site.bounds()),
                witch -> witch.isAlive() && !witch.entityTags().contains("new_tenants_tenant")
                        && isInStructure(site, witch.blockPosition()));
    }

}
