/*
 * Stand-in for the game's InteractionResult: only PASS, which leaves a use to others.
 */
package net.minecraft.world;

public enum InteractionResult { PASS }
