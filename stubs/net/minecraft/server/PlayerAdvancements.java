/* Stand-in for the game's PlayerAdvancements: a player's met criteria; an advancement is earned once all
   of its criteria are met. Kept for the run only. */
package net.minecraft.server;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, Set<String>> met = new LinkedHashMap<>();

    /** Records the criterion when the advancement has it; true when it was newly met. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        return advancement.criteria().contains(criterion) && met.computeIfAbsent(advancement, a -> new HashSet<>()).add(criterion);
    }

    /** Stand-in: the earned advancements, in the order they were first awarded. */
    public List<Identifier> earned() {
        return met.entrySet().stream().filter(e -> e.getValue().containsAll(e.getKey().criteria()))
                .map(e -> e.getKey().id()).toList();
    }
}
