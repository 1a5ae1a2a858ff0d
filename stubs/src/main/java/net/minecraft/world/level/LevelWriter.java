// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public interface LevelWriter {
    default boolean m_46961_(BlockPos pos, boolean drop) { return m_46953_(pos, drop, null); }

    boolean m_46953_(BlockPos pos, boolean drop, Entity breaker);
}
