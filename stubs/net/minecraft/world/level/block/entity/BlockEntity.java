/* Stand-in for the game's BlockEntity: the data a block keeps at its position, saved to and loaded from a tag. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;

public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    private Level level;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos.immutable();
        this.state = state;
    }

    /** Stand-in: called by Level.setBlock when it creates the block entity. */
    public void setLevel(Level level) {
        this.level = level;
    }

    /** The block's id and position, then this entity's own data. */
    public CompoundTag saveWithFullMetadata(RegistryAccess registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        saveAdditional(tag);
        return tag;
    }

    public void loadWithComponents(TagValueInput input) {
        loadAdditional(input.tag());
    }

    /** The stand-in keeps no dirty flags: the world holds the entity itself. */
    public void setChanged() {
    }

    protected void saveAdditional(CompoundTag tag) {
    }

    protected void loadAdditional(CompoundTag tag) {
    }
}
