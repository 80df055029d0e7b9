/* Stand-in for the game's EntityType: a factory and a size; its id is its key in BuiltInRegistries.ENTITY_TYPE. */
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width;
    private final float height;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** A new entity in the level, not yet added; null for types that cannot be made (players). */
    @Nullable
    public T create(Level level, EntitySpawnReason reason) {
        return factory.apply(this, level);
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
}
