/*
 * Stand-in for the game's InteractionHand: the console's player uses things with the main hand.
 */
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND }
