/* Stand-in for the game's VillagerData: a villager's type, profession and level. */
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public record VillagerData(Holder<VillagerType> type, Holder<VillagerProfession> profession, int level) {
    /** XP at the start of each level, novice (1) to master (5). */
    private static final int[] LEVEL_XP = {0, 10, 70, 150, 250};

    public VillagerData withType(RegistryAccess registries, ResourceKey<VillagerType> type) {
        return new VillagerData(registries.<VillagerType>lookupOrThrow(Registries.VILLAGER_TYPE).get(type).orElseThrow(), profession, level);
    }

    public VillagerData withProfession(RegistryAccess registries, ResourceKey<VillagerProfession> profession) {
        return new VillagerData(type, registries.<VillagerProfession>lookupOrThrow(Registries.VILLAGER_PROFESSION).get(profession).orElseThrow(), level);
    }

    public VillagerData withLevel(int level) {
        return new VillagerData(type, profession, level);
    }

    public static int getMinXpPerLevel(int level) {
        // Level 5 gives 250 here; the game treats master as unable to level up and returns 0 for
        // it.
        return level >= 1 && level <= LEVEL_XP.length ? LEVEL_XP[level - 1] : 0;
    }
}
