/*
 * Places blessed ore into overworld chunks after generation, one time per chunk. queueChunk and
 * unqueueChunk maintain per-dimension insertion-ordered pending sets under QUEUE_LOCK;
 * processQueuedChunks drains them each call, at most 8 chunks processed out of 32 examined. Each
 * processed chunk is recorded in BlessedOreChunkData first, then a seeded random roll decides
 * whether to place one ore block, preferring stone next to air and otherwise, with a smaller
 * chance, any stone in range. Placements are logged with a per-dimension cooldown.
 */
package com.pelsavel.theoneoutside.world;

import com.pelsavel.theoneoutside.TheOneOutsideMod;
import com.pelsavel.theoneoutside.block.ModBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlessedOreChunkSpawner {

    public static final boolean ENABLED = true;

    public static final int MIN_Y = 5;
    public static final int MAX_Y = 48;
    public static final int VEIN_SIZE = 1;
    /**
     * processChunk returns when nextDouble() >= 0.40, so about 40 percent of processed chunks
     * attempt a placement.
     */
    public static final double CHANCE_PER_CHUNK = 0.40D;
    public static final int MAX_ATTEMPTS_PER_CHUNK = 56;
    public static final boolean PREFER_EXPOSED_STONE = true;
    /**
     * Rolled only after the exposed search fails, so hidden placement can happen in at most 0.40 ×
     * 0.20 = 8 percent of processed chunks.
     */
    public static final double HIDDEN_FALLBACK_CHANCE = 0.20D;
    /**
     * Caps the chunks actually processed per call; chunks skipped as already processed do not
     * count toward it.
     */
    public static final int MAX_CHUNKS_PROCESSED_PER_TICK = 8;
    /**
     * Bounds the snapshot size, so deferred unloaded chunks cannot stall a call for longer than 32
     * checks.
     */
    private static final int MAX_CHUNKS_EXAMINED_PER_TICK = 32;
    private static final int GENERATION_LOG_COOLDOWN_TICKS = 200;

    /**
     * Guards PENDING_CHUNKS only; LAST_GENERATION_LOG_TICKS is accessed without it.
     */
    private static final Object QUEUE_LOCK = new Object();
    /**
     * Each LinkedHashSet keeps first-queued order and ignores duplicate keys, so a chunk queued
     * twice sits in the queue once.
     */
    private static final Map<ResourceKey<Level>, Set<Long>> PENDING_CHUNKS = new HashMap<>();
    private static final Map<ResourceKey<Level>, Long> LAST_GENERATION_LOG_TICKS = new HashMap<>();

    private BlessedOreChunkSpawner() {
    }

    public static void queueChunk(ServerLevel level, ChunkPos chunkPos) {
        if (!canProcessDimension(level)) {
            return;
        }

        synchronized (QUEUE_LOCK) {
            PENDING_CHUNKS.computeIfAbsent(level.m_46472_(), ignored -> new LinkedHashSet<>())
                    .add(chunkPos.m_45588_());
        }
    }

    public static void unqueueChunk(ServerLevel level, ChunkPos chunkPos) {
        synchronized (QUEUE_LOCK) {
            Set<Long> pending = PENDING_CHUNKS.get(level.m_46472_());

            if (pending != null) {
                pending.remove(chunkPos.m_45588_());
            }
        }
    }

    /**
     * Works from a snapshot so the lock is not held during world access. Each examined loaded
     * chunk is dequeued before the processed check, so already-handled chunks also leave the
     * queue.
     */
    public static void processQueuedChunks(ServerLevel level) {
        if (!canProcessDimension(level)) {
            return;
        }

        List<Long> candidates = queuedChunkSnapshot(level.m_46472_());

        if (candidates.isEmpty()) {
            return;
        }

        // Fetched once per call; processChunk writes into this same instance.
        BlessedOreChunkData data = BlessedOreChunkData.get(level);
        int processedThisTick = 0;

        for (long chunkKey : candidates) {
            if (processedThisTick >= MAX_CHUNKS_PROCESSED_PER_TICK) {
                break;
            }

            ChunkPos chunkPos = new ChunkPos(chunkKey);

            // Chunks that are not fully loaded yet are moved to the back of the queue.
            if (level.m_7726_().m_7131_(chunkPos.f_45578_, chunkPos.f_45579_) == null) {
                deferQueuedChunk(level.m_46472_(), chunkKey);
                continue;
            }

            removeQueuedChunk(level.m_46472_(), chunkKey);

            if (data.isProcessed(chunkPos)) {
                continue;
            }

            processChunk(level, data, chunkPos);
            processedThisTick++;
        }
    }

    public static void clearQueue(ServerLevel level) {
        synchronized (QUEUE_LOCK) {
            PENDING_CHUNKS.remove(level.m_46472_());
        }
    }

    /**
     * currentChunkProcessed is forced false outside the overworld even if the key is recorded.
     */
    public static String debugInfo(ServerLevel level, BlockPos pos) {
        ChunkPos chunkPos = new ChunkPos(pos);
        boolean validDimension = canProcessDimension(level);
        BlessedOreChunkData data = BlessedOreChunkData.get(level);
        int queued = queuedChunkCount(level.m_46472_());

        return "chunkBlessedOreEnabled="
                + ENABLED
                + ", dimension=Overworld only"
                + ", yRange="
                + MIN_Y
                + ".."
                + MAX_Y
                + ", chancePerChunk="
                + CHANCE_PER_CHUNK
                + ", exposedToAirPreference="
                + PREFER_EXPOSED_STONE
                + ", maxAttemptsPerChunk="
                + MAX_ATTEMPTS_PER_CHUNK
                + ", hiddenFallbackChance="
                + HIDDEN_FALLBACK_CHANCE
                + ", veinSize="
                + VEIN_SIZE
                + ", targetBlock=minecraft:stone only"
                + ", currentDimensionValid="
                + validDimension
                + ", currentChunk="
                + chunkPos.f_45578_
                + ","
                + chunkPos.f_45579_
                + ", currentChunkProcessed="
                + (validDimension && data.isProcessed(chunkPos))
                + ", processedChunkCount="
                + data.processedCount()
                + ", queuedChunks="
                + queued;
    }

    /**
     * Only a level whose key is Level.f_46428_ passes; debugInfo labels this as overworld only.
     */
    public static boolean canProcessDimension(ServerLevel level) {
        return level.m_46472_() == Level.f_46428_;
    }

    /**
     * Requires Y within 5..48 inclusive, the m_6425_ fluid check, and a block matching
     * Blocks.f_50069_.
     */
    public static boolean isValidBlessedOreTarget(ServerLevel level, BlockPos pos) {
        return pos.m_123342_() >= MIN_Y
                && pos.m_123342_() <= MAX_Y
                && level.m_6425_(pos).m_76178_()
                && level.m_8055_(pos).m_60713_(Blocks.f_50069_);
    }

    /**
     * A valid target counts as exposed if any of its six neighbours passes m_46805_ and then
     * m_60795_; the m_46805_ test comes first so m_60795_ is only checked on neighbours that pass
     * it.
     */
    public static boolean isExposedStoneTarget(ServerLevel level, BlockPos pos) {
        if (!isValidBlessedOreTarget(level, pos)) {
            return false;
        }

        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.m_121945_(direction);

            if (level.m_46805_(neighborPos) && level.m_8055_(neighborPos).m_60795_()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The chunk is marked before any roll, so a chunk that loses the chance roll or finds no
     * target is never retried.
     */
    private static void processChunk(ServerLevel level, BlessedOreChunkData data, ChunkPos chunkPos) {
        data.markProcessed(chunkPos);

        // Deterministic per world seed and chunk.
        Random random = new Random(level.m_7328_() ^ chunkPos.m_45588_() ^ 0x5F3759DFL);

        if (random.nextDouble() >= CHANCE_PER_CHUNK) {
            return;
        }

        BlockPos exposedPos = findExposedStoneTarget(level, chunkPos, random);

        if (exposedPos != null) {
            placeBlessedOre(level, exposedPos);
            return;
        }

        if (random.nextDouble() >= HIDDEN_FALLBACK_CHANCE) {
            return;
        }

        BlockPos hiddenPos = findStoneTarget(level, chunkPos, random);

        if (hiddenPos != null) {
            placeBlessedOre(level, hiddenPos);
        }
    }

    /**
     * Each attempt samples a random position; when that position passes m_60795_ its in-chunk
     * neighbours are also tried, which raises the hit rate near caves.
     */
    private static BlockPos findExposedStoneTarget(ServerLevel level, ChunkPos chunkPos, Random random) {
        for (int attempt = 0; attempt < MAX_ATTEMPTS_PER_CHUNK; attempt++) {
            BlockPos pos = randomBlockPosInChunk(chunkPos, random);

            if (isExposedStoneTarget(level, pos)) {
                return pos;
            }

            if (level.m_8055_(pos).m_60795_()) {
                BlockPos adjacentStone = findAdjacentExposedStoneInChunk(level, chunkPos, pos, random);

                if (adjacentStone != null) {
                    return adjacentStone;
                }
            }
        }

        return null;
    }

    private static BlockPos findAdjacentExposedStoneInChunk(
            ServerLevel level,
            ChunkPos chunkPos,
            BlockPos airPos,
            Random random
    ) {
        // A random start index wraps modulo the six directions: start 4 tests indices 4, 5, 0, 1,
        // 2, 3.
        int firstDirection = random.nextInt(Direction.values().length);

        for (int index = 0; index < Direction.values().length; index++) {
            Direction direction = Direction.values()[
                    (firstDirection + index) % Direction.values().length
                    ];
            BlockPos targetPos = airPos.m_121945_(direction);

            // Keeps the neighbour within this chunk's column and the Y range, so placement never
            // writes into an adjacent chunk.
            if (!isInsideChunk(chunkPos, targetPos)) {
                continue;
            }

            if (isExposedStoneTarget(level, targetPos)) {
                return targetPos;
            }
        }

        return null;
    }

    /**
     * Ignores exposure and accepts the first valid stone among up to 56 samples.
     */
    private static BlockPos findStoneTarget(ServerLevel level, ChunkPos chunkPos, Random random) {
        for (int attempt = 0; attempt < MAX_ATTEMPTS_PER_CHUNK; attempt++) {
            BlockPos pos = randomBlockPosInChunk(chunkPos, random);

            if (isValidBlessedOreTarget(level, pos)) {
                return pos;
            }
        }

        return null;
    }

    private static BlockPos randomBlockPosInChunk(ChunkPos chunkPos, Random random) {
        // X and Z each span the chunk's 16 columns; Y is 5 + nextInt(44), giving 5..48 inclusive.
        int x = chunkPos.m_45604_() + random.nextInt(16);
        int y = MIN_Y + random.nextInt(MAX_Y - MIN_Y + 1);
        int z = chunkPos.m_45605_() + random.nextInt(16);

        return new BlockPos(x, y, z);
    }

    private static boolean isInsideChunk(ChunkPos chunkPos, BlockPos pos) {
        // All bounds are inclusive on both ends, from m_45604_..m_45608_ and m_45605_..m_45609_.
        return pos.m_123342_() >= MIN_Y
                && pos.m_123342_() <= MAX_Y
                && pos.m_123341_() >= chunkPos.m_45604_()
                && pos.m_123341_() <= chunkPos.m_45608_()
                && pos.m_123343_() >= chunkPos.m_45605_()
                && pos.m_123343_() <= chunkPos.m_45609_();
    }

    private static void placeBlessedOre(ServerLevel level, BlockPos pos) {
        BlockState oreState = ModBlocks.BLESSED_ORE.get().m_49966_();

        level.m_7731_(pos, oreState, 2);
        logGeneratedOre(level, pos);
    }

    /**
     * Copies up to 32 keys from the head of the set while holding the lock, so the caller can
     * iterate while other calls modify the live set.
     */
    private static List<Long> queuedChunkSnapshot(ResourceKey<Level> dimension) {
        synchronized (QUEUE_LOCK) {
            Set<Long> pending = PENDING_CHUNKS.get(dimension);

            if (pending == null || pending.isEmpty()) {
                return List.of();
            }

            List<Long> snapshot = new ArrayList<>(Math.min(MAX_CHUNKS_EXAMINED_PER_TICK, pending.size()));
            int examined = 0;

            for (long chunkKey : pending) {
                snapshot.add(chunkKey);
                examined++;

                if (examined >= MAX_CHUNKS_EXAMINED_PER_TICK) {
                    break;
                }
            }

            return snapshot;
        }
    }

    private static void removeQueuedChunk(ResourceKey<Level> dimension, long chunkKey) {
        synchronized (QUEUE_LOCK) {
            Set<Long> pending = PENDING_CHUNKS.get(dimension);

            if (pending != null) {
                pending.remove(chunkKey);
            }
        }
    }

    /**
     * Removing and re-adding moves the key to the end of the LinkedHashSet; if the key was already
     * gone, for example after unqueueChunk, it stays gone.
     */
    private static void deferQueuedChunk(ResourceKey<Level> dimension, long chunkKey) {
        synchronized (QUEUE_LOCK) {
            Set<Long> pending = PENDING_CHUNKS.get(dimension);

            if (pending == null || !pending.remove(chunkKey)) {
                return;
            }

            pending.add(chunkKey);
        }
    }

    private static int queuedChunkCount(ResourceKey<Level> dimension) {
        synchronized (QUEUE_LOCK) {
            Set<Long> pending = PENDING_CHUNKS.get(dimension);
            return pending == null ? 0 : pending.size();
        }
    }

    /**
     * The first placement per dimension always logs; later ones log only once 200 level ticks have
     * passed. With a last log at 1000, ore at 1150 is silent and ore at 1200 logs. This uses the
     * level's own game time, not the overworld clock.
     */
    private static void logGeneratedOre(ServerLevel level, BlockPos pos) {
        long gameTime = level.m_46467_();
        long lastLogTick = LAST_GENERATION_LOG_TICKS.getOrDefault(level.m_46472_(), Long.MIN_VALUE);

        if (lastLogTick != Long.MIN_VALUE && gameTime - lastLogTick < GENERATION_LOG_COOLDOWN_TICKS) {
            return;
        }

        LAST_GENERATION_LOG_TICKS.put(level.m_46472_(), gameTime);

        TheOneOutsideMod.LOGGER.info(
                "[The One Outside] Blessed Ore generated at {} {} {}",
                pos.m_123341_(),
                pos.m_123342_(),
                pos.m_123343_()
        );
    }
}
