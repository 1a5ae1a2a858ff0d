// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** A bolt that lasts a few ticks and is never saved; the level prints it when added. It sets no fire and deals no damage here. */
public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void m_20874_(boolean visualOnly) { }

    @Override
    public boolean save(CompoundTag tag) { return false; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= 3) m_146870_();
    }
}
