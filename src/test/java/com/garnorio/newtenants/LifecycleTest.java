/*
 * Tests of the site lifecycle run by the level tick (jobs 9 to 12): finding and rolling sites, the
 * spawn window, failed spawns written off, upkeep (rehoming, hostile refills) and peaceful.
 */
package com.garnorio.newtenants;

import static org.junit.jupiter.api.Assertions.*;

import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.site.Variant;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LifecycleTest {

    static final String[] OP = {"op"};
    /** A pass with the player 70 blocks from the hut and the pyramid: in reach, unseen. */
    static final String[] AWAY = {"tp 3 64 30", "tick step 100", "tp 3 64 90"};

    @Test
    void findsSitesWithAStoryAndRollsSeededRecords(@TempDir Path dir) {
        Console.config(dir.resolve("a"));
        Console c = Console.run(dir.resolve("a"), OP, Console.SWAMP_HUT, new String[]{
            "structure igloo 20 100", "piece igloo 20 64 100 26 70 106", "tp 3 64 90",
            "newtenants info", "tick step 300", "newtenants info"});
        // the preview before the record and the record agree; nobody spawns with the player close by
        assertEquals(2, c.lines("swamp_hut: no tenants have moved in yet (would be hostile)").size());
        assertTrue(c.record(0, 100).variant == Variant.HOSTILE && !c.record(0, 100).spawned && !c.record(0, 100).empty);
        assertNull(c.record(20, 100));

        // an empty roll is kept: the site stays empty in the window
        Console.config(dir.resolve("c"), "\"tenantChance\": 0");
        c = Console.run(dir.resolve("c"), OP, Console.SWAMP_HUT, AWAY, AWAY, new String[]{"newtenants info"});
        assertTrue(c.record(0, 100).empty && c.record(0, 100).tenants.isEmpty());
        assertEquals(List.of("minecraft:swamp_hut: stays empty"), c.after("newtenants info"));
    }

    @Test
    void spawnsOnlyInTheUnseenWindowAndWritesOffAfterThreeFailures(@TempDir Path dir) {
        Console.config(dir, "\"spawnRange\": 64");
        Console c = Console.run(dir, OP, Console.SWAMP_HUT, new String[]{"tp 3 64 30", "tick step 200"});
        assertNull(c.record(0, 100));                   // 70 blocks off: out of reach
        c.more("gamemode spectator", "tp 3 64 40", "tick step 100");
        assertNull(c.record(0, 100));                   // 60 blocks off, but a spectator
        c.more("gamemode survival", "tp 3 64 60", "tick step 100");
        assertFalse(c.record(0, 100).spawned);          // 40 blocks off: seen
        String out = c.more("tp 3 64 40", "tick step 100", "entities", "blocks 0 64 100 6 70 108 lantern");
        assertTrue(c.record(0, 100).lit && out.contains("minecraft:witch") && out.contains("minecraft:cat"), out);
        assertEquals(1, out.split("soul_lantern").length - 1, out);

        // nobody fits in a hut filled solid: tries 1, 2, then written off, even once room is made
        Console.config(dir.resolve("full"));
        c = Console.run(dir.resolve("full"), OP, new String[]{"structure swamp_hut 0 100",
            "piece swampland_hut 0 64 100 6 70 108 south", "fill 1 65 101 5 69 107 oak_planks"}, AWAY, AWAY);
        assertTrue(c.record(0, 100).spawnTries == 2 && !c.record(0, 100).resolved);
        out = c.more("tp 3 64 30", "tick step 100", "fill 2 66 102 4 68 106 air", "tick step 300", "tp 3 64 90", "newtenants info");
        assertTrue(out.contains("minecraft:swamp_hut: site finished, nobody moved in") && c.record(0, 100).tenants.isEmpty(), out);
    }

    @Test
    void upkeepRehomesAndRefillsTheHostileCastADayAfterADeath(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 1");
        Console c = Console.run(dir, OP, Console.JUNGLE_PYRAMID, AWAY, new String[]{"kill Temple Guard"});
        SiteRecord record = c.record(0, 100);
        assertEquals(100, record.lastDeath);   // spawned, and a guard died, at tick 100
        // the game forgets a home when the mob is reloaded; the stand-in keeps it, so drop it here
        Mob keeper = (Mob) c.level().getEntity(record.leader);
        BlockPos home = keeper.getHomePosition();
        keeper.setHomeTo(home, -1);
        c.more("tick step 100");
        assertTrue(keeper.getHomePosition().equals(home) && keeper.getHomeRadius() == 10);
        // unseen until tick 24000: too soon; at 24100 the player is close; at 24200 unseen: refilled
        c.more("tp 3 64 30", "tick step 23800");
        assertEquals(2, record.tenants.size());
        c.more("tp 3 64 90", "tick step 100");
        assertEquals(2, record.tenants.size());
        c.more("tp 3 64 30", "tick step 100");
        assertTrue(record.tenants.size() == 3 && record.lastDeath == -1);
        // a looted site is not refilled
        c.more("attack Keeper Wren", "tick step 24100");
        assertEquals(2, record.tenants.size());
    }

    @Test
    void peacefulClearsHostileTenantsUntilLaterAndResolvesALootedSite(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 1");
        Console c = Console.run(dir, OP, Console.JUNGLE_PYRAMID, AWAY, new String[]{"difficulty peaceful", "tick step 100"});
        SiteRecord record = c.record(0, 100);
        List<BlockPos> lights = List.copyOf(record.lights);
        assertTrue(!record.spawned && record.tenants.isEmpty());
        assertEquals(3, c.level().getAllEntities().size());   // the player and the two parrots
        // a new roofed room would take lanterns, but a site is lit on its first spawn only
        c.more("fill 3 71 103 8 73 111 mossy_cobblestone hollow", "tp 3 64 30", "difficulty normal", "tick step 100");
        assertEquals(6, c.level().getAllEntities().size());   // three tenants more, no new parrots
        assertEquals(lights, record.lights);
        // the keeper's loot is dropped: on peaceful the site is resolved for good
        c.more("attack Keeper Wren", "difficulty peaceful", "tick step 100");
        assertTrue(record.resolved && record.tenants.isEmpty());
        c.more("difficulty normal", "tick step 30000");
        assertTrue(record.resolved && record.tenants.isEmpty());

        Console.config(dir.resolve("friendly"), "\"hostileChance\": 0");
        c = Console.run(dir.resolve("friendly"), OP, new String[]{"difficulty peaceful"}, Console.JUNGLE_PYRAMID, AWAY);
        assertEquals(1, c.record(0, 100).tenants.size());
    }
}
