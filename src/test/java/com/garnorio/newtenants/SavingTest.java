/*
 * Tests saving: site records with their block journal are saved with the world and read back after
 * a restart, and a state file under the legacy name seeds the world's state once.
 */
package com.garnorio.newtenants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SavingTest {

    private static final String[] NEAR = {"op", "tp 3 64 90"};
    private static final String LANTERNS = "blocks 0 64 100 6 70 108 lantern";
    private static final String SPAWNED = "minecraft:swamp_hut: tenants alive 0/1, hostile";

    @Test
    void recordsSurviveRestartAndLegacyFileSeedsOnce(@TempDir Path dir) throws IOException {
        Path a = dir.resolve("a");
        Console.config(a, "\"hostileChance\": 1", "\"tenantChance\": 1");
        Console c = Console.run(a, Console.SWAMP_HUT, NEAR, new String[]{"newtenants spawn", LANTERNS, "stop"});
        Path saved = a.resolve("world/data/new_tenants/new_tenants_sites.dat");
        assertTrue(Files.exists(saved));
        List<String> lanterns = c.after(LANTERNS);
        assertFalse(lanterns.isEmpty());

        // The legacy name in a fresh run directory, from the file just saved.
        Path b = dir.resolve("b");
        Files.createDirectories(b.resolve("world/data"));
        Files.copy(saved, b.resolve("world/data/new_tenants_sites.dat"));

        // Restarted with the same world and the lanterns set again: the saved journal takes them away.
        String[] relit = lanterns.stream().map(line -> "setblock " + line).toArray(String[]::new);
        c = Console.run(a, Console.SWAMP_HUT, relit, NEAR,
                new String[]{"newtenants info", "newtenants reset", LANTERNS});
        assertEquals(List.of(SPAWNED), c.after("newtenants info"));
        assertEquals(List.of(), c.after(LANTERNS));

        // Seeded from the legacy file, written under the current name at save, not read again.
        c = Console.run(b, Console.SWAMP_HUT, NEAR, new String[]{"newtenants info"});
        assertEquals(List.of(SPAWNED), c.after("newtenants info"));
        assertTrue(Files.exists(b.resolve("world/data/new_tenants/new_tenants_sites.dat")));
        Console.run(b, Console.SWAMP_HUT, NEAR, new String[]{"newtenants reset"});
        c = Console.run(b, Console.SWAMP_HUT, NEAR, new String[]{"newtenants info"});
        assertEquals(List.of("minecraft:swamp_hut: no tenants have moved in yet (would be hostile)"),
                c.after("newtenants info"));
    }
}
