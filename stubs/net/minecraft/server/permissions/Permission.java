/*
 * Stand-in for the game's Permission: here only the need for a command level.
 */
package net.minecraft.server.permissions;

public interface Permission {
    record HasCommandLevel(PermissionLevel level) implements Permission {
    }
}
