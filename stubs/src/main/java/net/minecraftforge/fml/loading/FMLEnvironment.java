// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The launcher is client and integrated server in one process. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
