/* Stand-in for the game's Biomes: registers the one biome, plains. */
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS =
            ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains"));

    static {
        // The game loads biomes from data, not from Biomes.
        BuiltInRegistries.BIOME.register(PLAINS.identifier(), new Biome());
    }

    private Biomes() {
    }
}
