/*
 * Stand-in for NeoForge's Mod annotation: names the mod an entry-point class loads.
 */
package net.neoforged.fml.common;

public @interface Mod {
    String value();
}
