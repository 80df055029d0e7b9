/* Stand-in for the game's DoubleBlockHalf: the lower or upper block of a door. */
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    LOWER, UPPER
}
