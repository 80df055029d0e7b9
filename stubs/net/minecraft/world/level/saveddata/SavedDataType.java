/*
 * Stand-in for the game's SavedDataType: names saved data (file world/data/<namespace>/<path>.dat),
 * creates it and reads and writes it through its codec. dataFixType is unused.
 */
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public record SavedDataType<T extends SavedData>(
        Identifier id, Supplier<T> constructor, Codec<T> codec, Object dataFixType) {
}
