// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

/** A straight path from one block to a target block (no search: the line is the path). */
public class Path {
    private final BlockPos target;

    public Path(BlockPos from, BlockPos target, int accuracy) {
        this.target = target;
    }

    public BlockPos getTarget() { return target; }
}
