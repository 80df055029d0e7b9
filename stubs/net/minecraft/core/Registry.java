/* Stand-in for the game's Registry: entries by id in registration order, each wrapped in a Holder.Reference. */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Stand-in: how the content classes add their entries. */
    public T register(Identifier id, T value) {
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
        if (byId.putIfAbsent(id, ref) != null) {
            throw new IllegalStateException("Duplicate " + id + " in " + key.identifier());
        }
        byValue.put(value, ref);
        return value;
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> ref = byId.get(id);
        // A missing id gives null in every registry here, while the game's defaulted registries,
        // such as blocks and items, give their default entry.
        return ref == null ? null : ref.value();
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> entry) {
        return Optional.ofNullable(byId.get(entry.identifier()));
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        // The game wraps an unregistered value in a direct holder instead of throwing.
        if (ref == null) {
            throw new IllegalArgumentException("Not registered in " + key.identifier() + ": " + value);
        }
        return ref;
    }

    public Stream<Holder.Reference<T>> listElements() {
        return byId.values().stream();
    }

    public Optional<Holder.Reference<T>> getRandom(RandomSource random) {
        List<Holder.Reference<T>> all = new ArrayList<>(byId.values());
        return all.isEmpty() ? Optional.empty() : Optional.of(all.get(random.nextInt(all.size())));
    }
}
