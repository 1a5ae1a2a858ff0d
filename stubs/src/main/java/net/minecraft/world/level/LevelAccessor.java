// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;

public interface LevelAccessor extends LevelReader, LevelWriter, EntityGetter {
    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);

    Difficulty m_46791_();

    MinecraftServer m_7654_();

    void m_46796_(int type, BlockPos pos, int data);
}
