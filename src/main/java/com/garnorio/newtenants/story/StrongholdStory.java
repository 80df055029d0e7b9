/*
 * Runs the stronghold's tenancy through the BoxStory hooks. The rolled variant is forced hostile
 * when the structure has no library. The focus box is the library for friendly sites and the
 * portal room otherwise. Hostile sites get an armoured castellan plus soldiers spread over the
 * pieces on garrison floor, topped up later through spawnMissing, and the site counts as resolved
 * once the portal room holds FRAME_COUNT eyes. Friendly sites get a librarian keeper first, then
 * residents, and StrongholdHousing furnishes them piece by piece, placing job blocks only on the
 * first pass.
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
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EndPortalFrameBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

import org.jetbrains.annotations.Nullable;

/**
 * The {@code stronghold} story: hostile, a garrison of iron-armoured zombies led by a castellan,
 * resolved externally once every end portal frame holds an eye; friendly, a master librarian
 * and a village of residents spread through the stronghold's pieces.
 */
final class StrongholdStory extends BoxStory {

    /**
     * Attempts given to TenantSpots.inside when looking for a single spot in the site box, for
     * both the castellan and the librarian.
     */
    private static final int TRIES = 96;
    /** Hostile garrison size. */
    private static final int MIN_GARRISON = 6;
    private static final int MAX_GARRISON = 10;
    /** Friendly resident count, librarian included. */
    private static final int MIN_VILLAGERS = 5;
    private static final int MAX_VILLAGERS = 8;
    /** Resident villager level range. */
    private static final int MIN_LEVEL = 3;
    private static final int MAX_LEVEL = 5;
    /** Level of the librarian keeping the stronghold. */
    private static final int LIBRARIAN_LEVEL = 5;
    /** Eyes needed in the portal room's frames to count as resolved. */
    private static final int FRAME_COUNT = 12;

    /**
     * Separate salts handed to rollCount, one for the garrison size and one for the resident
     * count.
     */
    private static final long GARRISON_SALT = 0x5DEECE66DL;
    private static final long VILLAGER_SALT = 0x2545F4914F6CDD1DL;

    /** Professions handed out to the residents. */
    private static final List<ResourceKey<VillagerProfession>> RESIDENTS = List.of(
            VillagerProfession.LIBRARIAN,
            VillagerProfession.CLERIC,
            VillagerProfession.CARTOGRAPHER,
            VillagerProfession.MASON);

    @Override
    public String id() {
        return "stronghold";
    }

    /**
     * A structure without a library can only be hostile, whatever was rolled; with a library the
     * roll stands as it came.
     */
    @Override
    public Variant adjustVariant(ServerLevel world, StructureStart start, Variant rolled) {
        // No library at all → nothing to be friendly about: hostile garrison.
        return StructurePieces.firstOf(start, StructurePieceType.STRONGHOLD_LIBRARY) == null
                ? Variant.HOSTILE : rolled;
    }

    @Override
    @Nullable
    public BoundingBox focus(ServerLevel world, StructureStart start, Variant variant) {
        // Returns null when the wanted piece is missing: a friendly site needs a library, which
        // adjustVariant ensures when it has run first, and a hostile site without a portal room
        // gets null.
        return StructurePieces.firstOf(start, variant == Variant.FRIENDLY
                ? StructurePieceType.STRONGHOLD_LIBRARY : StructurePieceType.STRONGHOLD_PORTAL_ROOM);
    }

    @Override
    public boolean isResolvedExternally(Site site) {
        // Resolved once the portal room's frames hold enough eyes.
        BoundingBox room = StructurePieces.firstOf(site.start(), StructurePieceType.STRONGHOLD_PORTAL_ROOM);
        // Without a portal room the site can never count as resolved this way.
        if (room == null) return false;
        int eyes = 0;
        // Scans every block of the room box, so a frame anywhere in it counts; each frame whose
        // HAS_EYE is true adds one.
        for (BlockPos pos : (Iterable<BlockPos>) BlockPos.betweenClosedStream(room)::iterator) {
            BlockState state = site.world().getBlockState(pos);
            if (state.is(Blocks.END_PORTAL_FRAME) && state.getValue(EndPortalFrameBlock.HAS_EYE)) eyes++;
        }
        // With FRAME_COUNT at 12, eleven filled frames leave the site unresolved and the twelfth
        // resolves it.
        return eyes >= FRAME_COUNT;
    }

    @Override
    public int hostileCastSize(Site site) {
        // Garrison size with the castellan included, between MIN_GARRISON and MAX_GARRISON as
        // rolled by rollCount.
        return rollCount(site, GARRISON_SALT, MIN_GARRISON, MAX_GARRISON);
    }

    @Override
    public List<Mob> spawnHostile(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();
        // The castellan is spawned first on a single garrison spot found with TRIES attempts, and
        // he alone carries the sword.
        Zombie castellan = soldier(site, garrisonSpot(site),
                Component.translatableWithFallback("new_tenants.name.castellan", "Castellan %s", site.name()), true);
        // Without a castellan no soldiers are spawned at all, so the site gets an empty cast.
        if (castellan == null) return tenants;
        TenantFactory.spawnInto(tenants, site, castellan);
        // The castellan takes one slot of the roll: a cast size of 8 asks spawnSoldiers for 7
        // more, and fewer appear when spread finds fewer garrison spots.
        spawnSoldiers(tenants, site, hostileCastSize(site) - 1);
        return tenants;
    }

    @Override
    public List<Mob> spawnMissing(Site site, SiteRecord record, int missing) {
        List<Mob> tenants = new ArrayList<>();
        // Replacements are always plain guardians; this method never spawns a new castellan, so a
        // topped-up garrison has no sword-bearer.
        spawnSoldiers(tenants, site, missing);
        return tenants;
    }

    @Override
    public List<Mob> spawnFriendly(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();
        // The stronghold's keeper: a master librarian.
        TenantFactory.spawnInto(tenants, site, TenantFactory.createVillager(site,
                TenantSpots.inside(site.world(), site.box(), TRIES, openAir(site.world())),
                VillagerProfession.LIBRARIAN, LIBRARIAN_LEVEL, Component.literal(site.name())));
        // No keeper, no village: if the librarian could not be placed, no residents are spawned.
        if (tenants.isEmpty()) return tenants;
        // The rest of the village, spread across the structure's pieces.
        List<BlockPos> spots = TenantSpots.spread(site.world(), StructurePieces.boxes(site.start()),
                rollCount(site, VILLAGER_SALT, MIN_VILLAGERS, MAX_VILLAGERS) - 1, PIECE_TRIES, openAir(site.world()));
        // Residents are spread over every piece's box, not just the library, and the roll counts
        // the librarian, so a roll of 6 asks for 5 spots; their levels fall within MIN_LEVEL to
        // MAX_LEVEL.
        spawnResidents(tenants, site, spots, RESIDENTS, 1, MIN_LEVEL, MAX_LEVEL);
        return tenants;
    }

    @Override
    public Block lanternPost() {
        // Lanterns stand on the fence block StrongholdHousing uses, instead of the dark oak
        // default.
        return StrongholdHousing.FENCE;
    }

    @Override
    public void furnish(Site site, SiteRecord record) {
        if (record.variant != Variant.FRIENDLY) return; // enemies keep the Stronghold bare
        boolean firstMoveIn = record.furnishedPieces.isEmpty(); // checked before this pass furnishes anything
        List<Integer> pieces = StrongholdHousing.pending(site, record);
        // Stripping runs before decorating over the same pending list.
        StrongholdHousing.strip(site, record, pieces);
        // Beds are furnished only while the record still holds none, so repeated passes do not add
        // more.
        if (record.beds.isEmpty()) StrongholdHousing.furnishBeds(site, record);
        StrongholdHousing.decorate(site, record, pieces);
        // Job blocks go in only on the first pass, judged before any piece was recorded as
        // furnished, so later passes that pick up new pieces place no more.
        if (firstMoveIn) JobBlocks.place(site, record, StrongholdHousing.jobRooms(site, record),
                StrongholdHousing.spareJobRooms(site, record));
    }

    @Override
    public void maintainFriendly(Site site, SiteRecord record, SiteState state) {
        // Pieces still waiting for furnishing: strip and decorate them.
        List<Integer> pending = StrongholdHousing.pending(site, record);
        // Nothing pending means nothing changed, so the state is not marked dirty.
        if (pending.isEmpty()) return;
        StrongholdHousing.strip(site, record, pending);
        StrongholdHousing.decorate(site, record, pending);
        // Marks the site state dirty only after work was done, so the change is saved.
        state.setDirty();
    }

    /** A free cell on the garrison floor inside the site box, or {@code null} if none is found. */
    @Nullable
    private static BlockPos garrisonSpot(Site site) {
        // TRIES attempts at a garrison floor cell anywhere in the site box.
        return TenantSpots.inside(site.world(), site.box(), TRIES, garrisonFloor(site.world()));
    }

    /** An iron-armoured zombie in position; the castellan alone wields the iron sword. */
    @Nullable
    private static Zombie soldier(Site site, @Nullable BlockPos spot, @Nullable Component name, boolean leader) {
        // Returns null when TenantFactory.create gives none, and spawnInto is then handed that
        // null.
        Zombie zombie = TenantFactory.create(site, EntityTypes.ZOMBIE, spot, name);
        if (zombie == null) return null;
        // Full iron armour on every soldier; only the main hand differs by rank.
        zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        zombie.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        zombie.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.IRON_LEGGINGS));
        zombie.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
        if (leader) zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        return zombie;
    }

    /** Soldiers at garrison posts across the pieces; fewer if not enough spots are found. */
    private static void spawnSoldiers(List<Mob> tenants, Site site, int count) {
        // Asks for count spots across all pieces, and each spot found gets exactly one guardian.
        List<BlockPos> spots = TenantSpots.spread(site.world(), StructurePieces.boxes(site.start()),
                count, PIECE_TRIES, garrisonFloor(site.world()));
        // One shared name component for every guardian spawned in this call.
        Component name = Component.translatableWithFallback("new_tenants.name.stronghold_guardian", "Stronghold Guardian");
        for (BlockPos spot : spots) {
            TenantFactory.spawnInto(tenants, site, soldier(site, spot, name, false));
        }
    }

    /** Two air cells to stand in, not on top of an end portal frame. */
    private static boolean isOpenAir(ServerLevel world, BlockPos pos) {
        // Needs the foot and head cells empty, and refuses a cell directly above an end portal
        // frame so no tenant is placed standing on the frames.
        return world.getBlockState(pos).isAir()
                && world.getBlockState(pos.above()).isAir()
                && !world.getBlockState(pos.below()).is(Blocks.END_PORTAL_FRAME);
    }

    private static Predicate<BlockPos> openAir(ServerLevel world) {
        return pos -> isOpenAir(world, pos);
    }

    /** Open air standing on a garrison floor block. */
    private static Predicate<BlockPos> garrisonFloor(ServerLevel world) {
        // Stricter than openAir: the block underfoot must also be in Inhabited.GARRISON_FLOOR, so
        // soldiers are only placed on that floor.
        return pos -> isOpenAir(world, pos)
                && world.getBlockState(pos.below()).is(Inhabited.GARRISON_FLOOR);
    }
}
