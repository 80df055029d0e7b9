/*
 * Stand-in for the game's BlockState: a block with one value per property. States are canonical:
 * all states of a block share one table, so setValue returns the same instance for the same values.
 */
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final List<Property<?>> properties;
    private final List<Comparable<?>> values;
    private final Map<List<Comparable<?>>, BlockState> family;

    /** Stand-in: the default state of a block (each property at its first value); made once by Block. */
    public BlockState(Block block, List<Property<?>> properties) {
        this(block, properties, properties.stream().<Comparable<?>>map(p -> p.getPossibleValues().get(0)).toList(),
                new HashMap<>());
    }

    private BlockState(Block block, List<Property<?>> properties, List<Comparable<?>> values,
            Map<List<Comparable<?>>, BlockState> family) {
        this.block = block;
        this.properties = properties;
        this.values = values;
        this.family = family;
        family.put(values, this);
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(BuiltInRegistries.BLOCK.getKey(block));
    }

    public boolean isAir() {
        // Only plain air counts as air here, while in the game cave air and void air are air too.
        return block == Blocks.AIR;
    }

    public boolean hasProperty(Property<?> property) {
        return properties.contains(property);
    }

    public Collection<Property<?>> getProperties() {
        return properties;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        return (T) values.get(index(property));
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        int i = index(property);
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this);
        }
        List<Comparable<?>> next = new ArrayList<>(values);
        next.set(i, value);
        BlockState state = family.get(next);
        return state != null ? state : new BlockState(block, properties, List.copyOf(next), family);
    }

    private int index(Property<?> property) {
        int i = properties.indexOf(property);
        if (i < 0) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return i;
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        // Level and pos are ignored, so every state of a block gets the block's single shape; in
        // the game the shape can depend on the state and position, as with an open or closed door.
        return block.shape;
    }

    /** Only full cubes have sturdy faces. */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        // The face, level and pos are ignored here; in the game sturdiness is judged per face from
        // the state's shape, so a top slab has a sturdy top face but not a sturdy bottom face.
        return block.full;
    }

    public int getLightEmission() {
        // The light level is fixed per block here, while in the game it can differ by state, as
        // with a lit and an unlit furnace.
        return block.light;
    }

    public FluidState getFluidState() {
        // The fluid is fixed per block here, while in the game a waterlogged state reports water.
        return block.fluid;
    }

    public boolean canSurvive(Level level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    /** Stand-in for the console: "id" or "id[prop=value,...]", the "minecraft:" namespace optional. */
    public static BlockState parse(String text) {
        int open = text.indexOf('[');
        String id = open < 0 ? text : text.substring(0, open);
        Identifier key = Identifier.tryParse(id);
        Block block = key == null ? null : BuiltInRegistries.BLOCK.getValue(key);
        if (block == null) throw new IllegalArgumentException("Unknown block: " + id);
        BlockState state = block.defaultBlockState();
        if (open < 0) return state;
        if (!text.endsWith("]")) throw new IllegalArgumentException("Missing ] in " + text);
        for (String pair : text.substring(open + 1, text.length() - 1).split(",")) {
            if (pair.isBlank()) continue;
            String[] kv = pair.split("=", 2);
            Property<?> property = state.properties.stream().filter(p -> p.getName().equals(kv[0].trim())).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown property " + kv[0].trim() + " of " + key));
            state = with(state, property, kv.length < 2 ? "" : kv[1].trim());
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return state.setValue(property, property.getValue(value).orElseThrow(
                () -> new IllegalArgumentException("Bad value " + value + " for " + property)));
    }

    /** "minecraft:id[prop=value,...]" in property order; just the id when the block has no properties. */
    @Override
    public String toString() {
        String id = String.valueOf(BuiltInRegistries.BLOCK.getKey(block));
        if (properties.isEmpty()) return id;
        StringJoiner joiner = new StringJoiner(",", id + "[", "]");
        for (int i = 0; i < properties.size(); i++) joiner.add(properties.get(i) + "=" + name(properties.get(i), values.get(i)));
        return joiner.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }
}
