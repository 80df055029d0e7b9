/* Stand-in for the game's VillagerType: the regional villager kinds, registered in BuiltInRegistries.VILLAGER_TYPE. */
package net.minecraft.world.entity.npc.villager;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public final class VillagerType {
    public static final ResourceKey<VillagerType> PLAINS = register("plains");

    static {
        List.of("desert", "jungle", "savanna", "snow", "swamp", "taiga").forEach(VillagerType::register);
    }

    private VillagerType() {
    }

    /** The type named like the biome, else plains. */
    public static ResourceKey<VillagerType> byBiome(Holder<Biome> biome) {
        // Matches by identical name here; the game uses a fixed biome-to-type table, so badlands,
        // for one, gives desert there.
        Identifier id = BuiltInRegistries.BIOME.getKey(biome.value());
        return id != null && BuiltInRegistries.VILLAGER_TYPE.getValue(id) != null ? ResourceKey.create(Registries.VILLAGER_TYPE, id) : PLAINS;
    }

    private static ResourceKey<VillagerType> register(String id) {
        Identifier name = Identifier.withDefaultNamespace(id);
        BuiltInRegistries.VILLAGER_TYPE.register(name, new VillagerType());
        return ResourceKey.create(Registries.VILLAGER_TYPE, name);
    }
}
