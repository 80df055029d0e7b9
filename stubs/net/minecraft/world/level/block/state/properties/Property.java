/* Stand-in for the game's Property: a named block-state property with its possible values. */
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    /** The possible values; the first one is the default. */
    public List<T> getPossibleValues() {
        return values;
    }

    public Optional<T> getValue(String value) {
        return values.stream().filter(v -> getName(v).equals(value)).findFirst();
    }

    public abstract String getName(T value);

    @Override
    public String toString() {
        return name;
    }
}
