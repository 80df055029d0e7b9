/*
 * Stand-in for the game's RandomizableContainerBlockEntity: a container's items and the loot table
 * (with its seed) still to be rolled into it when it is opened.
 */
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Clearable;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jetbrains.annotations.Nullable;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements RandomizableContainer, Clearable {
    /**
     * The items are an unbounded list, unlike the game's containers, which have a fixed number of
     * slots (27 for a chest or a barrel).
     */
    private final List<ItemStack> items = new ArrayList<>();
    @Nullable
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public void setLootTable(@Nullable ResourceKey<LootTable> table, long seed) {
        lootTable = table;
        lootTableSeed = seed;
    }

    @Override
    public void clearContent() {
        items.clear();
    }

    /** Stand-in for opening: rolls the loot table into the items and forgets the table. */
    public void unpackLootTable(RandomSource random) {
        if (lootTable == null) return;
        items.addAll(LootTable.get(lootTable).getRandomItems(random));
        setLootTable(null, 0L);
        setChanged();
    }

    /** Stand-in for the console: "loot=<id> items=[...]". */
    public String describe() {
        return "loot=" + (lootTable == null ? "none" : lootTable.identifier()) + " items=" + items;
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        if (lootTable != null) {
            tag.putString("LootTable", lootTable.identifier().toString());
            tag.putLong("LootTableSeed", lootTableSeed);
        }
        // The items are written even while a loot table is still pending, and the stacks carry no
        // slot index; the game writes either the table or the items, never both.
        ListTag list = new ListTag();
        for (ItemStack stack : items) list.add(stack.save());
        tag.put("Items", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag) {
        String table = tag.getStringOr("LootTable", "");
        setLootTable(table.isEmpty() ? null : ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(table)),
                tag.getLongOr("LootTableSeed", 0L));
        items.clear();
        ListTag list = tag.getListOrEmpty("Items");
        for (int i = 0; i < list.size(); i++) items.add(ItemStack.parse(list.getCompoundOrEmpty(i)));
    }
}
