/*
 * Stand-in for the game's ChunkAccess: a light view of one loaded chunk column, reading the
 * level's structure starts. A chunk references every start whose bounds it touches.
 */
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.jetbrains.annotations.Nullable;

public class ChunkAccess {
    private final ChunkPos pos;
    private final List<StructureStart> starts;

    public ChunkAccess(ChunkPos pos, List<StructureStart> starts) {
        this.pos = pos;
        this.starts = starts;
    }

    /** Structure -> packed start chunks of the starts whose bounds touch this chunk. */
    public Map<Structure, LongSet> getAllReferences() {
        Map<Structure, LongSet> references = new LinkedHashMap<>();
        for (StructureStart start : starts) {
            BoundingBox box = start.getBoundingBox();
            if (box.minX() >> 4 <= pos.x() && pos.x() <= box.maxX() >> 4
                    && box.minZ() >> 4 <= pos.z() && pos.z() <= box.maxZ() >> 4) {
                references.computeIfAbsent(start.getStructure(), s -> new LongOpenHashSet()).add(start.getChunkPos().pack());
            }
        }
        return references;
    }

    /** The newest start of the structure that begins in this chunk. */
    @Nullable
    public StructureStart getStartForStructure(Structure structure) {
        StructureStart found = null;
        for (StructureStart start : starts) {
            if (start.getStructure() == structure && start.getChunkPos().equals(pos)) found = start;
        }
        return found;
    }
}
