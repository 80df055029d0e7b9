/*
 * Tests of the stronghold story (jobs 13 and 16) through the Fabric entry point and the stand-in
 * console: a friendly stronghold stripped, furnished and put back, a piece that loads later, the
 * eyes that resolve a hostile one, and the garrison of one without a library.
 */
package com.garnorio.newtenants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnorio.newtenants.site.SiteRecord;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Builds strongholds from console commands and checks how the mod treats them, reading both the
 * console's output and the site record at 0 20. Each test first writes the hostile and tenant
 * chances with Console.config, then Console.run plays the command arrays in the order given. The
 * fixture arrays STRONGHOLD, LIBRARY and ELEVEN_EYES are combined differently per test, so the
 * same five pieces serve a friendly site, a hostile one and one without a library. Listings from
 * the blocks command are compared before spawning, after spawning and after a reset.
 */
class StrongholdTest {

    /**
     * A stronghold without a library at x -8..18, z 20..46: room crossing, prison hall with iron bars
     * and an iron door, two corridors (one with cobwebs) and a portal room with lava and a spawner.
     */
    static final String[] STRONGHOLD = {
        "structure stronghold 0 20",
        "piece stronghold_room_crossing 0 64 20 10 70 30 south",
        "fill 0 64 20 10 70 30 stone_bricks hollow",
        "piece stronghold_prison_hall -8 64 22 0 69 28 west",
        "fill -8 64 22 0 69 28 stone_bricks hollow",
        "fill -4 65 23 -4 67 24 iron_bars",
        "setblock 0 65 25 iron_door[half=lower,facing=west]",
        "setblock 0 66 25 iron_door[half=upper,facing=west]",
        "piece stronghold_straight 10 64 23 18 68 27 east",
        "fill 10 64 23 18 68 27 stone_bricks hollow",
        "fill 10 65 25 18 66 25 air",
        "fill 12 67 24 16 67 24 cobweb",
        "piece stronghold_straight 3 64 30 7 68 36 south",
        "fill 3 64 30 7 68 36 stone_bricks hollow",
        "fill 5 65 30 5 66 36 air",
        "piece stronghold_portal_room 0 64 36 10 70 46 south",
        "fill 0 64 36 10 70 46 stone_bricks hollow",
        "fill 5 65 36 5 66 36 air",
        "fill 4 64 39 6 64 41 lava",
        "setblock 5 65 44 spawner"};

    /** The library, east of the first corridor. */
    static final String[] LIBRARY = {
        "piece stronghold_library 18 64 18 30 71 32 east",
        "fill 18 64 18 30 71 32 stone_bricks hollow"};

    /** Twelve end portal frames round the portal room's lava; the last line takes one eye out. */
    static final String[] ELEVEN_EYES = {
        "fill 4 65 38 6 65 38 end_portal_frame[eye=true]",
        "fill 4 65 42 6 65 42 end_portal_frame[eye=true]",
        "fill 3 65 39 3 65 41 end_portal_frame[eye=true]",
        "fill 7 65 39 7 65 41 end_portal_frame[eye=true]",
        "setblock 7 65 41 end_portal_frame"};

    /**
     * Covers every fixture piece: x runs from -8 at the prison hall to 30 at the library, z from
     * 18 to 46, and y up to 71, the library's roof.
     */
    static final String BOX = "blocks -8 64 18 30 71 46";

    /**
     * JUnit makes a new test instance per method, so each test gets its own run directory and
     * state.
     */
    @TempDir
    Path dir;

    @Test
    void friendlyStrongholdIsStrippedFurnishedAndPutBack() {
        // A hostile chance of 0 and a tenant chance of 1 make the roll friendly and occupied.
        Console.config(dir, "\"hostileChance\": 0", "\"tenantChance\": 1");
        // The three listings use different command texts (bare, with " minecraft", with " :"), so
        // c.after can pick each one out of the single output.
        Console c = Console.run(dir, new String[] {"op"}, STRONGHOLD, LIBRARY, new String[] {
            BOX, "newtenants spawn", "entities", BOX + " minecraft", "newtenants reset", BOX + " :",
            "newtenants spawn"}); // spawned again, so the record is there to read
        List<String> built = c.after(BOX);
        List<String> housed = c.after(BOX + " minecraft");
        List<String> villagers = c.lines("minecraft:villager");
        assertTrue(villagers.size() >= 5, villagers::toString);
        // The first villager printed is expected to be the leader, a level 5 librarian.
        assertTrue(villagers.get(0).contains("profession=minecraft:librarian level=5"), villagers::toString);
        // Each of these blocks appears before the spawn and none is left after it.
        for (String id : List.of("iron_door", "iron_bars", "spawner", "lava", "cobweb")) {
            assertTrue(built.stream().anyMatch(line -> line.contains(id)), id);
            assertFalse(housed.stream().anyMatch(line -> line.contains(id)), id);
        }
        // The iron door becomes an oak door with the same facing and half.
        assertTrue(housed.contains("0 65 25 minecraft:oak_door[facing=west,half=lower,open=false]"));
        assertTrue(housed.contains("0 66 25 minecraft:oak_door[facing=west,half=upper,open=false]"));
        // The bars' fences join the wall and each other.
        assertTrue(housed.contains("-4 65 23 minecraft:oak_fence[north=true,east=false,south=true,west=false]"));
        // The bars fill x -4, y 65 to 67, z 23 to 24, which is 1 × 3 × 2 = 6 blocks, and all six
        // must turn into fences.
        assertEquals(6, housed.stream().filter(line -> line.startsWith("-4 ") && line.contains("oak_fence")).count());
        // There is one bed head per villager, so every villager has a bed.
        assertEquals(villagers.size(), housed.stream().filter(line -> line.contains("_bed[facing=") && line.contains("part=head")).count());
        for (String id : List.of("lectern", "_carpet", "potted_")) {
            assertTrue(housed.stream().anyMatch(line -> line.contains(id)), id);
        }
        // The reset must restore exactly the listing taken before the first spawn.
        assertTrue(built.equals(c.after(BOX + " :")), "reset left changed blocks");
        // Five stronghold pieces plus the library give six pieces, indexed 0 to 5.
        assertEquals(Set.of(0, 1, 2, 3, 4, 5), c.record(0, 20).furnishedPieces);
    }

    @Test
    void pieceThatLoadsLaterIsFurnishedByUpkeep() {
        Console.config(dir, "\"hostileChance\": 0", "\"tenantChance\": 1");
        // This listing shows only the cobwebs in the far corridor at x 180 to 188.
        String far = "blocks 180 64 23 188 68 27 cobweb";
        // From x -60 the far piece is out of load range on the first pass; the move to x 100 loads
        // it for the second.
        Console c = Console.run(dir, STRONGHOLD, LIBRARY, new String[] {
            "piece stronghold_straight 180 64 23 188 68 27 east",
            "fill 180 64 23 188 68 27 stone_bricks hollow",
            "fill 182 65 25 186 65 25 cobweb",
            "op", "tp -60 64 0", "tick step 100", "newtenants info", far, "tp 100 64 0", "tick step 100", far});
        // Spawned on the first pass, while the far piece was not loaded; stripped once it was.
        assertTrue(c.after("newtenants info").get(0).matches("minecraft:stronghold: tenants alive (\\d)/\\1, friendly"));
        // The cobweb fill from x 182 to 186 gives five lines, and all of them come from the first
        // listing.
        assertEquals(5, c.lines("minecraft:cobweb").size());
        assertTrue(c.after(far).isEmpty());
        // The late piece is recorded as index 6 once upkeep has furnished it.
        assertEquals(Set.of(0, 1, 2, 3, 4, 5, 6), c.record(0, 20).furnishedPieces);
    }

    @Test
    void twelveEyesResolveHostileStronghold() {
        // Eleven of the twelve frames hold eyes, so the first pass leaves a hostile site waiting.
        Console.config(dir, "\"hostileChance\": 1", "\"tenantChance\": 1");
        Console c = Console.run(dir, new String[] {"op"}, STRONGHOLD, ELEVEN_EYES, new String[] {
            "tick step 100", "newtenants info",
            "setblock 7 65 41 end_portal_frame[eye=true]", "tick step 100", "newtenants info"});
        // Both info replies match "stronghold: " and are expected in order: waiting, then finished
        // once the twelfth eye is set.
        assertEquals(List.of("minecraft:stronghold: no tenants have moved in yet (would be hostile)",
                "minecraft:stronghold: site finished, nobody moved in"), c.lines("stronghold: "));
        SiteRecord record = c.record(0, 20);
        assertTrue(record.spawned && record.resolved && record.tenants.isEmpty());
    }

    @Test
    void strongholdWithoutLibraryGetsGarrison() {
        Console.config(dir, "\"hostileChance\": 0", "\"tenantChance\": 1");
        // Without LIBRARY the friendly roll is expected to produce zombies, not villagers.
        Console c = Console.run(dir, new String[] {"op"}, STRONGHOLD, new String[] {"newtenants spawn", "entities"});
        List<String> zombies = c.lines("minecraft:zombie");
        assertTrue(zombies.size() >= 2, zombies::toString);
        // Captures the x, y and z printed after an eight-digit hex id on each entity line.
        Pattern at = Pattern.compile(" [0-9a-f]{8} (-?\\d+) (-?\\d+) (-?\\d+) ");
        for (String zombie : zombies) {
            assertTrue(zombie.contains("head=minecraft:iron_helmet") && zombie.contains("chest=minecraft:iron_chestplate")
                    && zombie.contains("legs=minecraft:iron_leggings") && zombie.contains("feet=minecraft:iron_boots"), zombie);
            // The two booleans must be equal, so the one named Castellan holds the sword and no
            // other zombie does.
            assertEquals(zombie.contains("\"Castellan "), zombie.contains("mainhand=minecraft:iron_sword"), zombie);
            Matcher m = at.matcher(zombie);
            assertTrue(m.find(), zombie);
            // The block one below the zombie's feet must be stone brick, which shows it stands on
            // the stronghold floor.
            BlockPos floor = new BlockPos(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
            assertTrue(c.level().getBlockState(floor).is(Blocks.STONE_BRICKS), zombie);
        }
        // Exactly one zombie is named Castellan.
        assertEquals(1, zombies.stream().filter(zombie -> zombie.contains("\"Castellan ")).count());
    }
}
