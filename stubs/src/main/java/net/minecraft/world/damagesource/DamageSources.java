// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The damage sources of one level. */
public class DamageSources {
    private final DamageSource outOfWorld = new DamageSource("outOfWorld", null, true);
    private final DamageSource genericKill = new DamageSource("genericKill", null, true);

    public DamageSource m_269341_() { return outOfWorld; }

    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob, false); }

    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, false); }

    /** What /kill deals. */
    public DamageSource genericKill() { return genericKill; }
}
