/*
 * Tests of the jungle pyramid story (job 14): hostile keeper and guards, parrots, guards refilled
 * round the leader; the friendly cartographer with a parrot (its lanterns: LightingTest).
 */
package com.garnorio.newtenants;

import static org.junit.jupiter.api.Assertions.*;

import com.garnorio.newtenants.site.SiteRecord;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Spawns the jungle pyramid through the console, first hostile and then friendly, and checks the
 * result in both the printed entity list and the saved SiteRecord. The hostile test then kills
 * both guards, ticks a day with the player away and checks where the refilled guards stand.
 */
class JungleTempleTest {

    /**
     * Teleports within spawn range of the pyramid (z 100..114) before spawning, then lists
     * entities.
     */
    static final String[] SPAWN = {"op", "tp 5 64 90", "newtenants spawn", "entities"};
    static final String CAP = "head=minecraft:leather_helmet,unbreakable,dyed=#3f6b2a";

    @Test
    void hostileKeeperAndGuardsWithParrotsAndGuardsRefilledRoundTheLeader(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 1");
        Console c = Console.run(dir, Console.JUNGLE_PYRAMID, SPAWN);
        SiteRecord record = c.record(0, 100);
        String keeper = c.lines("\"Keeper ").get(0);
        assertTrue(keeper.contains("mainhand=minecraft:bow chest=minecraft:leather_chestplate,dyed=#3f6b2a " + CAP), keeper);
        assertTrue(keeper.contains(record.leader.toString().substring(0, 8)));
        assertEquals(2, c.lines("\"Temple Guard\"").size());
        // The cap must follow the bow directly, so the keeper's line, with its chestplate in
        // between, is not counted.
        assertEquals(2, c.lines("mainhand=minecraft:bow " + CAP).size());   // the guards': no chestplate
        assertTrue(record.tenants.size() == 3 && record.companions.size() == 2 && c.lines("minecraft:parrot").size() == 2);

        // both guards die at tick 0; a day later, unseen, two new guards stand round the keeper
        c.more("kill Temple Guard", "kill Temple Guard", "tp 5 64 30", "tick step 24000");
        // Two kills followed by a refill bring the count back to 3.
        assertEquals(3, record.tenants.size());
        BlockPos leader = c.level().getEntity(record.leader).blockPosition();
        // Index 0 is skipped as the leader; indexes 1 and 2 are taken as the refilled guards.
        for (int i = 1; i < 3; i++) {
            BlockPos g = c.level().getEntity(record.tenants.get(i)).blockPosition();
            // Each guard must be closer than 4.5 blocks to the keeper and at most one block above
            // or below.
            assertTrue(g.closerThan(leader, 4.5) && Math.abs(g.getY() - leader.getY()) <= 1, g + " " + leader);
        }
    }

    @Test
    void friendlyCartographerWithAParrot(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 0");
        Console c = Console.run(dir, Console.JUNGLE_PYRAMID, SPAWN);
        SiteRecord record = c.record(0, 100);
        // The leader's UUID prefix ties the one villager named Wren to record.leader.
        assertEquals(1, c.lines("minecraft:villager \"Wren\" " + record.leader.toString().substring(0, 8)).size());
        assertEquals(1, c.lines("profession=minecraft:cartographer level=3").size());
        assertTrue(record.tenants.size() == 1 && record.companions.size() == 1 && c.lines("minecraft:parrot").size() == 1);
    }
}
