// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

/** The level's loaded chunks: those within a radius of its players. */
public class ServerChunkCache extends ChunkSource {
    private final Map<Long, LevelChunk> loaded = new LinkedHashMap<>();
    private List<Long> lastCentres;

    @Override public LevelChunk m_7131_(int chunkX, int chunkZ) { return loaded.get(ChunkPos.asLong(chunkX, chunkZ)); }

    /** Loads every chunk within radius (in chunks) of a player and unloads the others, telling each change. */
    public void updateLoaded(Iterable<? extends Entity> players, int radius, Consumer<LevelChunk> onLoad, Consumer<LevelChunk> onUnload) {
        // Nothing to do while every player stays in the chunk he was in at the last call.
        List<Long> centres = new ArrayList<>(List.of((long) radius));
        for (Entity player : players) centres.add(new ChunkPos(player.m_20183_()).m_45588_());
        if (centres.equals(lastCentres)) return;
        lastCentres = centres;
        Set<Long> wanted = new HashSet<>();
        List<ChunkPos> toLoad = new ArrayList<>();
        for (Entity player : players) {
            ChunkPos centre = new ChunkPos(player.m_20183_());
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    ChunkPos pos = new ChunkPos(centre.f_45578_ + dx, centre.f_45579_ + dz);
                    if (wanted.add(pos.m_45588_()) && !loaded.containsKey(pos.m_45588_())) toLoad.add(pos);
                }
            }
        }
        for (LevelChunk chunk : new ArrayList<>(loaded.values())) {
            if (!wanted.contains(chunk.m_7697_().m_45588_())) {
                loaded.remove(chunk.m_7697_().m_45588_());
                onUnload.accept(chunk);
            }
        }
        for (ChunkPos pos : toLoad) {
            LevelChunk chunk = new LevelChunk(pos);
            loaded.put(pos.m_45588_(), chunk);
            onLoad.accept(chunk);
        }
    }
}
