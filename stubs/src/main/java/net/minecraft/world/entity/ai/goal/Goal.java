// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

/** A behaviour a mob holds; the stand-in keeps goals without running them. */
public abstract class Goal {
}
