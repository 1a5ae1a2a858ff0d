// Stand-in for the host (Minecraft 1.20.1 / Forge 47): the pickaxes of the vanilla items here.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

/** A pickaxe of a tier: its level (iron 2, diamond 3) and its speed on blocks in mineable/pickaxe. */
public class PickaxeItem extends Item {
    private final int level;
    private final float speed;

    public PickaxeItem(int level, float speed, Item.Properties properties) {
        super(properties);
        this.level = level;
        this.speed = speed;
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return state.m_204336_(BlockTags.MINEABLE_WITH_PICKAXE) ? speed : 1.0F;
    }

    /** A block in mineable/pickaxe whose needs_iron_tool or needs_diamond_tool tag the tier meets. */
    @Override
    public boolean isCorrectToolForDrops(BlockState state) {
        int needs = state.m_204336_(BlockTags.NEEDS_DIAMOND_TOOL) ? 3 : state.m_204336_(BlockTags.NEEDS_IRON_TOOL) ? 2 : 0;
        return state.m_204336_(BlockTags.MINEABLE_WITH_PICKAXE) && level >= needs;
    }
}
