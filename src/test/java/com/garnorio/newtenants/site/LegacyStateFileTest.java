/*
 * Tests the legacy state file with a second saved-data type on the same world: it is seeded from
 * its own legacy file after the sites' state has already been looked up.
 */
package com.garnorio.newtenants.site;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LegacyStateFileTest {

    @Test
    void eachTypeReadsItsOwnLegacyFile(@TempDir Path dir) throws IOException {
        var level = new MinecraftServer(dir).overworld();
        var root = new CompoundTag();
        root.put("data", new SiteState().toNbt());
        Files.createDirectories(dir.resolve("world/data"));
        NbtIo.writeCompressed(root, dir.resolve("world/data/other_sites.dat"));
        var other = new SavedDataType<>(Identifier.fromNamespaceAndPath("new_tenants", "other_sites"),
                SiteState::new, CompoundTag.CODEC.xmap(SiteState::fromNbt, SiteState::toNbt), null);

        SiteState.get(level);
        assertNotNull(LegacyStateFile.find(level, other, "other_sites"));
    }
}
