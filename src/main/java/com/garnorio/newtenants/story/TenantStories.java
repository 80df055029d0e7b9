/*
 * Maps structures to their stories by tag membership. Each story's tag is new_tenants:story/<id>,
 * built from the story's own id, and lookups walk the stories in list order.
 */
package com.garnorio.newtenants.story;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.jetbrains.annotations.Nullable;

/**
 * The story registry: structure tag → {@link TenantStory}. A structure in none of the
 * tags has no story.
 */
public final class TenantStories {

    /**
     * Order matters: a structure in several story tags gets the first story listed.
     */
    private static final List<TaggedStory> STORIES = List.of(
            tagged(new JungleTempleStory()),
            tagged(new SwampHutStory()),
            tagged(new RuinedPortalStory()),
            tagged(new StrongholdStory()),
            tagged(new MansionStory()));

    private TenantStories() {
    }

    /** The story for a structure, or {@code null} when none is registered. */
    @Nullable
    public static TenantStory forStructure(Holder<Structure> structure) {
        for (TaggedStory tagged : STORIES) {
            // The holder's tag membership decides, and the first matching tag wins.
            if (structure.is(tagged.tag)) return tagged.story;
        }
        return null;
    }

    /**
     * The story for a structure given by its registry id, or {@code null} when the id is
     * invalid, unknown, or has no story.
     */
    @Nullable
    public static TenantStory forStructure(ServerLevel world, String structureId) {
        // tryParse yields null for a malformed id and getValue null for an unregistered one, and
        // both end in null.
        Identifier id = Identifier.tryParse(structureId);
        Registry<Structure> structures = world.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Structure structure = id == null ? null : structures.getValue(id);
        // The structure is wrapped as a registry holder so that its tags can be checked.
        return structure == null ? null : forStructure(structures.wrapAsHolder(structure));
    }

    private static TaggedStory tagged(TenantStory story) {
        // Example: the story id stronghold gives the tag new_tenants:story/stronghold.
        Identifier id = Identifier.fromNamespaceAndPath("new_tenants", "story/" + story.id());
        return new TaggedStory(TagKey.create(Registries.STRUCTURE, id), story);
    }

    private record TaggedStory(TagKey<Structure> tag, TenantStory story) {
    }
}
