/* Stand-in for the game's TagKey: a named tag of a registry; its members are read once from data/<ns>/tags/<registry>/<path>.json on the class path. */
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Identifier>> LOADED = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /** Stand-in: whether the entry with this id is in the tag. */
    public boolean contains(Identifier entry) {
        return members(this, new HashSet<>()).contains(entry);
    }

    /** The union of every copy of the tag file on the class path, with "#ns:path" includes resolved. */
    private static synchronized Set<Identifier> members(TagKey<?> tag, Set<TagKey<?>> visiting) {
        Set<Identifier> known = LOADED.get(tag);
        if (known != null || !visiting.add(tag)) {
            return known != null ? known : Collections.emptySet();
        }
        Set<Identifier> ids = new HashSet<>();
        String file = "data/" + tag.location.getNamespace() + "/tags/" + tag.registry.identifier().getPath()
            + "/" + tag.location.getPath() + ".json";
        try {
            for (URL url : Collections.list(TagKey.class.getClassLoader().getResources(file))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    // Every copy's values are merged and the "replace" flag is ignored, whereas in
                    // the game a copy with replace true drops the earlier ones.
                    for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                        String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                        if (id.startsWith("#")) {
                            ids.addAll(members(new TagKey<>(tag.registry, Identifier.parse(id.substring(1))), visiting));
                        } else {
                            ids.add(Identifier.parse(id));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read tag " + file, e);
        }
        LOADED.put(tag, ids);
        return ids;
    }
}
