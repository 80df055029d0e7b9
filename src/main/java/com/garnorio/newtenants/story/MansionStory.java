/*
 * Runs the woodland-mansion story: it spawns the tenants, sets room lighting and furnishes the
 * mansion, addressing every piece by its index in the structure start's piece list. templates()
 * turns that list into a parallel list of template names, and the ROOM, HALL, SMALL_ROOM and
 * STORE_ROOMS tests on those names choose the lighting, the bell room, the pantries and the
 * job-block rooms. Hostile sites get a lord and then axe-armed stewards. Friendly sites get cats,
 * then villagers only if a cat spawned. Furnishing runs piece by piece through furnishPieces, and
 * each index is recorded in record.furnishedPieces so that maintenance only handles pieces not yet
 * furnished.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.RoomLighting;
import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.site.SiteState;
import com.garnorio.newtenants.site.Variant;
import com.garnorio.newtenants.tenant.Doorways;
import com.garnorio.newtenants.tenant.TenantFactory;
import com.garnorio.newtenants.tenant.TenantNames;
import com.garnorio.newtenants.tenant.TenantSpots;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.monster.illager.AbstractIllager;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.illager.Vindicator;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.structures.WoodlandMansionPieces;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/** Woodland mansion (hostile: an evoker lord with vindicator stewards; friendly: cats and
 * villagers). Friendly versions get a bell, loot chests, beds, job blocks and pantry containers
 * in store rooms. */
final class MansionStory extends BoxStory {
  /**
   * Random positions that spot() tries inside the site box before it falls back to spreading over
   * every piece.
   */
  private static final int TRIES = 128;
  /**
   * Attempts for each extra cat to find a position near the first cat.
   */
  private static final int NEAR_TRIES = 16;
  private static final int MIN_STEWARDS = 4;
  private static final int MAX_STEWARDS = 6;

  private static final int CATS = 3;
  private static final int MIN_VILLAGERS = 5;
  private static final int MAX_VILLAGERS = 8;
  private static final int MIN_LEVEL = 3;
  private static final int MAX_LEVEL = 5;

  private static final int MIN_CHESTS = 1;
  private static final int MAX_CHESTS = 2;
  private static final int CHEST_SPACING = 16;

  private static final int PANTRY_ROOMS = 3;
  private static final int MIN_PANTRY = 1;
  private static final int MAX_PANTRY = 2;

  /**
   * Seed salts that give the steward count, the villager count and each pantry roll their own
   * random streams, so one roll does not shift another.
   */
  private static final long STEWARD_SALT = 7146057691288625177L;
  private static final long VILLAGER_SALT = -8306560040656073257L;
  private static final long PANTRY_SALT = 5840696475078001361L;

  private static final BlockState BARREL =
      Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP);

  /**
   * Room template names such as "1x2_a8" or "2x2_a2": a digit, x, a digit, an underscore, a letter
   * a to d and a digit.
   */
  private static final Pattern ROOM = Pattern.compile("\\dx\\d_[a-d]\\d");
  /**
   * Halls are any 2x2 template or the entrance, so "2x2_a2" matches both ROOM and HALL.
   */
  private static final Pattern HALL = Pattern.compile("2x2_\\w+|entrance");
  /**
   * Small rooms are 1x1 or 1x2 templates, for example "1x1_b3".
   */
  private static final Pattern SMALL_ROOM = Pattern.compile("1x[12]_[a-z]+\\d");

  /** Templates of the rooms stocked as pantries. */
  private static final Set<String> STORE_ROOMS = Set.of("1x2_a8", "1x2_a9", "2x2_a2");

  private static final List<ResourceKey<VillagerProfession>> RESIDENTS = List.of(
      VillagerProfession.LIBRARIAN, VillagerProfession.CLERIC,
      VillagerProfession.SHEPHERD, VillagerProfession.FARMER);

  @Override
  public String id() {
    return "mansion";
  }

  @Override
  public boolean lightsByRoom() {
    return true;
  }

  @Override
  public List<RoomLighting> roomLighting(Site site) {
    List<StructurePiece> pieces = site.start().getPieces();
    List<String> templates = templates(site);
    // The lowest piece floor marks the ground storey, and every piece whose box starts higher
    // counts as upper. With no pieces the value falls back to 0 and the loop below adds nothing.
    int ground = pieces.stream().mapToInt(piece -> piece.getBoundingBox().minY()).min().orElse(0);
    List<RoomLighting> lighting = new ArrayList<>();

    for (int i = 0; i < pieces.size(); i++) {
      boolean upper = pieces.get(i).getBoundingBox().minY() > ground;
      // templates(site) has one entry per piece in the same order, so index i names piece i.
      lighting.add(lighting(templates.get(i), upper));
    }

    return lighting;
  }

  private static RoomLighting lighting(String template, boolean upper) {
    // Ground-floor pieces always get wall lights only, whatever their template.
    if (!upper) {
      return RoomLighting.WALL_ONLY;
    }

    if (HALL.matcher(template).matches()) {
      return RoomLighting.CHANDELIER;
    }

    return SMALL_ROOM.matcher(template).matches() ? RoomLighting.HANGING : RoomLighting.WALL_ONLY;
  }

  @Override
  @Nullable
  public BoundingBox focus(ServerLevel world, StructureStart start, Variant variant) {
    return StructurePieces.largest(start);
  }

  @Override
  public int hostileCastSize(Site site) {
    // One lord plus a rolled steward count between MIN_STEWARDS and MAX_STEWARDS, so the cast size
    // is 5 to 7.
    return 1 + rollCount(site, STEWARD_SALT, MIN_STEWARDS, MAX_STEWARDS);
  }

  @Override
  public List<Mob> spawnHostile(Site site, SiteRecord record) {
    List<Mob> tenants = new ArrayList<>();

    Evoker lord = TenantFactory.create(site, EntityTypes.EVOKER, spot(site),
        Component.translatableWithFallback("new_tenants.name.lord", "Lord %s", site.name()));

    // When the lord cannot be created no stewards spawn, and the hostile cast stays empty.
    if (lord == null) {
      return tenants;
    }

    TenantFactory.spawnInto(tenants, site, lord);
    // Subtracts the lord from the cast size so that the number of stewards matches the count
    // rolled above.
    spawnStewards(tenants, site, hostileCastSize(site) - 1);
    return tenants;
  }

  @Override
  public List<Mob> spawnMissing(Site site, SiteRecord record, int missing) {
    List<Mob> tenants = new ArrayList<>();
    // Refills use stewards only, so a lord who died is not replaced here.
    spawnStewards(tenants, site, missing);
    return tenants;
  }

  @Override
  public List<Mob> spawnFriendly(Site site, SiteRecord record) {
    List<Mob> tenants = new ArrayList<>();
    BlockPos first = spot(site);

    if (first == null) {
      return tenants;
    }

    for (int i = 0; i < CATS; i++) {
      // The first cat takes the floor spot found above, and the others look for a place near it
      // without extra conditions.
      BlockPos spot = i == 0 ? first
          : TenantSpots.near(site.world(), first, NEAR_TRIES, pos -> true);

      Cat cat = TenantFactory.create(site, EntityTypes.CAT, spot,
          Component.literal(TenantNames.pickPet(site.key(), i)));

      if (cat == null) {
        continue;
      }

      // Gives each cat a variant drawn at random from the cat-variant registry. If the registry is
      // empty, the cat keeps its default.
      site.world().registryAccess().lookupOrThrow(Registries.CAT_VARIANT)
          .getRandom(site.world().getRandom())
          .ifPresent(entry -> cat.setComponent(DataComponents.CAT_VARIANT, entry));
      TenantFactory.spawnInto(tenants, site, cat);
    }

    // Villagers and the illager sweep only happen when at least one cat spawned.
    if (tenants.isEmpty()) {
      return tenants;
    }

    List<BlockPos> spots = TenantSpots.spread(site.world(), StructurePieces.boxes(site.start()),
        rollCount(site, VILLAGER_SALT, MIN_VILLAGERS, MAX_VILLAGERS), PIECE_TRIES,
        indoors(site));
    spawnResidents(tenants, site, spots, RESIDENTS, 3, MIN_LEVEL, MAX_LEVEL);
    // Runs after the tenants spawn so that persistent unnamed illagers left in the mansion do not
    // stay beside the friendly tenants.
    discardIllagers(site);
    return tenants;
  }

  @Override
  public void maintainFriendly(Site site, SiteRecord record, SiteState state) {
    discardIllagers(site);
    // Indexes of pieces that still need furnishing. The state is marked dirty only when at least
    // one of them was handled.
    List<Integer> pending = StrongholdHousing.pending(site, record);

    if (pending.isEmpty()) {
      return;
    }

    furnishPieces(site, record, pending, templates(site));
    state.setDirty();
  }

  @Override
  public void furnish(Site site, SiteRecord record) {
    if (record.variant != Variant.FRIENDLY) {
      return;
    }

    // Read before furnishPieces, because that call adds indexes to furnishedPieces and would make
    // every later call look like a repeat visit.
    boolean firstMoveIn = record.furnishedPieces.isEmpty();
    List<String> templates = templates(site);
    furnishPieces(site, record, StrongholdHousing.pending(site, record), templates);

    if (!record.lootChests) {
      // The flag is set before the chests are placed, so loot chests are attempted only once per
      // record, even when fewer than wanted fit.
      record.lootChests = true;
      placeLootChests(site, record);
    }

    if (record.beds.isEmpty()) {
      Dormitory.furnish(site, record, Blocks.BED.white(), null, Set.of());
    }

    if (firstMoveIn) {
      // Job blocks go into every piece with a ROOM template, and only on the first furnishing.
      JobBlocks.place(site, record, rooms(site, templates));
    }
  }

  private static void furnishPieces(Site site, SiteRecord record, List<Integer> pending,
      List<String> templates) {
    List<StructurePiece> pieces = site.start().getPieces();
    // The bell goes into the largest piece whose template matches ROOM. It is placed only when
    // that piece is among the pending indexes.
    int bell = StructurePieces.largestIndex(site.start(), index -> ROOM.matcher(templates.get(index)).matches());
    List<Integer> stores = storeRooms(templates);

    for (int index : pending) {
      StructurePiece piece = pieces.get(index);
      BoundingBox box = piece.getBoundingBox();

      if (piece instanceof WoodlandMansionPieces.WoodlandMansionPiece mansionPiece) {
        // Only real mansion pieces carry a template that recolor can use. Other pieces are still
        // cleared and recorded.
        MansionFace.recolor(site.world(), record, mansionPiece, templates.get(index));
      }

      Inhabited.clearRemoved(site, record, box);

      if (index == bell) {
        Inhabited.placeBell(site, record, box);
      }

      if (stores.contains(index)) {
        stockPantry(site, record, box, index);
      }

      // Recording the index keeps later calls that read furnishedPieces from handling this piece
      // again.
      record.furnishedPieces.add(index);
    }
  }

  private static List<String> templates(Site site) {
    // Reads each piece's template name from its serialized tag. Non-mansion pieces get an empty
    // name, so the list always stays the same length and order as the piece list.
    StructurePieceSerializationContext context = StructurePieceSerializationContext.fromLevel(site.world());
    return site.start().getPieces().stream()
        .map(piece -> piece instanceof WoodlandMansionPieces.WoodlandMansionPiece
            ? piece.createTag(context).getStringOr("Template", "") : "")
        .toList();
  }

  private static List<BoundingBox> rooms(Site site, List<String> templates) {
    List<StructurePiece> pieces = site.start().getPieces();
    List<BoundingBox> rooms = new ArrayList<>();

    for (int i = 0; i < pieces.size(); i++) {
      if (ROOM.matcher(templates.get(i)).matches()) {
        rooms.add(pieces.get(i).getBoundingBox());
      }
    }

    return rooms;
  }

  /**
   * Returns at most PANTRY_ROOMS indexes, taken in piece order. A template that repeats counts
   * once for each piece that uses it.
   */
  private static List<Integer> storeRooms(List<String> templates) {
    List<Integer> stores = new ArrayList<>();

    for (int i = 0; i < templates.size() && stores.size() < PANTRY_ROOMS; i++) {
      if (STORE_ROOMS.contains(templates.get(i))) {
        stores.add(i);
      }
    }

    return stores;
  }

  private static void stockPantry(Site site, SiteRecord record, BoundingBox box, int index) {
    ServerLevel world = site.world();
    // XOR with the piece index gives each pantry room its own seed, so two rooms do not roll the
    // same choices.
    RandomSource random = site.random(PANTRY_SALT ^ index);

    List<Inhabited.WallSpot> spots = Util.toShuffledList(Inhabited.wallSpots(site, record, box).stream(), random);
    // One or two containers are wanted. If the room has too few usable wall spots, fewer are
    // placed.
    int wanted = random.nextIntBetweenInclusive(MIN_PANTRY, MAX_PANTRY);
    int placed = 0;

    for (Inhabited.WallSpot spot : spots) {
      if (placed >= wanted) {
        break;
      }

      BlockPos pos = spot.pos();

      // Skips wall spots where an entity occupies the block, so a container is never placed onto a
      // tenant.
      if (!world.getEntities(null, new AABB(pos)).isEmpty()) {
        continue;
      }

      // Even odds between an upward-facing barrel and a chest turned by chestAgainstWall.
      BlockState container = random.nextBoolean()
          ? BARREL
          : Inhabited.chestAgainstWall(world, pos);

      // Only successful placements count toward the target, so a refused spot moves on to the next
      // shuffled one.
      if (Inhabited.placeContainer(site, record, pos, container, Inhabited.PANTRY)) {
        placed++;
      }
    }
  }

  private static void placeLootChests(Site site, SiteRecord record) {
    ServerLevel world = site.world();
    // Uses the world's random rather than a salted site random, so chest positions can differ
    // between sites with the same key.
    RandomSource random = world.getRandom();
    // The set drops corners shared by neighbouring pieces and keeps insertion order, so the
    // shuffle below starts from a fixed order.
    Set<BlockPos> corners = new LinkedHashSet<>();

    for (BoundingBox box : StructurePieces.boxes(site.start())) {
      corners.addAll(TenantSpots.corners(world, box));
    }

    List<BlockPos> order = Util.toShuffledList(corners.stream(), random);
    int wanted = random.nextIntBetweenInclusive(MIN_CHESTS, MAX_CHESTS);
    List<BlockPos> placed = new ArrayList<>();

    for (BlockPos pos : order) {
      if (placed.size() >= wanted) {
        break;
      }

      // closerThan is a strict distance test, so a corner exactly CHEST_SPACING blocks from a
      // placed chest is still allowed.
      boolean crowded = placed.stream().anyMatch(chest -> chest.closerThan(pos, CHEST_SPACING));
      BlockState chest = Inhabited.chestAgainstWall(world, pos);

      if (crowded || Doorways.isNearPassage(world, pos)
          || !Inhabited.placeContainer(site, record, pos, chest, BuiltInLootTables.WOODLAND_MANSION)) {
        continue;
      }

      placed.add(pos);
    }
  }

  /** Removes persistent, unnamed illagers inside the site that are not tenants. */
  private static void discardIllagers(Site site) {
    // Tenants carry the new_tenants_tenant tag and named illagers are spared, so only persistent
    // strays are discarded. Discarding removes them without a death.
    site.world().getEntitiesOfClass(AbstractIllager.class, AABB.of(site.bounds()),
            illager -> illager.isPersistenceRequired()
                && !illager.hasCustomName()
                && !illager.entityTags().contains("new_tenants_tenant"))
        .forEach(Entity::discard);
  }

  private void spawnStewards(List<Mob> tenants, Site site, int count) {
    // spread may return fewer positions than count, and a creation that fails is skipped, so fewer
    // stewards than asked for can appear.
    List<BlockPos> spots = TenantSpots.spread(site.world(), StructurePieces.boxes(site.start()),
        count, PIECE_TRIES, indoors(site));

    for (BlockPos spot : spots) {
      Vindicator steward = TenantFactory.create(site, EntityTypes.VINDICATOR, spot,
          Component.translatableWithFallback("new_tenants.name.steward", "Steward"));

      if (steward == null) {
        continue;
      }

      // Each steward holds an iron axe in its main hand.
      steward.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_AXE));
      TenantFactory.spawnInto(tenants, site, steward);
    }
  }

  private static Predicate<BlockPos> indoors(Site site) {
    return pos -> TenantSpots.isRoofed(site.world(), pos);
  }

  @Nullable
  private static BlockPos spot(Site site) {
    ServerLevel world = site.world();
    // Accepts a position only if the block below has a sturdy top face, so a tenant does not start
    // above a gap or a partial block.
    Predicate<BlockPos> fullFloor = pos -> {
      BlockPos floor = pos.below();
      return world.getBlockState(floor).isFaceSturdy(world, floor, Direction.UP);
    };

    BlockPos spot = TenantSpots.inside(world, site.box(), TRIES, fullFloor);

    if (spot != null) {
      return spot;
    }

    /* Fall back to any roofed spot with a full floor across all pieces. */
    List<BlockPos> any = TenantSpots.spread(world, StructurePieces.boxes(site.start()),
        1, PIECE_TRIES, indoors(site).and(fullFloor));
    // Returns null when even the fallback finds nothing, and callers then spawn no one.
    return any.isEmpty() ? null : any.get(0);
  }
}
