/* Stand-in for the game's Entity: a type, a level, a UUID, a position, tags, a custom name and components;
   no physics or AI. describe() is the console's `entities` line. */
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid;
    private final Set<String> tags = new LinkedHashSet<>();
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private double x, y, z;
    private Component customName;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Random, as in the game: a restarted world never hands a saved tenant's UUID to a new entity.
        this.uuid = UUID.randomUUID();
    }

    public Level level() { return level; }
    public EntityType<?> getType() { return type; }
    public UUID getUUID() { return uuid; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    /** The type's width and height standing at the position. */
    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    /** Moves the entity; the rotation is not kept (nothing looks or renders). */
    public void snapTo(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void discard() {
        ((ServerLevel) level()).removeEntity(this);
        removed = true;
    }

    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public Set<String> entityTags() { return tags; }
    public void setCustomName(@Nullable Component name) { customName = name; }
    @Nullable public Component getCustomName() { return customName; }
    public boolean hasCustomName() { return customName != null; }
    /** Nothing draws name plates here. */
    public void setCustomNameVisible(boolean visible) { }
    /** Nothing rides anything in the stand-in. */
    public void stopRiding() { }
    public void ejectPassengers() { }

    public <T> void setComponent(DataComponentType<T> type, T value) { components.put(type, value); }

    @SuppressWarnings("unchecked")
    protected <T> T component(DataComponentType<T> type) { return (T) components.get(type); }

    /** Type id, "custom name", UUID prefix, block position and tags; subclasses append their own state. */
    public String describe() {
        BlockPos pos = blockPosition();
        StringBuilder line = new StringBuilder(String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type)));
        if (customName != null) line.append(" \"").append(customName.getString()).append('"');
        line.append(' ').append(uuid.toString(), 0, 8)
                .append(' ').append(pos.getX()).append(' ').append(pos.getY()).append(' ').append(pos.getZ());
        if (!tags.isEmpty()) line.append(" tags=").append(String.join(",", tags));
        return line.toString();
    }
}
