/*
 * Test helper: starts the stand-in server in a run directory, loads the mod through one loader's
 * entry point as the example does, types console lines and keeps what came back. Also holds the
 * console recipes of the structures that several tests build.
 */
package com.garnorio.newtenants;

import com.garnorio.newtenants.fabric.NewTenantsFabric;
import com.garnorio.newtenants.forge.NewTenantsForge;
import com.garnorio.newtenants.neoforge.NewTenantsNeoForge;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.site.SiteState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public final class Console {

    /** A swamp hut facing south at x 0..6, z 100..108: walls, floor and roof of planks. */
    public static final String[] SWAMP_HUT = {
        "structure swamp_hut 0 100",
        "piece swampland_hut 0 64 100 6 70 108 south",
        "fill 1 65 101 5 69 107 oak_planks hollow"};

    /** A two-storey jungle pyramid at x 0..11, z 100..114, walled two blocks in from its box. */
    public static final String[] JUNGLE_PYRAMID = {
        "structure jungle_pyramid 0 100",
        "piece jungle_pyramid_piece 0 64 100 11 77 114 south",
        "fill 2 64 102 9 70 112 mossy_cobblestone hollow",
        "fill 3 67 103 8 67 111 mossy_cobblestone"};

    public final MinecraftServer server;
    public final String out;

    private Console(MinecraftServer server, String out) {
        this.server = server;
        this.out = out;
    }

    /** Runs the lines through the loader's entry point and the stand-in console; saves at the end. */
    public static Console run(String loader, Path dir, String... lines) {
        MinecraftServer server = new MinecraftServer(dir);
        switch (loader) {
            case "fabric" -> new NewTenantsFabric().onInitialize();
            case "forge" -> new NewTenantsForge();
            case "neoforge" -> new NewTenantsNeoForge();
            default -> throw new IllegalArgumentException(loader);
        }
        return new Console(server, type(server, lines));
    }

    /** More console lines on the same server; returns what came back. */
    public String more(String... lines) {
        return type(server, lines);
    }

    private static String type(MinecraftServer server, String... lines) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            server.run(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)),
                    new PrintStream(bytes, true, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Fabric run of the given line groups joined in order. */
    public static Console run(Path dir, String[]... groups) {
        return run("fabric", dir, Stream.of(groups).flatMap(Arrays::stream).toArray(String[]::new));
    }

    /** Writes config/new_tenants.json before a run, e.g. config(dir, "\"hostileChance\": 1"). */
    public static void config(Path dir, String... entries) {
        try {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/new_tenants.json"), "{" + String.join(",", entries) + "}");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ServerLevel level() {
        return server.overworld();
    }

    /** The record of the site whose start chunk holds the block column x, z. */
    public SiteRecord record(int x, int z) {
        return SiteState.get(level()).peek(ChunkPos.pack(x >> 4, z >> 4));
    }

    /** The output lines that contain the text. */
    public List<String> lines(String text) {
        return out.lines().filter(line -> line.contains(text)).toList();
    }

    /** The output lines printed by the command given as `> command`, up to the next command. */
    public List<String> after(String command) {
        List<String> all = out.lines().toList();
        int from = all.lastIndexOf("> " + command) + 1;
        int to = from;
        while (to < all.size() && !all.get(to).startsWith("> ")) to++;
        return all.subList(from, to);
    }
}
