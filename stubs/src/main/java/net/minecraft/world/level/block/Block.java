// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level.block;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;
    private static final Map<TagKey<Block>, Set<String>> DATA_TAGS = new HashMap<>();
    private final Set<TagKey<Block>> tags = new HashSet<>();

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) { this.defaultState = state; }

    public final BlockState m_49966_() { return defaultState; }

    public StateDefinition<Block, BlockState> getStateDefinition() { return f_49792_; }

    /** Block breaking particles for the player's break (level event 2001). */
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        level.m_46796_(2001, pos, 0);
    }

    /** The registered block item standing for this block, or null. */
    public Item asItem() {
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (item instanceof BlockItem blockItem && blockItem.getBlock() == this) return item;
        }
        return null;
    }

    /** The stand-in's own members of the tag, merged with the tag's files in the data packs on the classpath. */
    public boolean hasTag(TagKey<Block> tag) { return tags.contains(tag) || DATA_TAGS.computeIfAbsent(tag, Block::readTag).contains(toString()); }

    /** The block ids of data/NS/tags/blocks/PATH.json, every copy in classpath order ("replace": true drops those before it). */
    private static Set<String> readTag(TagKey<Block> tag) {
        Set<String> ids = new HashSet<>();
        try {
            for (URL url : Collections.list(Block.class.getClassLoader().getResources("data/" + tag.location().getNamespace() + "/tags/blocks/" + tag.location().m_135815_() + ".json"))) {
                JsonObject file = LootModifierManager.read(url).getAsJsonObject();
                if (file.has("replace") && file.get("replace").getAsBoolean()) ids.clear();
                file.getAsJsonArray("values").forEach(id -> ids.add(new ResourceLocation(id.getAsString()).toString()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ids;
    }

    @SafeVarargs
    final Block tag(TagKey<Block>... add) { tags.addAll(List.of(add)); return this; }

    /** Spawns the state's drops, for the breaking player's held item, as item entities at the block's centre (server side only). */
    public static void dropResources(BlockState state, Level level, BlockPos pos, Entity breaker) {
        if (level.f_46443_) return;
        for (ItemStack stack : state.m_60734_().m_49635_(state, new LootParams.Builder(level.f_46441_, breaker instanceof Player player ? player.m_21205_() : null))) {
            level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, stack));
        }
    }

    @Override public String toString() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return id != null ? id.toString() : Blocks.idOf(this);
    }
}
