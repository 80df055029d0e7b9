/* Stand-in for the game's DyedItemColor: the packed RGB colour of dyed leather. */
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb) {
}
