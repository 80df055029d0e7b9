/*
 * Tests of the site lighting (jobs 19 and 21): interior lanterns in the dark enclosed cells of a
 * friendly stronghold, none when hostile, later pieces lit on upkeep; floor-corner lanterns up to
 * the jungle pyramid's light count, spaced apart, soul lanterns when hostile.
 */
package com.garnorio.newtenants;

import static org.junit.jupiter.api.Assertions.*;

import com.garnorio.newtenants.site.SiteRecord;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LightingTest {

    /** A stronghold whose one piece is an 11 by 11 library, walled, floored and roofed. */
    static final String[] LIBRARY = {"op", "structure stronghold 0 100", "piece stronghold_library 0 64 100 12 72 112 south",
        "fill 0 64 100 12 72 112 stone_bricks hollow", "tp 6 65 80", "newtenants spawn"};
    /** A jungle pyramid with two floors of 8 by 11 cells whose eight corners stand 6 or more apart. */
    static final String[] PYRAMID = {"structure jungle_pyramid 0 100", "piece jungle_pyramid_piece 0 64 100 11 77 114 south",
        "fill 1 64 101 10 76 113 mossy_cobblestone hollow", "fill 2 70 102 9 70 112 mossy_cobblestone"};

    static void assertLit(Console c, int x1, int z1, int x2, int z2) {
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                assertTrue(c.level().getBrightness(LightLayer.BLOCK, new BlockPos(x, 65, z)) >= 1, x + " 65 " + z);
            }
        }
    }

    @Test
    void interiorLanternsLightAFriendlyStrongholdOnly(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 0", "\"tenantChance\": 1");
        Console c = Console.run(dir, LIBRARY);
        SiteRecord record = c.record(0, 100);
        record.lights.forEach(pos -> assertTrue(c.level().getBlockState(pos).is(Blocks.LANTERN), pos.toString()));
        assertLit(c, 1, 101, 11, 111);
        assertEquals(1, c.level().getAllEntities().stream().filter(e -> e.entityTags().contains("new_tenants_decor")).count());
        // a piece that comes later is lit on the next upkeep pass
        c.more("piece stronghold_straight 13 64 104 34 69 108 east",
            "fill 13 64 104 34 69 108 stone_bricks hollow", "tick step 100");
        assertEquals(Set.of(0, 1), record.litPieces);
        assertLit(c, 14, 105, 33, 107);

        Console.config(dir.resolve("hostile"), "\"hostileChance\": 1", "\"tenantChance\": 1");
        Console hostile = Console.run(dir.resolve("hostile"), LIBRARY, new String[]{"tick step 200"});
        assertTrue(hostile.record(0, 100).spawned && hostile.record(0, 100).lights.isEmpty());
    }

    @Test
    void floorCornerLanternsUpToTheLightCount(@TempDir Path dir) {
        Console.config(dir, "\"hostileChance\": 1");
        Console c = Console.run(dir, new String[]{"op"}, PYRAMID, LifecycleTest.AWAY);
        List<BlockPos> lights = c.record(0, 100).lights;
        assertEquals(6, lights.size());
        assertEquals(3, lights.stream().filter(pos -> pos.getY() == 65).count());
        for (BlockPos pos : lights) {
            assertTrue(c.level().getBlockState(pos).is(Blocks.SOUL_LANTERN), pos.toString());
            assertTrue((pos.getX() == 2 || pos.getX() == 9) && (pos.getZ() == 102 || pos.getZ() == 112)
                && (pos.getY() == 65 || pos.getY() == 71), pos.toString());
        }

        // in the smaller pyramid the corners stand 3 to 5 apart: fewer lanterns, kept 6 apart
        Console.config(dir.resolve("friendly"), "\"hostileChance\": 0");
        c = Console.run(dir.resolve("friendly"), Console.JUNGLE_PYRAMID, new String[]{"op", "tp 5 64 90", "newtenants spawn"});
        List<BlockPos> spaced = c.record(0, 100).lights;
        assertTrue(spaced.size() >= 2 && spaced.size() < 6, spaced.toString());
        for (BlockPos pos : spaced) {
            assertTrue(c.level().getBlockState(pos).is(Blocks.LANTERN), pos.toString());
            assertEquals(1, spaced.stream().filter(other -> other.closerThan(pos, 6)).count());
        }
    }
}
