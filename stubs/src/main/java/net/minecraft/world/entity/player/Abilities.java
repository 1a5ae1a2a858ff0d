// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.entity.player;

/** What the game mode allows the player. */
public class Abilities {
    public boolean invulnerable;
    public boolean f_35937_;
}
