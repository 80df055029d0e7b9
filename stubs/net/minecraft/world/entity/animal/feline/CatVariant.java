/* Stand-in for the game's CatVariant: a coat; its id is its key in BuiltInRegistries.CAT_VARIANT. */
package net.minecraft.world.entity.animal.feline;

public final class CatVariant {
}
