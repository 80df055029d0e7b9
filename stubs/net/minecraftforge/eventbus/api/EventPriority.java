/*
 * Stand-in for Forge's EventPriority: the priority the mod asks for, named as on the real bus.
 */
package net.minecraftforge.eventbus.api;

public enum EventPriority { LOWEST }
