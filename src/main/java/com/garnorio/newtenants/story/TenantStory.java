/*
 * Declares the hooks the site lifecycle calls on each structure's story, with defaults so a story
 * overrides only what it needs. Only id and the two spawn methods must be implemented. By default
 * a story has one hostile tenant and no replacements, places no lamps, uses the site box for spots
 * and lights and the site anchor as home, and does no furnishing or upkeep. Some defaults build on
 * each other: lightBoxes reads spotBox, so overriding spotBox alone also moves the lamps.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.RoomLighting;
import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.site.SiteState;
import com.garnorio.newtenants.site.Variant;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.jetbrains.annotations.Nullable;

/**
 * One structure’s tenancy inside the site lifecycle: which tenants to spawn for each variant,
 * how the site is lit, furnished and maintained.
 */
public interface TenantStory {

    /** Stable story id; also names the structure tag {@code new_tenants:story/<id>}. */
    String id();

    /** The tenants for a hostile site; may be empty. */
    List<Mob> spawnHostile(Site site, SiteRecord record);

    /** The tenants for a friendly site; may be empty. */
    List<Mob> spawnFriendly(Site site, SiteRecord record);

    /** How many hostile tenants the site should hold. Default 1. */
    default int hostileCastSize(Site site) {
        // Paired with spawnMissing, which returns nothing by default, so a default story never
        // tops up its cast.
        return 1;
    }

    /** Up to {@code missing} replacement hostile tenants. Default: none. */
    default List<Mob> spawnMissing(Site site, SiteRecord record, int missing) {
        // An immutable empty list, so callers must not add to it.
        return List.of();
    }

    /** Number of lamps to place; 0 = none. */
    default int lightCount() {
        // Zero means no lamps are placed by count.
        return 0;
    }

    /** Whether lamps go strictly inside the structure. */
    default boolean lightsInterior() {
        return false;
    }

    /** Whether lamps are placed per room (see {@link #roomLighting}) instead of by count. */
    default boolean lightsByRoom() {
        return false;
    }

    /** The rooms for per-room lighting. Default: none. */
    default List<RoomLighting> roomLighting(Site site) {
        return List.of();
    }

    /** The post block lanterns stand on. */
    default Block lanternPost() {
        return Blocks.DARK_OAK_FENCE;
    }

    /** The region tenant and lamp spots are drawn from: the site box by default. */
    default BoundingBox spotBox(Site site) {
        // Overriding this alone also changes where lamps go, since lightBoxes reads it by default.
        return site.box();
    }

    /** The regions lamps are placed in: the spot box by default. */
    default List<BoundingBox> lightBoxes(Site site) {
        return List.of(spotBox(site));
    }

    /** Where a tenant returns to: the site anchor by default. */
    default BlockPos home(Site site, Mob mob) {
        return site.anchor();
    }

    /** Whether other witches are kept out of the site for this variant. */
    default boolean keepsWitchesOut(Variant variant) {
        return false;
    }

    /** Upkeep while the site is hostile. */
    default void maintainHostile(Site site, SiteRecord record, SiteState state) {
    }

    /** Upkeep while the site is friendly. */
    default void maintainFriendly(Site site, SiteRecord record, SiteState state) {
    }

    /** Furnishing pass for the site. Default: nothing. */
    default void furnish(Site site, SiteRecord record) {
    }

    /** Adjust the rolled variant for this structure. Default: the rolled one. */
    default Variant adjustVariant(ServerLevel world, StructureStart start, Variant rolled) {
        // Receives the variant already rolled, and returning it unchanged keeps the roll.
        return rolled;
    }

    /** The box the site centres on for this variant, or {@code null} for none. */
    @Nullable
    default BoundingBox focus(ServerLevel world, StructureStart start, Variant variant) {
        return null;
    }

    /** Whether the player earns the friendly advancement. */
    default boolean earnsFriendlyAdvancement(Player player) {
        // Every player qualifies unless a story narrows it.
        return true;
    }

    /** Whether the site was resolved by something other than killing its tenants. */
    default boolean isResolvedExternally(Site site) {
        // False by default, so a default story offers no resolution besides its tenants.
        return false;
    }

    /** The centre of the piece reaching highest, or of the site box when there are no pieces. */
    default BlockPos anchor(Site site) {
        // Picks the piece with the highest maxY, not the largest by volume, and on equal maxY the
        // earlier piece wins; with no pieces the site box stands in.
        BoundingBox highest = site.start().getPieces().stream()
                .map(StructurePiece::getBoundingBox)
                .max(Comparator.comparingInt(BoundingBox::maxY))
                .orElse(site.box());
        // The centre is taken of whichever box was chosen.
        return highest.getCenter();
    }
}
