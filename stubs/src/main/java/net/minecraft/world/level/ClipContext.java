// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    /** Which blocks stop the ray: colliding ones, or any that is not air. */
    public enum Block { COLLIDER, OUTLINE }

    /** Whether liquids stop the ray. */
    public enum Fluid { NONE }

    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    public boolean hits(BlockState state) {
        if (fluid != Fluid.NONE && !state.getFluidState().m_76178_()) return true;
        return block == Block.COLLIDER ? state.hasCollision() : !state.m_60795_() && state.getFluidState().m_76178_();
    }
}
