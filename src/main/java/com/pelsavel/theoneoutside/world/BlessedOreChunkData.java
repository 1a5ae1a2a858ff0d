/*
 * Persists, as SavedData, the set of chunk keys the blessed-ore spawner has already handled, so a
 * chunk is processed at most once across saves. Both get overloads resolve one shared instance
 * from the overworld's data storage, built by load or the no-argument constructor. markProcessed
 * flags the data dirty only when a key is new, and m_7176_ writes the set back as a long array
 * under processed_chunks.
 */
package com.pelsavel.theoneoutside.world;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

public class BlessedOreChunkData extends SavedData {

    private static final String DATA_NAME = "theoneoutside_blessed_ore_chunks";
    private static final String PROCESSED_CHUNKS_KEY = "processed_chunks";

    /**
     * Holds the packed long keys from m_45588_, the same packing the spawner's queue uses.
     */
    private final Set<Long> processedChunks = new HashSet<>();

    public BlessedOreChunkData() {
    }

    public static BlessedOreChunkData get(ServerLevel level) {
        return get(level.m_7654_());
    }

    // Stored in the overworld's data storage regardless of the calling level.
    public static BlessedOreChunkData get(MinecraftServer server) {
        return server.m_129783_()
                .m_8895_()
                .m_164861_(
                        BlessedOreChunkData::load,
                        BlessedOreChunkData::new,
                        DATA_NAME
                );
    }

    /**
     * A missing processed_chunks tag yields an empty array from m_128467_, so load produces empty
     * data.
     */
    public static BlessedOreChunkData load(CompoundTag tag) {
        BlessedOreChunkData data = new BlessedOreChunkData();

        for (long chunkKey : tag.m_128467_(PROCESSED_CHUNKS_KEY)) {
            data.processedChunks.add(chunkKey);
        }

        return data;
    }

    public boolean isProcessed(ChunkPos chunkPos) {
        return this.processedChunks.contains(chunkPos.m_45588_());
    }

    /**
     * HashSet.add returns false for a key already present, so re-marking a chunk never marks the
     * data dirty.
     */
    public void markProcessed(ChunkPos chunkPos) {
        if (this.processedChunks.add(chunkPos.m_45588_())) {
            m_77762_();
        }
    }

    public int processedCount() {
        return this.processedChunks.size();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Order follows HashSet iteration and is unspecified; load does not depend on it.
        long[] chunks = new long[this.processedChunks.size()];
        int index = 0;

        for (long chunkKey : this.processedChunks) {
            chunks[index++] = chunkKey;
        }

        tag.m_128388_(PROCESSED_CHUNKS_KEY, chunks);
        return tag;
    }
}
