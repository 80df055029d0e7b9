/*
 * Stand-in for Fabric Loader's FabricLoader: its config directory is the run's config folder.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.minecraft.server.LoaderEvents;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return LoaderEvents.configDir();
    }
}
