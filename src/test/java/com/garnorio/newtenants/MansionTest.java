/*
 * Tests of the woodland mansion story (job 17) and of rooms lit by style (job 20) through the
 * Fabric entry point and the stand-in console, on a two-storey mansion of template pieces.
 */
package com.garnorio.newtenants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MansionTest {

    /**
     * A mansion at x 0..30, z 20..34. Ground floor (y 64..70): entrance, 1x2_b5 and 1x2_a8; upper floor
     * (y 70..76): 2x2_a2 over the entrance and 1x1_b3 over half of the 1x2_b5. The 1x2_b5 faces south,
     * so its template origin is its lowest corner (14 64 20) and the illager face, template (1,1,0) to
     * (5,7,0), sits in its north wall at x 15..19, y 65..71, with the nose at template (3,1,1) and (3,2,1).
     */
    static final String[] MANSION = {
        "structure mansion 0 20",
        "piece woodland_mansion_piece 0 64 20 14 70 34 south entrance",
        "piece woodland_mansion_piece 0 70 20 14 76 34 south 2x2_a2",
        "piece woodland_mansion_piece 14 70 20 22 76 28 south 1x1_b3",
        "piece woodland_mansion_piece 14 64 20 22 70 34 south 1x2_b5",
        "piece woodland_mansion_piece 22 64 20 30 70 34 south 1x2_a8",
        "fill 0 64 20 14 70 34 dark_oak_planks hollow",
        "fill 14 64 20 22 70 34 dark_oak_planks hollow",
        "fill 22 64 20 30 70 34 dark_oak_planks hollow",
        "fill 14 65 27 22 66 27 air",
        "fill 0 70 20 14 76 34 dark_oak_planks hollow",
        "fill 14 70 20 22 76 28 dark_oak_planks hollow",
        "fill 14 71 24 14 72 24 air",
        "fill 15 65 20 19 71 20 light_gray_wool",
        "fill 15 68 20 19 68 20 gray_wool",
        "fill 15 67 20 19 67 20 white_wool",
        "fill 16 67 20 18 67 20 green_wool",
        "setblock 17 67 20 light_gray_wool",
        "fill 17 65 21 17 66 21 black_wool"};

    static final String BOX = "blocks 0 64 20 30 76 34";

    @TempDir
    Path dir;

    @Test
    void friendlyMansionIsFurnishedAndHostileOneGetsLord() {
        Console.config(dir, "\"hostileChance\": 0", "\"tenantChance\": 1");
        Console c = Console.run(dir, new String[] {"op"}, MANSION, new String[] {
            "summon pillager 26 65 27", "newtenants spawn", "entities", BOX});
        assertEquals(3, c.lines("minecraft:cat").size());
        List<String> villagers = c.lines("minecraft:villager");
        assertTrue(villagers.size() >= 5, villagers::toString);
        assertTrue(c.lines("Summoned minecraft:pillager").size() == 1
                && c.after("entities").stream().noneMatch(line -> line.contains("pillager")));
        List<String> blocks = c.after(BOX);
        // The face: skin and brow recoloured, eyes kept, nose turned to terracotta.
        for (String block : List.of("15 65 20 minecraft:white_terracotta", "17 67 20 minecraft:white_terracotta",
                "19 71 20 minecraft:white_terracotta", "15 68 20 minecraft:black_wool", "15 67 20 minecraft:white_wool",
                "16 67 20 minecraft:green_wool", "17 65 21 minecraft:terracotta", "17 66 21 minecraft:terracotta")) {
            assertTrue(blocks.contains(block), block);
        }
        assertFalse(blocks.stream().anyMatch(line -> line.contains("gray_wool")));
        assertEquals(villagers.size(), blocks.stream().filter(line -> line.contains("white_bed[") && line.contains("part=head")).count());
        for (String block : List.of("minecraft:bell[", "loot=new_tenants:chests/inhabited_pantry",
                "chest[facing=north] loot=minecraft:chests/woodland_mansion", "minecraft:lectern[")) {
            assertTrue(blocks.stream().anyMatch(line -> line.contains(block)), block);
        }

        Path hostile = dir.resolve("hostile");
        Console.config(hostile, "\"hostileChance\": 1", "\"tenantChance\": 1");
        c = Console.run(hostile, new String[] {"op"}, MANSION, new String[] {"newtenants spawn", "entities"});
        assertEquals(1, c.lines("minecraft:evoker \"Lord ").size());
        List<String> stewards = c.lines("minecraft:vindicator \"Steward\"");
        assertTrue(stewards.size() >= 4 && stewards.size() <= 6, stewards::toString);
        assertTrue(stewards.stream().allMatch(line -> line.contains("mainhand=minecraft:iron_axe")));
    }

    @Test
    void roomsAreLitByTheirStyle() {
        Console.config(dir, "\"hostileChance\": 0", "\"tenantChance\": 1");
        Console c = Console.run(dir, new String[] {"op"}, MANSION, new String[] {
            // An upper hall whose centre is a pillar: no chandelier can hang there.
            "piece woodland_mansion_piece 22 70 20 30 76 34 south 2x2_b1",
            "fill 22 70 20 30 76 34 dark_oak_planks hollow",
            "fill 26 71 27 26 75 27 dark_oak_planks",
            "newtenants spawn", BOX + " lantern", BOX + " chain", "fill 1 72 21 13 75 33 air",
            "tick step 100", BOX + " lant", BOX + " iron_chain"});
        List<String> lanterns = c.after(BOX + " lantern");
        // The first four pieces: a chandelier in the upper 2x2 hall, every lantern on a chain.
        List<String> chandelier = lanterns.stream().filter(line -> line.matches("([1-9]|1[0-3]) 7[1-5] .*")).toList();
        assertEquals(5, chandelier.size(), chandelier::toString);
        for (String lantern : chandelier) {
            String[] at = lantern.split(" ");
            assertTrue(lantern.endsWith("lantern[hanging=true]")
                    && c.after(BOX + " chain").contains(at[0] + " " + (Integer.parseInt(at[1]) + 1) + " " + at[2] + " minecraft:iron_chain"), lantern);
        }
        // One lantern right under the ceiling of the upper 1x1 room, at its centre.
        assertEquals(List.of("18 75 24 minecraft:lantern[hanging=true]"),
                lanterns.stream().filter(line -> line.matches("1[5-9] 7[1-5] .*|2[01] 7[1-5] .*")).toList());
        // Posts along the walls of the ground floor, none yet in the fifth piece.
        List<String> ground = lanterns.stream().filter(line -> line.matches("\\d+ 6\\d .*")).toList();
        assertTrue(ground.size() >= 2, ground::toString);
        for (String lantern : ground) {
            String[] at = lantern.split(" ");
            assertTrue(lantern.endsWith("lantern[hanging=false]") && !lantern.matches("2[3-9] .*") && c.level().getBlockState(
                    new BlockPos(Integer.parseInt(at[0]), 65, Integer.parseInt(at[2]))).is(Blocks.DARK_OAK_FENCE), lantern);
        }
        // The next pass lights the fifth piece with posts, the pillared hall not at all, and the
        // hall already lit not again.
        List<String> later = c.after(BOX + " lant");
        assertTrue(later.stream().anyMatch(line -> line.matches("2[3-9] 66 .*")), later::toString);
        assertFalse(later.stream().anyMatch(line -> line.matches("\\d+ 7[1-5] .*") && !line.startsWith("18 75 24 ")), later::toString);
        assertEquals(List.of(), c.after(BOX + " iron_chain"));
    }
}
