/* Stand-in for the game's LongArrayTag: a long array tag (type 12). */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes the length, then each long big-endian.
 */
public final class LongArrayTag implements Tag {
    final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    @Override
    public byte getId() {
        return 12;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long value : data) {
            out.writeLong(value);
        }
    }
}
