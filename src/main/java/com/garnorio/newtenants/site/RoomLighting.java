/*
 * Three lighting styles a structure's hand-built rooms can be given.
 */
package com.garnorio.newtenants.site;

/**
 * How a structure's hand-built rooms should be lit when tenants move in.
 */
public enum RoomLighting {
    CHANDELIER,
    HANGING,
    WALL_ONLY
}
