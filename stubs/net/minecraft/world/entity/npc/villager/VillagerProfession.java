/* Stand-in for the game's VillagerProfession: the professions the mod hands out, each holding its job-site POI type;
   registered in BuiltInRegistries.VILLAGER_PROFESSION. */
package net.minecraft.world.entity.npc.villager;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;

import org.jetbrains.annotations.Nullable;

/**
 * Only the held job-site test is kept; the game's record also carries a name, an acquirable
 * job-site test, requested items, secondary POIs and a work sound.
 */
public record VillagerProfession(Predicate<Holder<PoiType>> heldJobSite) {
    public static final ResourceKey<VillagerProfession> NONE = register("none", null);
    public static final ResourceKey<VillagerProfession> CARTOGRAPHER = register("cartographer", PoiTypes.CARTOGRAPHER);
    public static final ResourceKey<VillagerProfession> CLERIC = register("cleric", PoiTypes.CLERIC);
    public static final ResourceKey<VillagerProfession> FARMER = register("farmer", PoiTypes.FARMER);
    public static final ResourceKey<VillagerProfession> LIBRARIAN = register("librarian", PoiTypes.LIBRARIAN);
    public static final ResourceKey<VillagerProfession> MASON = register("mason", PoiTypes.MASON);
    public static final ResourceKey<VillagerProfession> SHEPHERD = register("shepherd", PoiTypes.SHEPHERD);

    private static ResourceKey<VillagerProfession> register(String id, @Nullable ResourceKey<PoiType> jobSite) {
        Identifier name = Identifier.withDefaultNamespace(id);
        BuiltInRegistries.VILLAGER_PROFESSION.register(name, new VillagerProfession(poi -> jobSite != null
                && jobSite.identifier().equals(BuiltInRegistries.POINT_OF_INTEREST_TYPE.getKey(poi.value()))));
        return ResourceKey.create(Registries.VILLAGER_PROFESSION, name);
    }
}
