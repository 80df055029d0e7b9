/*
 * Supplies the NeoForge loader's configuration directory as a Path for shared code.
 */
package com.garnorio.newtenants.platform.neoforge;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class ConfigDirectoryImpl {
    private ConfigDirectoryImpl() {}

    public static Path get() {
        return FMLPaths.CONFIGDIR.get();
    }
}
