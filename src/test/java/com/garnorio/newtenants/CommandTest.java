/*
 * Tests the /newtenants command through the console: info in each state, spawn and its refusals,
 * reset putting sites back, and the operator check.
 */
package com.garnorio.newtenants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {

    @Test
    void infoInEachStateForOperatorsOnly(@TempDir Path dir) {
        Path empty = dir.resolve("empty");
        Console.config(empty, "\"tenantChance\": 0");
        Console c = Console.run(empty, Console.SWAMP_HUT,
                new String[]{"op", "tp 3 64 90", "newtenants info", "tick step 100", "newtenants info"});
        assertEquals(List.of("minecraft:swamp_hut: stays empty", "minecraft:swamp_hut: stays empty"),
                c.lines("swamp_hut:"));

        Console.config(dir, "\"hostileChance\": 1", "\"tenantChance\": 1");
        c = Console.run(dir, Console.SWAMP_HUT, new String[]{"op", "newtenants info", "tp 3 64 90", "newtenants info",
                "tick step 100", "newtenants info", "newtenants spawn", "newtenants info", "kill Wren of the Mire",
                "newtenants info", "deop", "newtenants spawn"});
        assertEquals(List.of("Failed: No site within 64 blocks"), c.lines("Failed"));
        assertEquals(List.of("minecraft:swamp_hut: no tenants have moved in yet (would be hostile)",
                "minecraft:swamp_hut: no tenants have moved in yet (would be hostile)",
                "minecraft:swamp_hut: tenants alive 1/1, hostile",
                "minecraft:swamp_hut: all tenants dead, site finished"), c.lines("swamp_hut:"));
        assertEquals(List.of("Unknown command"), c.after("newtenants spawn"));
    }

    @Test
    void spawnRefusesUnloadedOrCrampedSites(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 1", "\"tenantChance\": 1");
        // A hut reaching z 400, beyond the 10 loaded chunks; then a hut piece with no room inside,
        // written off after three failed passes.
        Console c = Console.run(dir, new String[]{"op", "structure swamp_hut 0 40",
                "piece swampland_hut 0 64 40 6 70 400 south", "newtenants spawn", "newtenants reset",
                "structure swamp_hut -200 0", "piece swampland_hut -200 64 0 -194 70 8 south", "tp -197 64 -55",
                "newtenants spawn", "tick step 300", "newtenants info"});
        assertEquals(List.of("Failed: The site is not fully loaded", "Failed: The site is not fully loaded",
                "Failed: No tenant could spawn at minecraft:swamp_hut"), c.lines("Failed"));
        assertEquals(List.of("minecraft:swamp_hut: site finished, nobody moved in"), c.after("newtenants info"));
    }

    @Test
    void resetPutsSitesBack(@TempDir Path dir) {
        // A friendly stronghold (tenants, paintings, a cobweb stripped, beds and job blocks placed)
        // and a friendly swamp hut (cleric, cat companion, lantern), both spawned, then reset.
        Console.config(dir, "\"hostileChance\": 0", "\"tenantChance\": 1");
        // Listed before and after (with the text ":", which every id holds, to tell the two apart).
        String stronghold = "blocks 200 64 0 212 72 23", hut = "blocks 0 64 100 6 70 108";
        Console c = Console.run(dir, Console.SWAMP_HUT, new String[]{"op", "structure stronghold 200 0",
                "piece stronghold_library 200 64 0 212 72 12 south", "fill 200 64 0 212 72 12 stone_bricks hollow",
                "piece stronghold_room_crossing 200 64 13 210 70 23", "fill 200 64 13 210 70 23 stone_bricks hollow",
                "setblock 205 65 5 cobweb", "setblock 205 65 12 air", "setblock 205 66 12 air", stronghold, hut,
                "tp 205 64 -30", "newtenants spawn", "tp 3 64 90", "newtenants spawn", "entities",
                "newtenants reset", "tp 205 64 -30", "newtenants reset", stronghold + " :", hut + " :", "entities"});
        assertEquals(2, c.lines("Tenants spawned").size());
        assertTrue(c.lines("minecraft:painting").size() > 0 && c.lines("minecraft:cat").size() > 0);
        assertEquals(1, c.after("entities").size());
        assertEquals(c.after(stronghold), c.after(stronghold + " :"));
        assertEquals(c.after(hut), c.after(hut + " :"));
        assertTrue(c.after(stronghold).contains("205 65 5 minecraft:cobweb"));
        assertNull(c.record(200, 0));
        assertNull(c.record(0, 100));
    }
}
