// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level.pathfinder;

/** A straight path toward a target (no search: the line is the path); the mod only asks whether there is one. */
public class Path {
}
