/* Stand-in for the game's NbtOps: NBT tags as the codecs' data format. */
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.stream.IntStream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag createIntList(IntStream values) {
        return new IntArrayTag(values.toArray());
    }

    @Override
    public DataResult<IntStream> getIntStream(Tag input) {
        return input instanceof IntArrayTag tag ? DataResult.success(IntStream.of(tag.data)) : DataResult.error(() -> "Not an int array: " + input);
    }

    /** NBT is the stand-in's only format, so converting means passing the tag on. */
    @Override
    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps != this) {
            throw new UnsupportedOperationException("The stand-in converts only to NBT");
        }
        return (U) input;
    }
}
