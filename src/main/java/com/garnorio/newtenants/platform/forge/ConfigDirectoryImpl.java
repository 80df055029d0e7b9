/*
 * Hands Forge's loader config directory to shared code through one static method.
 */
package com.garnorio.newtenants.platform.forge;

import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/** Config directory lookup backed by {@link FMLPaths}. */
public final class ConfigDirectoryImpl {

    private ConfigDirectoryImpl() {}

    public static Path get() {
        return FMLPaths.CONFIGDIR.get();
    }
}
