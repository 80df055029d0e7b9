/*
 * Stand-in for the game's SavedDataStorage: a level's saved data by type. get reads
 * <data folder>/<namespace>/<path>.dat (gzipped NBT whose root holds "data") through the type's
 * codec the first time; computeIfAbsent creates; set stores and marks dirty (so data seeded from a
 * legacy file is saved); saveAll writes the dirty ones.
 */
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SavedDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(SavedDataStorage.class);
    private final Path dataFolder;
    private final Map<SavedDataType<?>, Optional<SavedData>> cache = new HashMap<>();

    public SavedDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, t -> Optional.ofNullable(read(type))).orElse(null);
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) set(type, data = type.constructor().get());
        return data;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        cache.put(type, Optional.of(data));
        data.setDirty();
    }

    public void saveAll() {
        cache.forEach((type, data) -> data.filter(SavedData::isDirty).ifPresent(d -> write(type, d)));
    }

    private Path file(SavedDataType<?> type) {
        return dataFolder.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".dat");
    }

    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path file = file(type);
        if (!Files.isRegularFile(file)) return null;
        try {
            // Parses the stored tag as is, while the game's storage first upgrades it from its
            // DataVersion with the type's data fixer.
            Tag data = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()).get("data");
            return data == null ? null : type.codec().parse(NbtOps.INSTANCE, data)
                    .resultOrPartial(error -> LOGGER.warn("Could not read {}: {}", file, error)).orElse(null);
        } catch (IOException e) {
            LOGGER.warn("Could not read {}", file, e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) {
        Path file = file(type);
        try {
            // No DataVersion is written beside the data, unlike the game.
            CompoundTag root = new CompoundTag();
            root.put("data", type.codec().encodeStart(NbtOps.INSTANCE, (T) data).getOrThrow());
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(root, file);
            data.setDirty(false);
        } catch (IOException e) {
            LOGGER.warn("Could not save {}", file, e);
        }
    }
}
