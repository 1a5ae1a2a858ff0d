// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/** The vanilla blocks the mod names, the flat world's layers and a few for building a scene. */
public class Blocks {
    /**
     * Blocks get their tags here in code and only the ones listed; the game reads block tags from
     * data packs, where for example dirt and grass blocks are mineable with a shovel and oak
     * planks with an axe.
     */
    private static final Map<String, Block> BY_ID = new LinkedHashMap<>();
    private static final Map<Block, String> IDS = new IdentityHashMap<>();

    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission()));
    public static final Block f_50069_ = register("stone", new Block(Properties.of().m_60913_(1.5F, 6.0F).m_60999_()).tag(BlockTags.MINEABLE_WITH_PICKAXE));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().m_60913_(-1.0F, 3600000.0F)));
    /**
     * Dirt sounds like grass here; the game gives it the gravel sound set.
     */
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F).m_60918_(SoundType.GRASS)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F).m_60918_(SoundType.GRASS)));
    public static final Block f_50080_ = register("obsidian", new Block(Properties.of().m_60913_(50.0F, 1200.0F).m_60999_()).tag(BlockTags.MINEABLE_WITH_PICKAXE, BlockTags.NEEDS_DIAMOND_TOOL));
    public static final Block f_50505_ = register("black_concrete", new Block(Properties.of().strength(1.8F).m_60999_()).tag(BlockTags.MINEABLE_WITH_PICKAXE));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().m_60913_(2.0F, 3.0F).m_60918_(SoundType.WOOD)).tag(BlockTags.f_13090_));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(Properties.of().strength(2.0F).m_60918_(SoundType.WOOD)).tag(BlockTags.f_13106_));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of().strength(0.2F).m_60918_(SoundType.GRASS).noOcclusion()).tag(BlockTags.f_13035_));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(Properties.of().strength(3.0F).m_60918_(SoundType.WOOD).noOcclusion()).tag(BlockTags.f_13103_));
    public static final Block f_50166_ = register("iron_door", new DoorBlock(Properties.of().strength(5.0F).m_60918_(SoundType.METAL).m_60999_().noOcclusion()).tag(BlockTags.f_13103_, BlockTags.MINEABLE_WITH_PICKAXE));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(Properties.of().strength(3.0F).m_60918_(SoundType.WOOD).noOcclusion()).tag(BlockTags.f_13036_));
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", new WallBlock(Properties.of().m_60913_(2.0F, 6.0F).m_60999_().noOcclusion()).tag(BlockTags.MINEABLE_WITH_PICKAXE));
    public static final Block f_50058_ = register("glass", new GlassBlock(Properties.of().strength(0.3F).m_60918_(SoundType.GLASS).noOcclusion()));
    public static final Block f_50185_ = register("glass_pane", new IronBarsBlock(Properties.of().strength(0.3F).m_60918_(SoundType.GLASS).noOcclusion()));
    public static final Block BLACK_STAINED_GLASS_PANE = register("black_stained_glass_pane", new StainedGlassPaneBlock(Properties.of().strength(0.3F).m_60918_(SoundType.GLASS).noOcclusion()));
    public static final Block TORCH = register("torch", new Block(Properties.of().noCollission().m_60953_(state -> 14).m_60918_(SoundType.WOOD)));
    public static final Block GLOWSTONE = register("glowstone", new Block(Properties.of().strength(0.3F).m_60918_(SoundType.GLASS).m_60953_(state -> 15)));
    public static final Block f_50083_ = register("fire", new FireBlock(Properties.of().noCollission().m_60953_(state -> 15)));
    public static final Block f_50084_ = register("soul_fire", new FireBlock(Properties.of().noCollission().m_60953_(state -> 10)));
    public static final Block f_50128_ = register("cactus", new CactusBlock(Properties.of().strength(0.4F).noOcclusion()));
    /**
     * Both campfires give light whatever their state; in the game they light only while lit, which
     * these states lack.
     */
    public static final Block f_50683_ = register("campfire", new CampfireBlock(Properties.of().strength(2.0F).m_60918_(SoundType.WOOD).noOcclusion().m_60953_(state -> 15)));
    public static final Block f_50684_ = register("soul_campfire", new CampfireBlock(Properties.of().strength(2.0F).m_60918_(SoundType.WOOD).noOcclusion().m_60953_(state -> 10)));
    public static final Block f_50450_ = register("magma_block", new MagmaBlock(Properties.of().strength(0.5F).m_60999_().m_60953_(state -> 3)).tag(BlockTags.MINEABLE_WITH_PICKAXE));
    public static final Block f_152499_ = register("powder_snow", new Block(Properties.of().strength(0.25F).noCollission()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().strength(100.0F).noCollission()));
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().strength(100.0F).noCollission().m_60953_(state -> 15)));

    /** Adds a block under its id ("minecraft:" when no namespace is given). */
    public static <B extends Block> B register(String id, B block) {
        String full = id.contains(":") ? id : "minecraft:" + id;
        BY_ID.put(full, block);
        IDS.put(block, full);
        return block;
    }

    /**
     * An unknown id gives null here; the game's block registry gives air.
     */
    public static Block byId(String id) { return BY_ID.get(id.contains(":") ? id : "minecraft:" + id); }

    public static String idOf(Block block) { return IDS.getOrDefault(block, block.getClass().getSimpleName()); }
}
