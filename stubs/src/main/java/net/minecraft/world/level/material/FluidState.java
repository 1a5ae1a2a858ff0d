// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public boolean m_205070_(TagKey<Fluid> tag) { return fluid.is(tag); }
    public boolean m_76178_() { return fluid == Fluids.EMPTY; }
    @Override public String toString() { return fluid.toString(); }
}
