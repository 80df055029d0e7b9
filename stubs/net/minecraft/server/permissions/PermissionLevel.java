/*
 * Stand-in for the game's PermissionLevel: the command levels 0 to 4, in order.
 */
package net.minecraft.server.permissions;

public enum PermissionLevel { ALL, MODERATORS, GAMEMASTERS, ADMINS, OWNERS }
