/* Stand-in for the game's Item: identity only; its id is its key in BuiltInRegistries.ITEM. */
package net.minecraft.world.item;

public class Item {
}
