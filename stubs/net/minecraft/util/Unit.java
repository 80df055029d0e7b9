/* Stand-in for the game's Unit: the one value of a data-less component. */
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
