// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** A dropped stack: falls and slides to rest; despawns after five minutes; saved by its item's registry id. */
public class ItemEntity extends Entity {
    private ItemStack stack = new ItemStack((Item) null, 0);

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6027_(x, y, z);
        this.stack = stack;
    }

    public ItemStack getItem() { return stack; }

    /**
     * Writes only the item id, count and tag as flat keys, unlike the game, which nests the stack
     * in an Item compound and also saves age, pickup delay and health.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        ResourceLocation id = stack.isEmpty() ? null : ForgeRegistries.ITEMS.getKey(stack.getItem());
        if (id != null) {
            tag.m_128359_("Item", id.toString());
            tag.m_128405_("Count", stack.getCount());
            if (stack.getTag() != null) tag.m_128365_("Tag", stack.getTag().m_6426_());
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        Item item = tag.m_128441_("Item") ? ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.getString("Item"))) : null;
        stack = new ItemStack(item, item == null ? 0 : tag.m_128451_("Count"));
        if (tag.m_128441_("Tag")) {
            CompoundTag saved = tag.m_128469_("Tag"), into = stack.m_41784_();
            for (String key : saved.getAllKeys()) into.m_128365_(key, saved.get(key));
        }
    }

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
