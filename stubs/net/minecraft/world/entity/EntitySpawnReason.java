/* Stand-in for the game's EntitySpawnReason: why an entity is being made. */
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    EVENT, COMMAND, STRUCTURE, CONVERSION
}
