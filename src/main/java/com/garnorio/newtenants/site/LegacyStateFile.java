/*
 * Seeds a world's saved-data storage from a compressed NBT file kept under an older name, at most
 * once per storage and type. find asks the storage first. Only when the storage holds nothing and
 * has not been checked for that type before does read locate the file in the dimension's data
 * folder. It decodes the file's "data" tag with the type's codec and registers the result with
 * storage.set. getOrCreate falls back to the storage's own computeIfAbsent when find returns null,
 * so its callers always get an instance.
 */
package com.garnorio.newtenants.site;

import com.garnorio.newtenants.NewTenants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.SavedDataStorage;

/**
 * Reads a state file stored under a legacy name and hands it to the world's {@link SavedDataStorage}.
 *
 * <p>Each storage is checked for a type's legacy file only once; after that the in-memory state is
 * used.
 */
final class LegacyStateFile {

    /**
     * The types already checked for their legacy file, per storage. The weak keys let a storage be
     * collected once nothing else holds it. The map is not synchronized.
     */
    private static final Map<SavedDataStorage, Set<SavedDataType<?>>> CHECKED = new WeakHashMap<>();

    private LegacyStateFile() {
    }

    /**
     * The in-memory state, seeding it from the legacy file the first time this world is loaded.
     */
    static <T extends SavedData> T getOrCreate(final ServerLevel level, final SavedDataType<T> type, final String legacyName) {
        final var existing = find(level, type, legacyName);
        return existing != null ? existing : level.getDataStorage().computeIfAbsent(type);
    }

    /**
     * The in-memory state, reading the legacy file the first time this world is loaded, without
     * creating one if neither exists.
     */
    static <T extends SavedData> T find(final ServerLevel level, final SavedDataType<T> type, final String legacyName) {
        final var storage = level.getDataStorage();
        final var existing = storage.get(type);
        // The add returns false for a type seen before on this storage, so the file is read only on
        // the first call that finds no in-memory state. The type is marked checked even when the
        // read then finds nothing or fails, so the file is never tried twice for one storage.
        if (existing != null || !CHECKED.computeIfAbsent(storage, s -> new HashSet<>()).add(type)) {
            return existing;
        }

        final var legacy = read(level, type, legacyName);
        if (legacy != null) {
            // Once registered, the value is returned by storage.get on later calls, so the file is
            // not consulted again.
            storage.set(type, legacy);
        }
        return legacy;
    }

    private static <T extends SavedData> T read(
        final ServerLevel level, final SavedDataType<T> type, final String legacyName) {
        // For example, legacyName "x" resolves to "x.dat" inside the folder chosen by dataFolder.
        final var file = dataFolder(level).resolve(legacyName + ".dat");
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            final var root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            // The payload sits under the root's "data" tag. A file without that tag yields null,
            // leaving the caller to create fresh state.
            final var data = root.get("data");
            if (data == null) {
                return null;
            }

            // The context carries the level's registries, so codecs that refer to registry entries
            // can decode.
            final var ops = level.registryAccess().createSerializationContext(NbtOps.INSTANCE);
            // resultOrPartial logs the parse error and still keeps a partial result when the codec
            // produced one. With no result at all, this returns null.
            return type.codec().parse(ops, data)
                .resultOrPartial(error -> NewTenants.LOGGER.warn("Could not read {}: {}", file, error))
                .orElse(null);
        } catch (IOException | RuntimeException e) {
            // I/O errors and runtime decoding failures are both logged and treated the same as a
            // missing file.
            NewTenants.LOGGER.warn("Could not read {}", file, e);
            return null;
        }
    }

    /**
     * The folder holding a level's state files.
     */
    private static Path dataFolder(final ServerLevel level) {
        // Overworld data lives in data, the nether in DIM-1/data and the end in DIM1/data. Any
        // other dimension uses dimensions/<namespace>/<path>/data, so "a:b" maps to
        // dimensions/a/b/data.
        final var root = level.getServer().getWorldPath(LevelResource.ROOT);
        final var dimension = level.dimension();
        if (dimension == Level.OVERWORLD) return root.resolve("data");
        if (dimension == Level.NETHER) return root.resolve("DIM-1").resolve("data");
        if (dimension == Level.END) return root.resolve("DIM1").resolve("data");
        return root.resolve("dimensions")
            .resolve(dimension.identifier().getNamespace())
            .resolve(dimension.identifier().getPath())
            .resolve("data");
    }
}
