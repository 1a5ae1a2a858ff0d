/*
 * Item type whose m_5812_ override reports true for every stack, whatever it holds; subclasses
 * inherit that.
 */
package com.pelsavel.theoneoutside.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GlowingItem extends Item {
    public GlowingItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
