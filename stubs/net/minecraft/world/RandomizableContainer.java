/* Stand-in for the game's RandomizableContainer: a container that rolls a loot table into itself. */
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jetbrains.annotations.Nullable;

public interface RandomizableContainer {
    void setLootTable(@Nullable ResourceKey<LootTable> table, long seed);

    /** Gives the container at pos the table, with a seed from random; other blocks are left alone. */
    static void setBlockEntityLootTable(Level level, RandomSource random, BlockPos pos, ResourceKey<LootTable> table) {
        if (level.getBlockEntity(pos) instanceof RandomizableContainer container) container.setLootTable(table, random.nextLong());
    }
}
