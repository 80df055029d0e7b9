/*
 * Stand-in for the game's EntityHitResult: only named by Fabric's UseEntityCallback; the console
 * passes none.
 */
package net.minecraft.world.phys;

public class EntityHitResult {
}
