/* Stand-in for the game's Rotation: a template's turn about the vertical axis. */
package net.minecraft.world.level.block;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90
}
