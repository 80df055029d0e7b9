/* Stand-in for the game's BuiltinStructures: registers the structures the stand-in knows. */
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class BuiltinStructures {
    static {
        for (String id : List.of("jungle_pyramid", "swamp_hut", "stronghold", "mansion", "ruined_portal",
                "ruined_portal_desert", "ruined_portal_jungle", "ruined_portal_swamp", "ruined_portal_mountain",
                "ruined_portal_ocean", "ruined_portal_nether", "igloo")) {
            // Registers bare Structure objects when loaded; the game's class only declares keys.
            BuiltInRegistries.STRUCTURE.register(Identifier.withDefaultNamespace(id), new Structure());
        }
    }

    private BuiltinStructures() {
    }
}
