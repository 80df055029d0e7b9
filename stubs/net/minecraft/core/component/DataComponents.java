/* Stand-in for the game's DataComponents: the components the mod sets. */
package net.minecraft.core.component;

import net.minecraft.core.Holder;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.animal.feline.CatVariant;
import net.minecraft.world.item.component.DyedItemColor;

public final class DataComponents {
    /**
     * Unlike the game's keys, these carry no codec.
     */
    public static final DataComponentType<Holder<CatVariant>> CAT_VARIANT = new DataComponentType<>();
    public static final DataComponentType<DyedItemColor> DYED_COLOR = new DataComponentType<>();
    public static final DataComponentType<Unit> UNBREAKABLE = new DataComponentType<>();

    private DataComponents() {
    }
}
