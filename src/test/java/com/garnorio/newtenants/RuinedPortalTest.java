/*
 * Tests of the ruined portal story (job 18) through the Fabric entry point and the stand-in console:
 * the hostile keeper and his death path, the friendly mason, and where the keeper stands when the
 * top of the portal gives no spot.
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

class RuinedPortalTest {

    /** A 4 x 5 obsidian frame at x 0..3, z 100 on the terrain, its piece box from the grass up; then settled. */
    private static final String[] PORTAL = {
        "structure ruined_portal 0 100",
        "piece ruined_portal 0 63 100 3 68 100",
        "fill 0 64 100 3 68 100 obsidian",
        "fill 1 65 100 2 67 100 air",
        "op", "tp 2 64 90", "newtenants spawn"};

    private static final Set<String> LOOT = Set.of(
            "minecraft:gold_nugget", "minecraft:gold_ingot", "minecraft:obsidian", "minecraft:flint_and_steel");

    @Test
    void keeperGuardsThePortalAndHisDeathFinishesIt(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 1");
        Console c = Console.run(dir, PORTAL, new String[]{"entities", "attack Portal Keeper Wren", "entities",
            "newtenants info", "advancements"});
        List<String> keeper = c.lines("minecraft:zombified_piglin \"Portal Keeper Wren\"");
        assertEquals(1, keeper.size(), c.out);
        assertTrue(keeper.get(0).matches(".* 69 100 tags=new_tenants_tenant persistent home=\\S+ "
                + "mainhand=minecraft:golden_sword"), keeper.get(0));
        List<String> items = c.lines("minecraft:item ");
        assertFalse(items.isEmpty(), c.out);
        items.forEach(line -> assertTrue(LOOT.contains(line.substring(line.lastIndexOf(' ') + 1)), line));
        assertEquals(List.of("minecraft:ruined_portal: all tenants dead, site finished"), c.after("newtenants info"));
        assertTrue(c.after("advancements").contains("new_tenants:ruined_portal_hostile"), c.out);
    }

    @Test
    void masonLivesAtThePortal(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 0");
        Console c = Console.run(dir, PORTAL, new String[]{"entities"});
        List<String> mason = c.lines("minecraft:villager \"Wren\"");
        assertEquals(1, mason.size(), c.out);
        assertTrue(mason.get(0).matches(".* 69 100 tags=new_tenants_tenant persistent home=\\S+ "
                + "profession=minecraft:mason level=3 .*"), mason.get(0));
    }

    @Test
    void keeperStandsNearTheAnchorElseNobodyMovesIn(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 1");
        // A flat box above the grass has no top to stand on but ground beside its anchor; a box
        // floating at y 80 has neither.
        Console c = Console.run(dir, new String[]{"op",
            "structure ruined_portal 0 100", "piece ruined_portal 0 65 100 3 65 100",
            "tp 2 64 90", "newtenants spawn", "entities",
            "structure ruined_portal 200 100", "piece ruined_portal 200 80 100 203 84 100",
            "tp 202 64 90", "newtenants spawn"});
        List<String> keeper = c.lines("\"Portal Keeper Wren\"");
        assertEquals(1, keeper.size(), c.out);
        assertTrue(keeper.get(0).matches(".* 64 \\d+ tags=new_tenants_tenant .*"), keeper.get(0));
        assertEquals(List.of("Failed: No tenant could spawn at minecraft:ruined_portal"), c.after("newtenants spawn"));
    }
}
