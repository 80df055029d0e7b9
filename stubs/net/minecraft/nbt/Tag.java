/* Stand-in for the game's Tag: one NBT value, written in the game's binary format after its type id. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

public interface Tag {
    byte getId();

    /** The payload, without type id or name. */
    void write(DataOutput out) throws IOException;

    /** The number a numeric tag holds; empty for the others. */
    default Optional<Number> asNumber() {
        return Optional.empty();
    }
}
