/*
 * Tests of the mod's data (story tags, leader loot tables, advancements) through the Fabric entry
 * point and the stand-in console: what a hostile leader drops, who earns the hostile and friendly
 * advancements, and that a structure without a story tag yields no site.
 */
package com.garnorio.newtenants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StoryDataTest {

    /** Every item entity in the output holds an item of the table, and there is one at least. */
    private static void assertDropsOf(Console c, String... table) {
        List<String> items = c.lines("minecraft:item ");
        assertFalse(items.isEmpty(), c.out);
        items.forEach(line -> assertTrue(Set.of(table).contains(line.substring(line.lastIndexOf(' ') + 1)), line));
    }

    @Test
    void lastHostileDeathByThePlayerEarnsTheAdvancement(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 1", "\"tenantChance\": 1");
        // Tenants move in on the lifecycle's pass while the operator stands 70 blocks away.
        Console c = Console.run(dir, new String[]{"op"}, Console.JUNGLE_PYRAMID, new String[]{"tp 5 64 30",
            "tick step 200", "use Keeper Wren", "attack Keeper Wren", "attack Temple Guard", "advancements",
            "attack Temple Guard", "entities", "tp 5 64 95", "newtenants info", "advancements"});
        assertDropsOf(c, "minecraft:emerald", "minecraft:gold_ingot", "minecraft:arrow", "minecraft:bone");
        // Neither using the hostile leader nor a death before the last earned anything.
        assertTrue(c.out.indexOf("new_tenants:") > c.out.lastIndexOf("> attack Temple Guard"), c.out);
        assertEquals(List.of("minecraft:jungle_pyramid: all tenants dead, site finished"), c.after("newtenants info"));
        assertEquals(List.of("new_tenants:jungle_pyramid_hostile", "new_tenants:root"), c.after("advancements"));
    }

    @Test
    void deathWithoutThePlayerEarnsNothing(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 1");
        Console c = Console.run(dir, new String[]{"op"}, Console.SWAMP_HUT, new String[]{"tp 3 64 90",
            "newtenants spawn", "kill Wren of the Mire", "entities", "newtenants info", "advancements"});
        assertDropsOf(c, "minecraft:redstone", "minecraft:glowstone_dust", "minecraft:sugar", "minecraft:emerald");
        assertEquals(List.of("minecraft:swamp_hut: all tenants dead, site finished"), c.after("newtenants info"));
        assertEquals(List.of(), c.after("advancements"));
    }

    @Test
    void usingTheFriendlyLeaderAloneEarnsTheAdvancement(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 0");
        // A stronghold with a library is friendly: the librarian Wren leads, Fern is a resident.
        Console c = Console.run(dir, new String[]{"op", "structure stronghold 0 100",
            "piece stronghold_library 0 64 100 13 74 114", "fill 0 64 100 13 74 114 stone_bricks hollow",
            "tp 6 65 107", "newtenants spawn", "use Fern", "advancements", "use Wren", "advancements"});
        assertEquals(List.of(), c.after("use Fern"));
        assertTrue(c.out.indexOf("new_tenants:") > c.out.indexOf("> use Wren"), c.out);
        assertEquals(List.of("new_tenants:stronghold_friendly", "new_tenants:root"), c.after("advancements"));
    }

    @Test
    void iglooHasNoSite(@TempDir Path dir) {
        Console.config(dir, "\"tenantChance\": 1");
        Console c = Console.run(dir, new String[]{"op", "structure igloo 0 100", "piece igloo 0 64 100 6 68 106",
            "tp 3 64 30", "tick step 200", "tp 3 64 98", "newtenants info", "entities"});
        assertEquals(List.of("Failed: No site within 64 blocks"), c.after("newtenants info"));
        assertEquals(1, c.after("entities").size(), c.out);
    }
}
