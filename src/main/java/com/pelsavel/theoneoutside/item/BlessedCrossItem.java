/*
 * Glowing item type that adds nothing beyond what GlowingItem does.
 */
package com.pelsavel.theoneoutside.item;

import net.minecraft.world.item.Item;

public class BlessedCrossItem extends GlowingItem {
    public BlessedCrossItem(Item.Properties properties) {
        super(properties);
    }
}
