/*
 * Supplies the Fabric loader's config directory for ConfigDirectory.get.
 */
package com.garnorio.newtenants.platform.fabric;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigDirectoryImpl {

    private ConfigDirectoryImpl() {
    }

    public static Path get() {
        return FabricLoader.getInstance().getConfigDir();
    }

}
