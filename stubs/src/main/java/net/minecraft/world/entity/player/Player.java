// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A player: profile, inventory, abilities and item cooldowns; stays in the level when dead until respawned. */
public abstract class Player extends LivingEntity {
    private static final AttributeSupplier PLAYER_ATTRIBUTES = AttributeSupplier.builder()
            .add(Attributes.f_22276_).m_22268_(Attributes.f_22279_, 0.1D).m_22268_(Attributes.f_22281_, 1.0D).m_22265_();

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;

    protected Player(EntityType<? extends Player> type, Level level) {
        this(type, level, null);
    }

    protected Player(EntityType<? extends Player> type, Level level, GameProfile profile) {
        super(type, level);
        this.gameProfile = profile != null ? profile : new GameProfile(m_20148_(), "Player");
        setUUID(gameProfile.getId());
    }

    @Override
    protected AttributeSupplier defaultAttributes() { return PLAYER_ATTRIBUTES; }

    /**
     * The eye height is fixed at the standing value, unlike the game, which gives 1.27 when
     * crouching and 0.4 when swimming or gliding.
     */
    @Override
    public float getEyeHeight() { return 1.62F; }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public GameProfile m_36316_() { return gameProfile; }

    public ItemStack m_21205_() { return inventory.getSelected(); }

    /** Whether breaking the block drops anything: it needs no tool, or the held item is the correct one. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || !m_21205_().isEmpty() && m_21205_().getItem().isCorrectToolForDrops(state);
    }

    /** Throws the stack from the eyes along the view; the item entity joins the level. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_146892_().f_82480_ - 0.3D, m_20189_(), stack);
        float yaw = m_146908_() * ((float) Math.PI / 180F), pitch = m_146909_() * ((float) Math.PI / 180F);
        item.m_20334_(-Mth.m_14031_(yaw) * Math.cos(pitch) * 0.3D, -Mth.m_14031_(pitch) * 0.3D + 0.1D, Math.cos(yaw) * Math.cos(pitch) * 0.3D);
        m_9236_().m_7967_(item);
        return item;
    }

    /**
     * Only the abilities flag is checked here, unlike the game, which also exempts drowning, fall,
     * fire and freezing damage when their game rules are off.
     */
    @Override
    protected boolean isInvulnerableTo(DamageSource source) { return abilities.invulnerable && !source.bypassesInvulnerability(); }

    @Override
    protected boolean removeWhenDead() { return false; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        cooldowns.tick();
        f_20883_ = m_146908_();
        f_20885_ = m_146908_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("SelectedItemSlot", inventory.selected);
        tag.m_128365_("Inventory", inventory.save());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.selected = tag.m_128451_("SelectedItemSlot");
        inventory.load(tag.m_128469_("Inventory"));
    }
}
