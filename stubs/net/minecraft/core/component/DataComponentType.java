/* Stand-in for the game's DataComponentType: a key, by identity, for a value kept on a stack or an entity. */
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
