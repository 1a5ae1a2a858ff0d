// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootParams {
    private LootParams() {
    }

    /** What a block's drops are computed from: the level's random and the breaking tool (null for none); no explosion. */
    public static class Builder {
        final RandomSource random;
        final ItemStack tool;

        public Builder(RandomSource random, ItemStack tool) {
            this.random = random;
            this.tool = tool;
        }
    }
}
