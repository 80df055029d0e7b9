/* Stand-in for the game's UUIDUtil: UUIDs as four ints, most significant first, and a codec in that form. */
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.UUID;
import java.util.stream.IntStream;

/**
 * Splits each UUID's two 64-bit halves into high and low ints; rebuilding masks the low ints so
 * their sign bits do not spread.
 */
public final class UUIDUtil {
    /** A UUID as an int array of length four. */
    public static final Codec<UUID> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<UUID> parse(DynamicOps<T> ops, T input) {
            int[] ints = ops.getIntStream(input).result().map(IntStream::toArray).orElse(null);
            return ints != null && ints.length == 4
                ? DataResult.success(uuidFromIntArray(ints))
                : DataResult.error(() -> "Not a UUID: " + input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, UUID value) {
            return DataResult.success(ops.createIntList(IntStream.of(uuidToIntArray(value))));
        }
    };

    private UUIDUtil() {
    }

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    public static UUID uuidFromIntArray(int[] ints) {
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }
}
