// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** The item that stands for a block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** Places the block's default state on the clicked face where air is, taking one item outside creative mode. */
    @Override
    public boolean useOn(Level level, Player player, ItemStack stack, BlockPos pos, Direction face) {
        BlockPos at = pos.m_121945_(face);
        if (!level.m_8055_(at).m_60795_() || !level.m_7731_(at, block.m_49966_(), 3)) return false;
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return true;
    }
}
