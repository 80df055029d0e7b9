/*
 * Stand-in for NeoForge's FMLPaths: CONFIGDIR is the run's config folder.
 */
package net.neoforged.fml.loading;

import java.nio.file.Path;

import net.minecraft.server.LoaderEvents;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return LoaderEvents.configDir();
    }
}
