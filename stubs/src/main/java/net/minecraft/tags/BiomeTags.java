// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * Declares only four biome tags; the real class has many more.
 */
public final class BiomeTags {
    public static final TagKey<Biome> f_207608_ = tag("is_hill");
    public static final TagKey<Biome> f_207609_ = tag("is_taiga");
    public static final TagKey<Biome> f_207610_ = tag("is_jungle");
    public static final TagKey<Biome> f_207611_ = tag("is_forest");

    private BiomeTags() {
    }

    private static TagKey<Biome> tag(String name) {
        return TagKey.create(Registries.BIOME, new ResourceLocation(name));
    }
}
