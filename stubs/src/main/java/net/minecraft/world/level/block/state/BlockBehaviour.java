// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Behaviour shared by all blocks: collision (full cube or none), light, hardness, drops. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public boolean m_7278_(BlockState state) { return false; }

    public int m_6782_(BlockState state, Level level, BlockPos pos) { return 0; }

    /** Breaking with the held item: its speed / hardness / 30, or / 100 when the block needs a tool the item is not. */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Only the held item's own speed counts here; the game also applies the player's
        // efficiency, haste, mining fatigue, underwater and airborne changes to it.
        float hardness = properties.destroyTime;
        if (hardness < 0.0F) return 0.0F;
        if (hardness == 0.0F) return 1.0F;
        ItemStack tool = player.m_21205_();
        float speed = tool.isEmpty() ? 1.0F : tool.getItem().getDestroySpeed(tool, state);
        return speed / hardness / (player.hasCorrectToolForDrops(state) ? 30.0F : 100.0F);
    }

    /** The block's loot table (data/NS/loot_tables/blocks/ID.json) where the data holds one; else its own item, when it has one. */
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        // A block with no loot table drops its own item here; in the game it drops nothing.
        List<ItemStack> loot = LootTable.blockDrops(new ResourceLocation(this.toString()), params);
        if (loot != null) return loot;
        Item item = ((Block) this).asItem();
        return item == null ? List.of() : List.of(new ItemStack(item));
    }

    public FluidState getFluidState(BlockState state) { return net.minecraft.world.level.material.Fluids.EMPTY.defaultFluidState(); }

    public static class Properties {
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isAir;
        boolean requiresCorrectToolForDrops;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = state -> 0;

        public static Properties of() { return new Properties(); }

        public static Properties m_60926_(BlockBehaviour block) {
            Properties from = block.properties, p = new Properties();
            p.hasCollision = from.hasCollision;
            p.canOcclude = from.canOcclude;
            p.isAir = from.isAir;
            p.requiresCorrectToolForDrops = from.requiresCorrectToolForDrops;
            p.destroyTime = from.destroyTime;
            p.explosionResistance = from.explosionResistance;
            p.soundType = from.soundType;
            p.lightEmission = from.lightEmission;
            return p;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties strength(float strength) { return m_60913_(strength, strength); }
        public Properties m_60918_(SoundType soundType) { this.soundType = soundType; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) { this.lightEmission = lightEmission; return this; }
        public Properties m_60999_() { this.requiresCorrectToolForDrops = true; return this; }
        public Properties noCollission() { this.hasCollision = false; this.canOcclude = false; return this; }
        public Properties noOcclusion() { this.canOcclude = false; return this; }
        public Properties air() { this.isAir = true; return this; }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        private Properties props() { return ((BlockBehaviour) owner).properties; }

        public Block m_60734_() { return owner; }
        public boolean requiresCorrectToolForDrops() { return props().requiresCorrectToolForDrops; }
        public boolean m_60713_(Block block) { return owner == block; }
        public boolean m_204336_(TagKey<Block> tag) { return owner.hasTag(tag); }
        public boolean m_60795_() { return props().isAir; }
        public boolean m_280555_() { return props().hasCollision; }
        public boolean hasCollision() { return props().hasCollision; }
        public boolean canOcclude() { return props().canOcclude; }
        /**
         * Every colliding block gets a full cube here, doors, walls, panes and trapdoors included,
         * which the game gives smaller shapes.
         */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return props().hasCollision ? Shapes.block() : Shapes.empty(); }
        public boolean m_60804_(BlockGetter level, BlockPos pos) { return props().canOcclude && props().hasCollision; }
        public int getLightEmission() { return props().lightEmission.applyAsInt(asState()); }
        public FluidState getFluidState() { return owner.getFluidState(asState()); }
        protected abstract BlockState asState();
    }
}
