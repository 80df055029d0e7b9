/* Stand-in for the game's ListTag: a list tag (type 9); the binary format holds one element type. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, Tag tag) {
        list.add(index, tag);
    }

    /** The compound at index, or a new empty one when there is none. */
    public CompoundTag getCompoundOrEmpty(int index) {
        return index >= 0 && index < size() && list.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public Optional<int[]> getIntArray(int index) {
        return index >= 0 && index < size() && list.get(index) instanceof IntArrayTag tag ? Optional.of(tag.data) : Optional.empty();
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        byte type = list.isEmpty() ? 0 : list.get(0).getId();
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag tag : list) {
            if (tag.getId() != type) {
                throw new IOException("A list tag mixes tag types " + type + " and " + tag.getId());
            }
            tag.write(out);
        }
    }
}
