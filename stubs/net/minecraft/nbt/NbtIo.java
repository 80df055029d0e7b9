/* Stand-in for the game's NbtIo: gzipped files in the game's binary NBT format, the root an unnamed compound. */
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        // The accounter is ignored, so no size or nesting limit applies, whereas the game's reader
        // counts both through it.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(file))))) {
            if (in.readByte() != 10) {
                throw new IOException("The root tag of " + file + " is not a compound");
            }
            in.readUTF();
            return (CompoundTag) read((byte) 10, in);
        }
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(file))))) {
            out.writeByte(10);
            out.writeUTF("");
            tag.write(out);
        }
    }

    private static Tag read(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1: return new ByteTag(in.readByte());
            case 3: return new IntTag(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 8: return new StringTag(in.readUTF());
            case 9: {
                byte elements = in.readByte();
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add(read(elements, in));
                }
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                for (byte entry = in.readByte(); entry != 0; entry = in.readByte()) {
                    String key = in.readUTF();
                    compound.put(key, read(entry, in));
                }
                return compound;
            }
            case 11: {
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = in.readInt();
                }
                return new IntArrayTag(ints);
            }
            case 12: {
                long[] longs = new long[in.readInt()];
                for (int i = 0; i < longs.length; i++) {
                    longs[i] = in.readLong();
                }
                return new LongArrayTag(longs);
            }
            // Short, float, double and byte array tags, which the game reads, end here with an
            // IOException.
            default: throw new IOException("Unsupported tag type " + type);
        }
    }
}
