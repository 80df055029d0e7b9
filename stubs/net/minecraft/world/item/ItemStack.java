/* Stand-in for the game's ItemStack: an item, a count and data components. */
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    /**
     * Fixed once built here; the game's stacks can grow, shrink and have their count set.
     */
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return item; }
    public boolean isEmpty() { return item == null || count <= 0; }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T set(DataComponentType<T> type, T value) { return (T) components.put(type, value); }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }

    /** Stand-in: id and count (the stacks kept in containers carry no components). */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id());
        tag.putInt("count", count);
        return tag;
    }

    /** Stand-in: the stack save() wrote. */
    public static ItemStack parse(CompoundTag tag) {
        // Here an unknown id becomes a new item; the game's parse returns an Optional and rejects
        // unknown ids.
        return new ItemStack(Items.byId(Identifier.parse(tag.getStringOr("id", "minecraft:air"))), tag.getIntOr("count", 1));
    }

    private String id() {
        return item == null ? "minecraft:air" : String.valueOf(BuiltInRegistries.ITEM.getKey(item));
    }

    @Override
    public String toString() {
        return count + " " + id();
    }
}
