// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level.chunk;

public abstract class ChunkSource {
    /** The chunk when it is loaded, else null. */
    public abstract LevelChunk m_7131_(int chunkX, int chunkZ);

    public boolean hasChunk(int chunkX, int chunkZ) { return m_7131_(chunkX, chunkZ) != null; }
}
