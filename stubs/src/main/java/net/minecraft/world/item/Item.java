// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Item {
    private final int maxStackSize;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** Whether the stack shows the enchantment glint; plain items have none. */
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    /** How fast this item breaks the block; 1 for a bare hand and plain items. */
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return 1.0F;
    }

    /** Whether this item harvests a block that requires the correct tool for drops; plain items don't. */
    public boolean isCorrectToolForDrops(BlockState state) {
        return false;
    }

    /** The player right-clicks the face of the block at pos with this stack; true when it did something. Plain items do nothing. */
    public boolean useOn(Level level, Player player, ItemStack stack, BlockPos pos, Direction face) {
        return false;
    }

    public static class Properties {
        private int maxStackSize = 64;

        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
