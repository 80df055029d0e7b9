/*
 * Tests of the tenant events (jobs 22 to 24): deaths, the hostile leader's loot and the last death
 * resolving the site; using a friendly leader; a conversion carrying the tenant to the new mob.
 */
package com.garnorio.newtenants;

import static org.junit.jupiter.api.Assertions.*;

import com.garnorio.newtenants.site.SiteRecord;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TenantEventsTest {

    static final String[] SPAWN = {"op", "tp 5 64 90", "newtenants spawn", "summon skeleton 5 65 105 Stray"};

    /** The jungle pyramid settled by `newtenants spawn`, with a stray skeleton by it, then the lines. */
    static Console spawn(Path dir, boolean hostile, String... lines) {
        Console.config(dir, "\"hostileChance\": " + (hostile ? 1 : 0));
        return Console.run(dir, Console.JUNGLE_PYRAMID, SPAWN, lines);
    }

    static long items(Console c) {
        return c.level().getAllEntities().stream().filter(e -> e.describe().startsWith("minecraft:item ")).count();
    }

    @Test
    void deathsRemoveTenantsTheLeaderDropsLootAndTheLastDeathResolves(@TempDir Path dir) {
        Console c = spawn(dir, true);
        SiteRecord record = c.record(0, 100);
        // neither a mob that is no tenant nor a tagged companion counts; a hostile leader's use earns nothing
        c.more("attack Stray", "attack " + record.companions.get(0), "use Keeper Wren");
        assertTrue(record.tenants.size() == 3 && record.lastDeath == -1);
        String out = c.more("tick step 7", "attack Keeper Wren", "advancements");
        assertTrue(record.tenants.size() == 2 && record.lastDeath == 7 && record.dropped && !record.resolved);
        assertTrue(items(c) >= 2 && items(c) <= 3, "one roll of 2 to 3 stacks");
        assertFalse(out.contains("new_tenants:"), out);
        c.more("kill Temple Guard");
        out = c.more("attack Temple Guard", "advancements", "newtenants info");
        assertTrue(record.resolved && out.contains("new_tenants:jungle_pyramid_hostile\nnew_tenants:root\n"), out);

        // deaths with no killer resolve the site but reward nobody
        c = spawn(dir.resolve("nobody"), true, "kill Temple Guard", "kill Temple Guard", "kill Keeper Wren", "advancements");
        assertTrue(c.record(0, 100).resolved);
        assertEquals(List.of(), c.after("advancements"));
        // a friendly leader's death neither drops loot nor resolves
        c = spawn(dir.resolve("friendly"), false, "attack Wren");
        assertTrue(c.record(0, 100).tenants.isEmpty() && items(c) == 0);
        assertFalse(c.record(0, 100).resolved || c.record(0, 100).dropped);
    }

    @Test
    void usingTheFriendlyLeaderEarnsItsAdvancement(@TempDir Path dir) {
        Console c = spawn(dir, false, "gamemode spectator", "use Wren", "gamemode survival", "use Stray");
        String out = c.more("use " + c.record(0, 100).companions.get(0), "advancements");
        assertFalse(out.contains("new_tenants:"), out);
        out = c.more("use Wren", "advancements");
        assertTrue(out.contains("new_tenants:jungle_pyramid_friendly\nnew_tenants:root\n"), out);
    }

    @Test
    void aConvertedTenantKeepsItsPlaceLeadershipTagAndHome(@TempDir Path dir) {
        Console c = spawn(dir, true, "convert Keeper Wren zombie", "convert Stray zombie", "entities");
        SiteRecord record = c.record(0, 100);
        Mob keeper = (Mob) c.level().getEntity(record.tenants.get(0));
        assertEquals("minecraft:zombie \"Keeper Wren\"", keeper.describe().substring(0, 30));
        assertTrue(keeper.getUUID().equals(record.leader) && keeper.entityTags().contains("new_tenants_tenant"));
        assertTrue(keeper.getHomePosition().equals(new BlockPos(6, 71, 107)) && keeper.getHomeRadius() == 10);
        assertEquals(3, record.tenants.size());
        assertTrue(c.lines("minecraft:zombie \"Stray\"").get(0).endsWith(" persistent"));   // no tag, no home
        // the converted leader still drops the loot
        c.more("attack Keeper Wren");
        assertTrue(record.dropped);
    }
}
