// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level.storage.loot;

public class LootParams {
    private LootParams() {
    }

    /** What a block's drops are computed from: nothing here. */
    public static class Builder {
    }
}
