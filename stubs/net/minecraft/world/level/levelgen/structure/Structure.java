/* Stand-in for the game's Structure: a registry entry (BuiltinStructures); its id is its registry key. */
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
