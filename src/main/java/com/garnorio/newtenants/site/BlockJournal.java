/*
 * Records the first state and block-entity data of every position it changes, so those blocks can
 * be put back later. set() writes through the journal, changedPositions() reports journaled blocks
 * that now differ, and restore() reverts them and empties the journal. writeNbt() and readNbt()
 * save and load the same entries under a key the caller chooses. The static helpers tag spawned
 * decoration entities and later remove every tagged entity in an area.
 */
package com.garnorio.newtenants.site;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Clearable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public final class BlockJournal {
    /** Tag applied to every entity NewTenants decorates a structure with. */
    public static final String DECOR_TAG = "new_tenants_decor";
    /**
     * Flag value passed to every setBlock call here, in InteriorLights.clear and in
     * Inhabited.setNearBeds.
     */
    public static final int SILENT = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS;

    /**
     * Entries in the order positions were first touched; restore walks them backwards.
     */
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Packed positions of all entries, kept in step with the list so each position is journaled
     * only once; both are cleared together.
     */
    private final Set<Long> known = new HashSet<>();

    public boolean contains(BlockPos pos) {
        return known.contains(pos.asLong());
    }

    /** Journaled positions whose block no longer matches the recorded original state. */
    public List<BlockPos> changedPositions(ServerLevel world) {
        // Compares by reference, which works because block states are shared canonical instances;
        // positions in unloaded chunks are left out rather than reported.
        return entries.stream()
            .filter(e -> world.hasChunkAt(e.pos()) && world.getBlockState(e.pos()) != e.state())
            .map(Entry::pos)
            .toList();
    }

    /**
     * Sets a block, remembering the original state and block-entity NBT the first time a position is
     * touched, so it can be restored later. Block entities are emptied before replacement so their
     * contents never drop.
     */
    public void set(ServerLevel world, BlockPos pos, BlockState state) {
        BlockState original = world.getBlockState(pos);
        BlockEntity be = world.getBlockEntity(pos);
        // Only the first set at a position records it. If stone is replaced by a lantern and later
        // by air, the entry still holds stone.
        if (known.add(pos.asLong())) {
            // The NBT is taken before empty() runs, so the journal keeps the container contents
            // even though the world copy is cleared.
            CompoundTag nbt = (be == null) ? null : be.saveWithFullMetadata(world.registryAccess());
            entries.add(new Entry(pos.immutable(), original, nbt));
        }
        // Also runs for positions already journaled, so every replacement first empties the
        // current block entity.
        empty(be);
        world.setBlock(pos, state, SILENT);
    }

    /**
     * Reverts every journaled block in a loaded chunk to its original state and re-loads its block-entity
     * NBT, then forgets the journal. Journaled positions holding fluid are cleared to air first.
     */
    public void restore(ServerLevel world) {
        // First pass: every loaded journaled position that holds fluid becomes air before any
        // original state is written back.
        for (Entry entry : entries) {
            if (world.hasChunkAt(entry.pos()) && !world.getFluidState(entry.pos()).isEmpty()) {
                empty(world.getBlockEntity(entry.pos()));
                world.setBlock(entry.pos(), Blocks.AIR.defaultBlockState(), SILENT);
            }
        }
        // Reverse order reverts later writes first. For example, a lantern set after its chain
        // comes down before the chain.
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry entry = entries.get(i);
            // Entries in unloaded chunks are skipped, and the clear at the end forgets them
            // anyway.
            if (!world.hasChunkAt(entry.pos())) continue;
            empty(world.getBlockEntity(entry.pos()));
            world.setBlock(entry.pos(), entry.state(), SILENT);
            if (entry.blockEntity() != null) {
                // setBlock has just created a fresh block entity for the original state; the saved
                // NBT is loaded into that new one.
                BlockEntity restored = world.getBlockEntity(entry.pos());
                if (restored != null) {
                    restored.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, world.registryAccess(), entry.blockEntity()));
                    restored.setChanged();
                }
            }
        }
        entries.clear();
        known.clear();
    }

    /**
     * Removing the loot table first means a lootable container cannot roll loot; clearContent then
     * removes the items it holds.
     */
    private static void empty(@Nullable BlockEntity be) {
        if (be instanceof RandomizableContainerBlockEntity lootable) {
            lootable.setLootTable(null, 0L);
        }
        if (be instanceof Clearable clearable) clearable.clearContent();
    }

    /**
     * Tags a freshly spawned entity as NewTenants decor, so {@link #discardDecor} removes only what
     * carries {@link #DECOR_TAG}.
     */
    public static void tagDecor(Entity entity) {
        entity.addTag(DECOR_TAG);
    }

    /** Discards every entity carrying {@link #DECOR_TAG} inside an area. */
    public static void discardDecor(ServerLevel world, AABB area) {
        world.getEntitiesOfClass(Entity.class, area, entity -> entity.entityTags().contains(DECOR_TAG))
            .forEach(Entity::discard);
    }

    void writeNbt(CompoundTag nbt, String key) {
        // An empty journal writes no key; readNbt then gets an empty list and adds nothing.
        if (entries.isEmpty()) return;
        ListTag list = new ListTag();
        for (Entry entry : entries) {
            CompoundTag tag = new CompoundTag();
            tag.putLong("Pos", entry.pos().asLong());
            tag.put("State", NbtUtils.writeBlockState(entry.state()));
            if (entry.blockEntity() != null) tag.put("BlockEntity", entry.blockEntity());
            list.add(tag);
        }
        nbt.put(key, list);
    }

    void readNbt(CompoundTag nbt, String key) {
        ListTag list = nbt.getListOrEmpty(key);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompoundOrEmpty(i);
            // An entry without Pos falls back to packed value 0.
            BlockPos pos = BlockPos.of(tag.getLongOr("Pos", 0L));
            BlockState state = NbtUtils.readBlockState(BuiltInRegistries.BLOCK, tag.getCompoundOrEmpty("State"));
            CompoundTag be = tag.getCompound("BlockEntity").orElse(null);
            // Read entries are added to whatever is already held. Positions already known,
            // including duplicates within the list, are skipped.
            if (known.add(pos.asLong())) entries.add(new Entry(pos, state, be));
        }
    }

    /**
     * One journaled position with its original state, plus block-entity NBT or null when no block
     * entity stood there.
     */
    private record Entry(BlockPos pos, BlockState state, @Nullable CompoundTag blockEntity) {}
}
