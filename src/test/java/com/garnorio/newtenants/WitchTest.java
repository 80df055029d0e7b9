/*
 * Tests that a friendly swamp hut keeps witches out, through each loader's entry point and the
 * stand-in console, and that a hostile hut still adopts its witch.
 */
package com.garnorio.newtenants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class WitchTest {

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "forge", "neoforge"})
    void friendlyHutKeepsWitchesOut(String loader, @TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 0");
        // The hut's box is x 0..6, z 100..108; x 7 lies just outside it.
        Console c = Console.run(loader, dir, Stream.of(new String[]{"op"}, Console.SWAMP_HUT, new String[]{
            "tp 3 64 90", "newtenants spawn", "summon witch 3 66 104", "summon witch 7 64 104",
            "summon zombie 4 66 105", "entities", "newtenants reset", "summon witch 4 66 104"})
                .flatMap(Stream::of).toArray(String[]::new));
        assertEquals(List.of("Not added: witch"), c.after("summon witch 3 66 104"));
        assertTrue(c.after("summon witch 7 64 104").get(0).startsWith("Summoned minecraft:witch"), c.out);
        assertTrue(c.after("summon zombie 4 66 105").get(0).startsWith("Summoned"), c.out);
        List<String> witches = c.after("entities").stream().filter(line -> line.contains("minecraft:witch")).toList();
        assertEquals(1, witches.size(), c.out);
        assertTrue(witches.get(0).contains(" 7 64 104 "), c.out);
        assertEquals(1, c.lines("profession=minecraft:cleric").size(), c.out);
        // Once the record is gone, the hut takes witches again.
        assertTrue(c.after("summon witch 4 66 104").get(0).startsWith("Summoned"), c.out);
    }

    @Test
    void hostileHutAdoptsItsWitchAndAdmitsOthers(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 1");
        Console c = Console.run(dir, new String[]{"op"}, Console.SWAMP_HUT, new String[]{"tp 3 64 90",
            "summon witch 3 66 104", "newtenants spawn", "summon witch 4 66 105", "entities"});
        String uuid = c.after("summon witch 3 66 104").get(0).split(" ")[2];
        List<String> mire = c.lines("minecraft:witch \"Wren of the Mire\" " + uuid + " ");
        assertEquals(1, mire.size(), c.out);
        assertTrue(mire.get(0).contains("tags=new_tenants_tenant"), mire.get(0));
        assertTrue(c.after("summon witch 4 66 105").get(0).startsWith("Summoned"), c.out);
        assertEquals(2, c.after("entities").stream().filter(line -> line.startsWith("minecraft:witch")).count(), c.out);
    }

    @Test
    void tenantWitchIsNeverKeptOut(@TempDir Path dir) {
        // At this chance the seeded rolls make the hut started at x 52 friendly and the one at x 20
        // hostile; the hostile hut's box (x 3..9) overlaps the friendly one's (x 0..6).
        Console.config(dir, "\"hostileChance\": 0.5");
        Console c = Console.run(dir, new String[]{"op", "structure swamp_hut 52 100",
            "piece swampland_hut 0 64 100 6 70 108 south", "fill 1 65 101 5 69 107 oak_planks hollow",
            "structure swamp_hut 20 100", "piece swampland_hut 3 64 100 9 70 108 south",
            "tp -3 64 90", "newtenants spawn", "tp 12 64 90", "newtenants spawn", "entities"});
        assertEquals(1, c.lines("profession=minecraft:cleric").size(), c.out);
        List<String> witch = c.lines(" of the Mire\"");
        assertEquals(1, witch.size(), c.out);
        assertTrue(witch.get(0).matches(".*\" \\S+ [0-6] \\d+ 10[0-8] tags=new_tenants_tenant .*"), witch.get(0));
    }
}
