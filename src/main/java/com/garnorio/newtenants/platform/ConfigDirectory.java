/*
 * Gives the directory where config files live by delegating to the Fabric implementation, which
 * returns the loader's config directory.
 */
package com.garnorio.newtenants.platform;

import com.garnorio.newtenants.platform.fabric.ConfigDirectoryImpl;

import dev.architectury.injectables.annotations.ExpectPlatform;
import dev.architectury.injectables.annotations.ExpectPlatform$Transformed;

import java.nio.file.Path;

public final class ConfigDirectory {

    private ConfigDirectory() {
    }

    @ExpectPlatform
    @ExpectPlatform$Transformed
    public static Path get() {
        return ConfigDirectoryImpl.get();
    }

}
