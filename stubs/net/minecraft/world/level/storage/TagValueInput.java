/*
 * Stand-in for the game's TagValueInput: hands a saved tag to BlockEntity.loadWithComponents.
 */
package net.minecraft.world.level.storage;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public final class TagValueInput {
    private final CompoundTag tag;

    private TagValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    /**
     * Ignores the reporter and registries; the game's input uses them for decoding and problem
     * reports.
     */
    public static TagValueInput create(ProblemReporter reporter, RegistryAccess registries, CompoundTag tag) {
        return new TagValueInput(tag);
    }

    public CompoundTag tag() {
        return tag;
    }
}
