/* Stand-in for the game's Biome: the stand-in world is all one biome (Biomes.PLAINS). */
package net.minecraft.world.level.biome;

public final class Biome {
}
