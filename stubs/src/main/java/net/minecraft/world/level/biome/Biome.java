// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level.biome;

/** A biome, plainly its id; its tags live on its holder. */
public class Biome {
    private final String id;

    public Biome(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
