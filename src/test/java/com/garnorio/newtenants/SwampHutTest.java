/*
 * Tests of the swamp hut story (job 15): the hostile witch with a black cat and cauldrons filled
 * each dawn; the friendly cleric who replaces the hut's witches and keeps a cat.
 */
package com.garnorio.newtenants;

import static org.junit.jupiter.api.Assertions.*;

import com.garnorio.newtenants.site.SiteRecord;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SwampHutTest {

    static final String CAULDRONS = "blocks 0 64 100 6 70 120 cauldron";

    @Test
    void hostileWitchAdoptedWithABlackCatAndCauldronsFilledAtDawn(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 1");
        Console c = Console.run(dir, new String[]{"op"}, Console.SWAMP_HUT, new String[]{
            "setblock 4 66 104 cauldron", "setblock 2 66 103 water_cauldron[level=1]", "setblock 3 66 120 cauldron",
            "summon witch 3 66 104", "tp 3 64 90", "time set 5000", "newtenants spawn", "entities", "tick step 100", CAULDRONS});
        String witch = c.lines("Summoned minecraft:witch").get(0).split(" ")[2];
        assertTrue(c.record(0, 100).leader.toString().startsWith(witch) && c.record(0, 100).companions.size() == 1);
        assertEquals(1, c.lines("minecraft:witch \"Wren of the Mire\" " + witch).size());
        assertEquals(1, c.lines("variant=minecraft:all_black").size());
        // not dawn yet: nothing filled; at dawn the hut's cauldrons are filled once that day
        assertEquals(List.of("2 66 103 minecraft:water_cauldron[level=1]", "4 66 104 minecraft:cauldron",
            "3 66 120 minecraft:cauldron"), c.after(CAULDRONS));
        String out = c.more("time set 23950", "tick step 100", CAULDRONS);
        assertTrue(out.contains("103 minecraft:water_cauldron[level=3]\n4 66 104 minecraft:water_cauldron[level=3]\n3 66 120 minecraft:cauldron"), out);
        out = c.more("setblock 4 66 104 cauldron", "tick step 100", CAULDRONS);
        assertTrue(out.contains("4 66 104 minecraft:cauldron"), out);
        out = c.more("time set 48000", "tick step 100", CAULDRONS);
        assertTrue(out.contains("4 66 104 minecraft:water_cauldron[level=3]"), out);

        // every new witch gets her cat, however the search for its spot falls
        Console.config(dir.resolve("cats"), "\"hostileChance\": 1");
        c = Console.run(dir.resolve("cats"), new String[]{"op"}, Console.SWAMP_HUT, new String[]{"tp 3 64 90"});
        for (int i = 0; i < 8; i++) {
            out = c.more("newtenants spawn", "entities", "newtenants reset");
            assertTrue(out.contains("minecraft:witch \"Wren of the Mire\"") && out.contains("variant=minecraft:all_black"), out);
        }
    }

    @Test
    void friendlyClericReplacesTheWitchesAndKeepsACat(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 0");
        Console c = Console.run(dir, new String[]{"op"}, Console.SWAMP_HUT, new String[]{
            "summon witch 3 66 104 Old Witch", "summon witch 3 66 130 Far Witch", "summon cat 4 66 103",
            "tp 3 64 90", "newtenants spawn", "entities", "blocks 0 64 100 6 70 108 lantern"});
        SiteRecord record = c.record(0, 100);
        String entities = c.after("entities").toString(), cat = c.lines("Summoned minecraft:cat").get(0).split(" ")[2];
        assertTrue(entities.contains("minecraft:villager \"Wren\" " + record.leader.toString().substring(0, 8)), entities);
        assertTrue(entities.contains("profession=minecraft:cleric level=3") && entities.contains("Far Witch"), entities);
        assertFalse(entities.contains("Old Witch"));
        // the hut's own cat is kept, its coat picked from the site key
        assertTrue(entities.contains("minecraft:cat " + cat + " 4 66 103 persistent variant=minecraft:ragdoll"), entities);
        assertTrue(record.companions.get(0).toString().startsWith(cat));
        assertEquals(1, c.lines(" minecraft:lantern[hanging=false]").size());
    }
}
