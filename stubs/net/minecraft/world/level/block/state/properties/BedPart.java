/* Stand-in for the game's BedPart: which half of a bed a block is. */
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    FOOT, HEAD
}
