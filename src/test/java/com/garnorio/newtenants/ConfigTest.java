/*
 * Tests config/new_tenants.json: values read back and written back clamped or repaired, a
 * malformed file kept and ignored, enabled false and respawn false.
 */
package com.garnorio.newtenants;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    static final String DEFAULTS =
            "{\"enabled\":true,\"hostileChance\":0.5,\"tenantChance\":0.5,\"respawn\":true,\"spawnRange\":128}";

    /** The config file of a run directory, without white space. */
    static String written(Path dir) {
        try {
            return Files.readString(dir.resolve("config/new_tenants.json")).replaceAll("\\s", "");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    void clampsRepairsAndDisables(@TempDir Path dir) {
        Path a = dir.resolve("a");
        Console.config(a, "\"hostileChance\": NaN", "\"tenantChance\": NaN", "\"spawnRange\": 10",
                "\"respawn\": false");
        Console.run(a);
        assertEquals(
                "{\"enabled\":true,\"hostileChance\":0.5,\"tenantChance\":0.5,\"respawn\":false,\"spawnRange\":48}",
                written(a));

        // Clamped to hostileChance 0 and tenantChance 1: a friendly hut, but disabled: the tick
        // leaves it alone and using its spawned leader earns nothing.
        Path b = dir.resolve("b");
        Console.config(b, "\"hostileChance\": -2", "\"tenantChance\": 2", "\"spawnRange\": 300", "\"enabled\": false");
        Console c = Console.run(b, Console.SWAMP_HUT, new String[]{"op", "tp 3 64 40", "tick step 200", "entities",
                "newtenants info", "newtenants spawn", "use Wren", "advancements"});
        assertEquals(
                "{\"enabled\":false,\"hostileChance\":0.0,\"tenantChance\":1.0,\"respawn\":true,\"spawnRange\":256}",
                written(b));
        assertEquals(1, c.after("entities").size());
        assertEquals(List.of("minecraft:swamp_hut: no tenants have moved in yet (would be friendly)"),
                c.after("newtenants info"));
        assertEquals(List.of("Tenants spawned at minecraft:swamp_hut"), c.after("newtenants spawn"));
        assertEquals(List.of(), c.after("advancements"));
    }

    @Test
    void malformedFileKeepsDefaults(@TempDir Path dir) throws IOException {
        Console.config(dir.resolve("a"));
        Console.run(dir.resolve("a"));
        Path b = dir.resolve("b");
        Console.config(b);
        String text = "{\"hostileChance\": 0, \"tenantChance\": 0,";
        Files.writeString(b.resolve("config/new_tenants.json"), text);
        Console c = Console.run(b, Console.SWAMP_HUT, new String[]{"op", "tp 3 64 90", "newtenants info"});
        assertEquals(text, Files.readString(b.resolve("config/new_tenants.json")));
        assertEquals(List.of("minecraft:swamp_hut: no tenants have moved in yet (would be hostile)"),
                c.after("newtenants info"));
    }

    @Test
    void respawnFalseStopsRefills(@TempDir Path dir) {
        Console.config(dir, "\"respawn\": false", "\"hostileChance\": 1", "\"tenantChance\": 1");
        // A guard dies; 24100 ticks later, in the spawn window, a refill would be due.
        Console c = Console.run(dir, Console.JUNGLE_PYRAMID, new String[]{"op", "tp 5 64 40", "tick step 200",
                "kill Temple Guard", "tick step 24100", "newtenants info"});
        assertEquals(List.of("minecraft:jungle_pyramid: tenants alive 2/3, hostile"), c.after("newtenants info"));
    }
}
