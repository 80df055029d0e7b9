/* Stand-in for the game's CatVariants: the coats the mod names, registered in BuiltInRegistries.CAT_VARIANT. */
package net.minecraft.world.entity.animal.feline;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CatVariants {
    public static final ResourceKey<CatVariant> TABBY = register("tabby");
    public static final ResourceKey<CatVariant> RED = register("red");
    public static final ResourceKey<CatVariant> SIAMESE = register("siamese");
    public static final ResourceKey<CatVariant> BRITISH_SHORTHAIR = register("british_shorthair");
    public static final ResourceKey<CatVariant> CALICO = register("calico");
    public static final ResourceKey<CatVariant> PERSIAN = register("persian");
    public static final ResourceKey<CatVariant> RAGDOLL = register("ragdoll");
    public static final ResourceKey<CatVariant> WHITE = register("white");
    public static final ResourceKey<CatVariant> JELLIE = register("jellie");
    public static final ResourceKey<CatVariant> ALL_BLACK = register("all_black");

    private CatVariants() {
    }

    private static ResourceKey<CatVariant> register(String id) {
        Identifier name = Identifier.withDefaultNamespace(id);
        // Each variant is an empty object here and holds none of the texture or spawn conditions
        // that the game's variants carry.
        BuiltInRegistries.CAT_VARIANT.register(name, new CatVariant());
        return ResourceKey.create(Registries.CAT_VARIANT, name);
    }
}
