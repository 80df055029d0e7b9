/*
 * Tests each loader's start: it loads the config, writing the defaults into an empty run directory,
 * and joins the command, level tick, death, use, conversion and entity-joining hooks, all touched
 * through console commands.
 */
package com.garnorio.newtenants;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class StartTest {

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "forge", "neoforge"})
    void startJoinsConfigAndHooks(String loader, @TempDir Path dir) {
        // The config is static in this JVM: load a defaults file first, then start on an empty dir.
        Console.config(dir.resolve("defaults"));
        Console.run(loader, dir.resolve("defaults"));
        Console.run(loader, dir.resolve("empty"));
        assertEquals(ConfigTest.DEFAULTS, ConfigTest.written(dir.resolve("empty")));

        // A hostile hut at z 100 and a friendly one at x 100 get their tenants on the tick; the
        // hostile witch dies, the friendly cleric converts and is used, a witch is kept out.
        Path run = dir.resolve("run");
        Console.config(run, "\"hostileChance\": 0.5", "\"tenantChance\": 1");
        Console c = Console.run(loader, run, Console.SWAMP_HUT[0], Console.SWAMP_HUT[1], Console.SWAMP_HUT[2],
                "structure swamp_hut 100 0", "piece swampland_hut 100 64 0 106 70 8 south",
                "fill 101 65 1 105 69 7 oak_planks hollow", "op", "tick step 200", "attack Wren of the Mire",
                "convert Wren zombie_villager", "use Wren", "summon witch 103 66 4", "advancements",
                "tp 3 64 60", "newtenants info");
        assertEquals(List.of("Not added: witch"), c.after("summon witch 103 66 4"));
        assertEquals(List.of("new_tenants:swamp_hut_hostile", "new_tenants:root", "new_tenants:swamp_hut_friendly"),
                c.after("advancements"));
        assertEquals(List.of("minecraft:swamp_hut: all tenants dead, site finished"), c.after("newtenants info"));
    }
}
