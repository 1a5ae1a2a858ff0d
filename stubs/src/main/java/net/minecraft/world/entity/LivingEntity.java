// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Health from attributes, timed effects, hurt and death, gravity and climbing. */
public abstract class LivingEntity extends Entity {
    private static final AttributeSupplier FALLBACK = AttributeSupplier.builder()
            .add(Attributes.f_22276_).add(Attributes.f_22279_).m_22265_();

    public float f_20883_;
    public float f_20885_;
    public int deathTime;
    private final AttributeSupplier attributeSupplier;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private float lastHurt;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        this.attributeSupplier = supplier != null ? supplier : defaultAttributes();
        this.health = getMaxHealth();
    }

    /** The attribute set used when none was registered for the type. */
    protected AttributeSupplier defaultAttributes() { return FALLBACK; }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, attributeSupplier::createInstance);
    }

    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        return instance != null ? instance.getValue() : attribute.getDefaultValue();
    }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.f_22276_); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(getMaxHealth(), health)); }
    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    public void m_5616_(float yHeadRot) { f_20885_ = yHeadRot; }

    public void m_5618_(float yBodyRot) { f_20883_ = yBodyRot; }

    /** Adds the effect, or replaces one of the same kind when the new one is stronger or lasts longer. */
    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.m_19557_() >= effect.m_19557_())) {
            return false;
        }
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }

    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    /** A clip from eye to eye that meets no colliding block. */
    public boolean m_142582_(Entity entity) {
        if (entity.m_9236_() != m_9236_()) return false;
        Vec3 from = m_146892_(), to = entity.m_146892_();
        if (to.m_82557_(from) > 128.0D * 128.0D) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /** The flat world has no ladders or vines. */
    public boolean m_6147_() { return false; }

    /** Takes the damage unless invulnerable or still in the cooldown of a greater hit; dies at zero health. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_() || isDeadOrDying() || isInvulnerableTo(source)) return false;
        float dealt = amount;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            f_19802_ = 20;
        }
        lastHurt = amount;
        setHealth(health - dealt);
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected boolean isInvulnerableTo(DamageSource source) { return false; }

    /** /kill: a hit the entity can refuse (the mod's entities refuse only players' hits), not a plain removal. */
    @Override
    public void kill() { m_6469_(m_269291_().genericKill(), Float.MAX_VALUE); }

    public void die(DamageSource source) { }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19802_ > 0) f_19802_--;
        if (!m_9236_().f_46443_) {
            tickEffects();
            if (!isDeadOrDying()) serverAiStep();
        }
        travel();
        if (isDeadOrDying() && ++deathTime >= 20 && !m_213877_() && removeWhenDead()) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    protected boolean removeWhenDead() { return true; }

    protected void serverAiStep() { }

    private void tickEffects() {
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) it.remove();
        }
    }

    /** Moves by the motion, then applies gravity, drag and, on the ground, friction; climbing holds or lifts the entity. */
    protected void travel() {
        Vec3 motion = m_20184_();
        double dy = motion.f_82480_;
        boolean climbing = m_6147_();
        if (climbing) {
            f_19789_ = 0.0F;
            dy = Math.max(dy, -0.15D);
            if (f_19862_) dy = Math.max(dy, 0.2D);
        }
        m_20334_(motion.f_82479_, dy, motion.f_82481_);
        move(motion.f_82479_, dy, motion.f_82481_);
        Vec3 after = m_20184_();
        double friction = m_20096_() ? 0.546D : 0.91D;
        m_20334_(after.f_82479_ * friction, (after.f_82480_ - 0.08D) * 0.98D, after.f_82481_ * friction);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.m_128405_("DeathTime", deathTime);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = tag.getFloat("Health");
        deathTime = tag.m_128451_("DeathTime");
    }
}
