/*
 * Stand-in for Forge's FMLPaths: CONFIGDIR is the run's config folder.
 */
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import net.minecraft.server.LoaderEvents;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return LoaderEvents.configDir();
    }
}
