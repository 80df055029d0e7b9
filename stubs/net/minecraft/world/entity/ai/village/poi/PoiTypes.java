/* Stand-in for the game's PoiTypes: the job sites of the mod's professions, registered in
   BuiltInRegistries.POINT_OF_INTEREST_TYPE; each matches its job block's default state. */
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class PoiTypes {
    public static final ResourceKey<PoiType> CARTOGRAPHER = register("cartographer", Blocks.CARTOGRAPHY_TABLE);
    public static final ResourceKey<PoiType> CLERIC = register("cleric", Blocks.BREWING_STAND);
    public static final ResourceKey<PoiType> FARMER = register("farmer", Blocks.COMPOSTER);
    public static final ResourceKey<PoiType> LIBRARIAN = register("librarian", Blocks.LECTERN);
    public static final ResourceKey<PoiType> MASON = register("mason", Blocks.STONECUTTER);
    public static final ResourceKey<PoiType> SHEPHERD = register("shepherd", Blocks.LOOM);

    private PoiTypes() {
    }

    private static ResourceKey<PoiType> register(String id, Block block) {
        Identifier name = Identifier.withDefaultNamespace(id);
        // Only the block's default state matches in this stub, whereas the game's job sites match
        // every state of the block.
        BuiltInRegistries.POINT_OF_INTEREST_TYPE.register(name, new PoiType(Set.of(block.defaultBlockState())));
        return ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, name);
    }
}
