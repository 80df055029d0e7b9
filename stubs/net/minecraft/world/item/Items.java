/* Stand-in for the game's Items: the items the mod names; any other id becomes an item when first asked for. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item BOW = item("bow");
    public static final Item GOLDEN_SWORD = item("golden_sword");
    public static final Item IRON_AXE = item("iron_axe");
    public static final Item IRON_BOOTS = item("iron_boots");
    public static final Item IRON_CHESTPLATE = item("iron_chestplate");
    public static final Item IRON_HELMET = item("iron_helmet");
    public static final Item IRON_LEGGINGS = item("iron_leggings");
    public static final Item IRON_SWORD = item("iron_sword");
    public static final Item LEATHER_CHESTPLATE = item("leather_chestplate");
    public static final Item LEATHER_HELMET = item("leather_helmet");

    private Items() {
    }

    /** Stand-in: the item registered under id, registering a new one the first time (loot tables, saved stacks). */
    public static Item byId(Identifier id) {
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return item != null ? item : BuiltInRegistries.ITEM.register(id, new Item());
    }

    private static Item item(String id) {
        return byId(Identifier.withDefaultNamespace(id));
    }
}
