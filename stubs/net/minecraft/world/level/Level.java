/*
 * Stand-in for the game's Level: the stand-in world. Terrain is implicit (grass at y 63, dirt 60..62,
 * stone below, air above; y -64..319); set blocks override it. Also block light, heightmaps,
 * block entities, the entities by UUID and the clock.
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = dimension("overworld");
    public static final ResourceKey<Level> NETHER = dimension("the_nether");
    public static final ResourceKey<Level> END = dimension("the_end");
    private static final int MIN_Y = -64, MAX_Y = 319, GROUND_Y = 63;

    private final ResourceKey<Level> dimension;
    private final RandomSource random;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    /** Light-emitting set blocks: packed position -> {x, y, z, emission}. */
    private final Map<Long, int[]> emitters = new HashMap<>();
    /** Per column, the highest y ever set (heightmap scans start there). */
    private final Map<Long, Integer> columnTops = new HashMap<>();
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, long seed) {
        this.dimension = dimension;
        this.random = RandomSource.create(seed);
    }

    private static ResourceKey<Level> dimension(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(path));
    }

    public abstract MinecraftServer getServer();

    public abstract boolean hasChunkAt(BlockPos pos);

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDefaultClockTime() {
        return dayTime;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos.asLong());
        if (set != null) return set;
        int y = pos.getY();
        if (y > GROUND_Y || y < MIN_Y) return Blocks.AIR.defaultBlockState();
        if (y == GROUND_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        return (y >= 60 ? Blocks.DIRT : Blocks.STONE).defaultBlockState();
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    /** Stores the state (no neighbour updates); a block entity stays while the block stays. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        BlockState old = getBlockState(pos);
        if (y < MIN_Y || y > MAX_Y || old == state) return false;
        BlockPos at = new BlockPos(x, y, z);
        long key = at.asLong();
        blocks.put(key, state);
        columnTops.merge(column(x, z), y, Math::max);
        if (state.getLightEmission() > 0) emitters.put(key, new int[] {x, y, z, state.getLightEmission()});
        else emitters.remove(key);
        if (old.getBlock() != state.getBlock()) blockEntities.remove(key);
        if (!blockEntities.containsKey(key)) {
            BlockEntity be = state.getBlock().newBlockEntity(at, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(key, be);
            }
        }
        return true;
    }

    /** Block light: the highest emission minus Manhattan distance over the emitters, at least 0. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        int light = 0;
        for (int[] e : emitters.values()) {
            int d = Math.abs(e[0] - pos.getX()) + Math.abs(e[1] - pos.getY()) + Math.abs(e[2] - pos.getZ());
            light = Math.max(light, e[3] - d);
        }
        return light;
    }

    /** One above the highest block with a collision shape or a fluid (NO_LEAVES passes over leaves). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = Math.max(columnTops.getOrDefault(column(x, z), GROUND_Y), GROUND_Y); y >= MIN_Y; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            if (type == Heightmap.Types.MOTION_BLOCKING_NO_LEAVES && state.getBlock().isLeaves()) continue;
            if (!state.getCollisionShape(this, pos).isEmpty() || !state.getFluidState().isEmpty()) return y + 1;
        }
        return MIN_Y;
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    private static long column(int x, int z) {
        return (long) x << 32 | (z & 0xFFFFFFFFL);
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        return entities.get(uuid);
    }

    /**
     * Spectators are included here; the game's two-argument getEntities leaves them out.
     */
    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }
}
