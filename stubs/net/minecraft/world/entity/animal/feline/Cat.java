/* Stand-in for the game's Cat: a mob whose coat is its CAT_VARIANT component (tabby until set). */
package net.minecraft.world.entity.animal.feline;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Cat extends Mob {
    public Cat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
        setComponent(DataComponents.CAT_VARIANT, BuiltInRegistries.CAT_VARIANT.get(CatVariants.TABBY).orElseThrow());
    }

    /** No player tames cats in the stand-in. */
    public boolean isTame() {
        return false;
    }

    @Override
    public String describe() {
        return super.describe() + " variant=" + BuiltInRegistries.CAT_VARIANT.getKey(component(DataComponents.CAT_VARIANT).value());
    }
}
