// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped stack: falls and slides to rest; despawns after five minutes. */
public class ItemEntity extends Entity {
    private ItemStack stack = new ItemStack((Item) null, 0);

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6027_(x, y, z);
        this.stack = stack;
    }

    public ItemStack getItem() { return stack; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_20334_(m_20184_().f_82479_, m_20184_().f_82480_ - 0.04D, m_20184_().f_82481_);
        move(m_20184_().f_82479_, m_20184_().f_82480_, m_20184_().f_82481_);
        double friction = m_20096_() ? 0.588D : 0.98D;
        m_20334_(m_20184_().f_82479_ * friction, m_20184_().f_82480_ * 0.98D, m_20184_().f_82481_ * friction);
        if (f_19797_ >= 6000) m_146870_();
    }
}
