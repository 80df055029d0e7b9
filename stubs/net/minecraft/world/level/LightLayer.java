/* Stand-in for the game's LightLayer: only block light is asked for. */
package net.minecraft.world.level;

public enum LightLayer {
    BLOCK
}
