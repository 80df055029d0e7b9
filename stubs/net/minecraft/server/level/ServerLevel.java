/*
 * Stand-in for the game's ServerLevel: the one overworld of the stand-in server. Adds what the
 * server side holds on top of Level: entity joining, players and chunk loading around them,
 * structure starts, difficulty, the seed, the biome and the saved data.
 */
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.LoaderEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.SavedDataStorage;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private static final long SEED = 12345L;
    /** Chunks within this many chunks of a player (on either axis) have their entities loaded. */
    private static final int LOAD_RADIUS = 10;

    private final MinecraftServer server;
    private final SavedDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<StructureStart> starts = new ArrayList<>();
    private Difficulty difficulty = Difficulty.NORMAL;

    public ServerLevel(MinecraftServer server, Path dataFolder) {
        super(OVERWORLD, SEED);
        this.server = server;
        this.dataStorage = new SavedDataStorage(dataFolder);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public SavedDataStorage getDataStorage() {
        return dataStorage;
    }

    public long getSeed() {
        // Always this fixed seed in the stub, whereas the game returns the seed of the world being
        // played.
        return SEED;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Plains at every position in this stub, whereas the game looks up the biome at the given
        // position.
        return BuiltInRegistries.BIOME.get(Biomes.PLAINS).orElseThrow();
    }

    public void advanceTime() {
        gameTime++;
        dayTime++;
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Only the level's difficulty is kept here, whereas the game's instance also scales with
        // the world's time and the chunk's inhabited time.
        return new DifficultyInstance(difficulty);
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
        entities.put(player.getUUID(), player);
    }

    /** Posts the loaders' join events; a cancelled join is not added. */
    public boolean addFreshEntity(Entity entity) {
        if (!LoaderEvents.entityJoining(this, entity)) return false;
        entities.put(entity.getUUID(), entity);
        LoaderEvents.entityJoined(this, entity);
        return true;
    }

    public boolean addFreshEntityWithPassengers(Entity entity) {
        // Adds only this entity, whereas the game also adds each passenger it carries.
        return addFreshEntity(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID());
    }

    public Collection<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    /** No block's collision box (its unit column up to the collision height) meets the entity's box. */
    public boolean noCollision(Entity entity) {
        AABB box = entity.getBoundingBox();
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY) - 1; y <= (int) Math.floor(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    var shape = getBlockState(pos).getCollisionShape(this, pos);
                    if (!shape.isEmpty() && new AABB(x, y, z, x + 1, y + shape.max(Direction.Axis.Y), z + 1).intersects(box)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public boolean areEntitiesLoaded(long chunkKey) {
        ChunkPos chunk = ChunkPos.unpack(chunkKey);
        for (ServerPlayer player : players) {
            ChunkPos at = ChunkPos.containing(player.blockPosition());
            if (Math.abs(at.x() - chunk.x()) <= LOAD_RADIUS && Math.abs(at.z() - chunk.z()) <= LOAD_RADIUS) return true;
        }
        return false;
    }

    @Override
    public boolean hasChunkAt(BlockPos pos) {
        return areEntitiesLoaded(ChunkPos.containing(pos).pack());
    }

    /** The chunk's view, or null when it is not loaded. */
    @Nullable
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean create) {
        // The status and create arguments are ignored, so a chunk away from every player gives
        // null even when create is true, whereas the game would load or generate it.
        return areEntitiesLoaded(ChunkPos.pack(x, z)) ? new ChunkAccess(new ChunkPos(x, z), starts) : null;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    /** Begins a new start (the console's `structure`). */
    public StructureStart startStructure(Structure structure, ChunkPos startChunk) {
        StructureStart start = new StructureStart(structure, startChunk);
        starts.add(start);
        return start;
    }

    @Nullable
    public StructureStart newestStart() {
        return starts.isEmpty() ? null : starts.get(starts.size() - 1);
    }
}
