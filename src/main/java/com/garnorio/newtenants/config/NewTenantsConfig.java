/*
 * Holds the mod's settings in one shared instance that get returns, read from new_tenants.json in
 * the platform config directory. load replaces that instance with the parsed file, repairs and
 * clamps its values, and then writes it back unless reading failed, so a missing file is created
 * with defaults. save writes the current instance as pretty-printed JSON and only logs on failure.
 */
package com.garnorio.newtenants.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garnorio.newtenants.NewTenants;
import com.garnorio.newtenants.platform.ConfigDirectory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.util.Mth;

public class NewTenantsConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final double DEFAULT_HOSTILE_CHANCE = 0.5D;
    private static final double DEFAULT_TENANT_CHANCE = 0.5D;
    private static final int DEFAULT_SPAWN_RANGE = 128;
    private static final int MIN_SPAWN_RANGE = 48;
    private static final int MAX_SPAWN_RANGE = 256;

    public boolean enabled = true;

    public double hostileChance = DEFAULT_HOSTILE_CHANCE;

    public double tenantChance = DEFAULT_TENANT_CHANCE;

    public boolean respawn = true;

    public int spawnRange = DEFAULT_SPAWN_RANGE;

    private static NewTenantsConfig instance = new NewTenantsConfig();

    public static NewTenantsConfig get() {
        return instance;
    }

    private static Path file() {
        return ConfigDirectory.get().resolve("new_tenants.json");
    }

    public static void load() {
        Path file = file();
        boolean parseFailed = false;
        try {
            if (Files.exists(file)) {
                // Gson builds the object through the no-argument constructor, so fields missing
                // from the file keep their defaults, and an empty file yields null, which keeps
                // the current instance.
                NewTenantsConfig loaded = GSON.fromJson(
                        Files.readString(file), NewTenantsConfig.class);
                if (loaded != null) {
                    instance = loaded;
                }
            }
        } catch (IOException | JsonSyntaxException e) {
            NewTenants.LOGGER.error("Could not read {}, using defaults", file, e);
            parseFailed = true;
        }
        // NaN and infinities go back to their defaults before clamping, since NaN would pass
        // through the clamp unchanged.
        if (!Double.isFinite(instance.hostileChance)) {
            instance.hostileChance = DEFAULT_HOSTILE_CHANCE;
        }
        if (!Double.isFinite(instance.tenantChance)) {
            instance.tenantChance = DEFAULT_TENANT_CHANCE;
        }
        // Out-of-range values are pinned: a chance of 1.5 becomes 1.0, and a spawnRange of 300
        // becomes 256 while 10 becomes 48.
        instance.hostileChance = Mth.clamp(instance.hostileChance, 0.0D, 1.0D);
        instance.tenantChance = Mth.clamp(instance.tenantChance, 0.0D, 1.0D);
        instance.spawnRange = Mth.clamp(instance.spawnRange, MIN_SPAWN_RANGE, MAX_SPAWN_RANGE);
        if (!parseFailed) {
            save();
        }
    }

    public static void save() {
        try {
            Files.writeString(file(), GSON.toJson(instance));
        } catch (IOException | RuntimeException e) {
            NewTenants.LOGGER.error("Could not write {}", file(), e);
        }
    }
}
