/* Stand-in for the game's BuiltInRegistries: every registry of the stand-in, filled by the content classes on bootstrap. */
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.animal.feline.CatVariant;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class BuiltInRegistries {
    /** The registries themselves, by registry id. */
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")));
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<PoiType> POINT_OF_INTEREST_TYPE = create(Registries.POINT_OF_INTEREST_TYPE);
    public static final Registry<VillagerProfession> VILLAGER_PROFESSION = create(Registries.VILLAGER_PROFESSION);
    public static final Registry<VillagerType> VILLAGER_TYPE = create(Registries.VILLAGER_TYPE);
    /**
     * Structures and biomes are built-in registries here, while in the game they are data-driven
     * and loaded into the server's registry access.
     */
    public static final Registry<Structure> STRUCTURE = create(Registries.STRUCTURE);
    public static final Registry<CatVariant> CAT_VARIANT = create(Registries.CAT_VARIANT);
    public static final Registry<Biome> BIOME = create(Registries.BIOME);

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        REGISTRY.register(key.identifier(), registry);
        return registry;
    }

    /** Loads the content classes, which register their entries as they initialise. */
    public static void bootstrap() {
        // Nothing freezes the registries after these loads, so later registration still works,
        // whereas the game freezes them when its bootstrap ends.
        for (String name : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.entity.EntityTypes", "net.minecraft.world.entity.ai.village.poi.PoiTypes",
                "net.minecraft.world.entity.npc.villager.VillagerProfession", "net.minecraft.world.entity.npc.villager.VillagerType",
                "net.minecraft.world.entity.animal.feline.CatVariants", "net.minecraft.world.level.levelgen.structure.BuiltinStructures",
                "net.minecraft.world.level.biome.Biomes")) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Missing content class " + name, e);
            }
        }
    }
}
