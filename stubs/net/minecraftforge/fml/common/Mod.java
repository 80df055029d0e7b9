/*
 * Stand-in for Forge's Mod annotation: names the mod an entry-point class loads.
 */
package net.minecraftforge.fml.common;

public @interface Mod {
    String value();
}
