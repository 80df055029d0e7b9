/* Stand-in for the game's StructurePlaceSettings: a template's rotation (the stand-in never mirrors). */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.Rotation;

public class StructurePlaceSettings {
    private final Rotation rotation;

    public StructurePlaceSettings(Rotation rotation) {
        this.rotation = rotation;
    }

    public Rotation getRotation() {
        return rotation;
    }
}
