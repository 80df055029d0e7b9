/* Stand-in for the game's AdvancementHolder: an advancement's id and the names of its criteria. */
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Set<String> criteria) {
}
