/* Stand-in for the game's BellAttachType: what a bell hangs from or stands on. */
package net.minecraft.world.level.block.state.properties;

public enum BellAttachType {
    FLOOR, CEILING, SINGLE_WALL, DOUBLE_WALL
}
