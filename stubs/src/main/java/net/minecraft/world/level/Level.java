// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * A flat world (bedrock at y 0, stone 1-59, dirt 60-62, grass block 63, air above) with its changed
 * blocks in a map, its block entities, its entities in a list, its time and weather.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("the_end"));
    /**
     * Build height here runs from 0 to 319, but the Minecraft 1.20.1 overworld starts at -64. So
     * positions below 0 read as air and refuse writes.
     */
    public static final int MIN_Y = 0, MAX_Y = 320, GROUND_Y = 63;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final Holder<Biome> biome;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTops = new HashMap<>();
    private final Map<BlockPos, Integer> lightSources = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;
    protected Difficulty difficulty = Difficulty.NORMAL;
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.biome = biomeOf(dimension);
    }

    private static Holder<Biome> biomeOf(ResourceKey<Level> dimension) {
        String id = dimension.equals(f_46429_) ? "nether_wastes" : dimension.equals(f_46430_) ? "the_end" : "forest";
        Set<TagKey<Biome>> tags = id.equals("forest") ? Set.of(BiomeTags.f_207611_) : Set.of();
        return new Holder.Reference<>(ResourceKey.create(Registries.BIOME, new ResourceLocation(id)), new Biome("minecraft:" + id), tags);
    }

    // ---- time, weather, dimension

    public ResourceKey<Level> m_46472_() { return dimension; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public void setDayTime(long dayTime) { this.dayTime = dayTime; }
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }
    /** Day while day time mod 24000 is under 13000; the nether and the end keep a fixed time that is never day. */
    public boolean m_46461_() { return dimension.equals(f_46428_) && Math.floorMod(dayTime, 24000L) < 13000L; }
    public boolean isRaining() { return raining; }
    public boolean m_46470_() { return thundering; }
    @Override public boolean m_5776_() { return f_46443_; }
    public Difficulty m_46791_() { return difficulty; }

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    // ---- blocks

    protected BlockState baseState(int y) {
        if (y == 0) return Blocks.BEDROCK.m_49966_();
        if (y < 60) return Blocks.f_50069_.m_49966_();
        if (y < GROUND_Y) return Blocks.DIRT.m_49966_();
        return Blocks.GRASS_BLOCK.m_49966_();
    }

    private static boolean isOutsideBuildHeight(BlockPos pos) { return pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y; }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Outside build height this gives plain air, where Minecraft gives void air.
        if (isOutsideBuildHeight(pos) || pos.m_123342_() > GROUND_Y && !blocks.containsKey(pos)) return Blocks.AIR.m_49966_();
        BlockState changed = blocks.get(pos);
        return changed != null ? changed : baseState(pos.m_123342_());
    }

    /**
     * The flags are ignored: there are no neighbour updates, no placement or removal callbacks,
     * and nothing is sent to clients. Minecraft does each of these according to the flags.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        boolean base = pos.m_123342_() > GROUND_Y ? state.m_60795_() : state == baseState(pos.m_123342_());
        if (base) blocks.remove(pos); else blocks.put(pos, state);
        columnTops.merge(ChunkPos.asLong(pos.m_123341_(), pos.m_123343_()), pos.m_123342_(), Math::max);
        if (state.getLightEmission() > 0) lightSources.put(pos, state.getLightEmission()); else lightSources.remove(pos);
        BlockEntity be = blockEntities.get(pos);
        if (old.m_60734_() != state.m_60734_()) {
            if (be != null) {
                be.setRemoved();
                blockEntities.remove(pos);
            }
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.m_142194_(pos, state);
                if (created != null) {
                    created.setLevel(this);
                    blockEntities.put(pos, created);
                }
            }
        } else if (be != null) {
            be.setBlockState(state);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.AIR.m_49966_(), 3); }

    @Override
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        // This passes data 0, where Minecraft passes the broken state's id so that the particles
        // match the block.
        m_46796_(2001, pos, 0);
        if (drop) Block.dropResources(state, this, pos, breaker);
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** The blocks that differ from the flat world, and the block entities. */
    protected Map<BlockPos, BlockState> changedBlocks() { return java.util.Collections.unmodifiableMap(blocks); }

    // ---- light, sky, height

    private static boolean stopsSky(BlockState state) {
        return !state.m_60795_() && (state.canOcclude() || state.m_60734_() instanceof LeavesBlock || !state.getFluidState().m_76178_());
    }

    private int columnTop(int x, int z) { return Math.max(GROUND_Y, columnTops.getOrDefault(ChunkPos.asLong(x, z), GROUND_Y)); }

    public boolean m_45527_(BlockPos pos) {
        int top = columnTop(pos.m_123341_(), pos.m_123343_());
        for (int y = pos.m_123342_() + 1; y <= top; y++) {
            if (stopsSky(m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())))) return false;
        }
        return true;
    }

    /** Each emitter's level less one per block of Manhattan distance. */
    private int getBlockLight(BlockPos pos) {
        int best = 0;
        for (Map.Entry<BlockPos, Integer> source : lightSources.entrySet()) {
            BlockPos at = source.getKey();
            // Walls don't stop this light, unlike Minecraft's, which spreads only through blocks
            // that let light pass.
            int d = Math.abs(at.m_123341_() - pos.m_123341_()) + Math.abs(at.m_123342_() - pos.m_123342_()) + Math.abs(at.m_123343_() - pos.m_123343_());
            best = Math.max(best, source.getValue() - d);
        }
        return best;
    }

    /** Sky light where open above (none under a ceiling or without a sky), 11 darker at night. */
    private int getSkyLight(BlockPos pos) {
        if (!dimension.equals(f_46428_) || !m_45527_(pos)) return 0;
        // These are two fixed levels, while Minecraft dims the sky gradually over dusk and dawn
        // and further in rain and thunder.
        return m_46461_() ? 15 : 4;
    }

    public int m_46803_(BlockPos pos) { return Math.max(getSkyLight(pos), getBlockLight(pos)); }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        int x = pos.m_123341_(), z = pos.m_123343_();
        for (int y = columnTop(x, z); y >= MIN_Y; y--) {
            if (type.isOpaque().test(m_8055_(new BlockPos(x, y, z)))) return new BlockPos(x, y + 1, z);
        }
        return new BlockPos(x, MIN_Y, z);
    }

    /**
     * One biome covers the whole dimension, fixed at construction, where Minecraft varies biomes
     * by position.
     */
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }

    /**
     * Every chunk counts as loaded here, unlike in a real level.
     */
    @Override public boolean m_7232_(int chunkX, int chunkZ) { return true; }

    // ---- entities

    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) return false;
        entities.add(entity);
        onEntityAdded(entity);
        return true;
    }

    /** Takes the entity out at once (as when it changes dimension), without marking it removed. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) onEntityRemoved(entity);
    }

    protected void onEntityAdded(Entity entity) {
    }

    protected void onEntityRemoved(Entity entity) {
    }

    public Entity m_6815_(int id) {
        for (Entity entity : entities) {
            if (entity.m_19879_() == id && !entity.m_213877_()) return entity;
        }
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (clazz.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().intersects(box)) {
                T t = clazz.cast(entity);
                if (predicate.test(t)) found.add(t);
            }
        }
        return found;
    }

    /** Every entity still in the level (a copy, safe to change the level while walking it). */
    public List<Entity> entityList() {
        List<Entity> alive = new ArrayList<>();
        for (Entity entity : entities) if (!entity.m_213877_()) alive.add(entity);
        return alive;
    }

    // ---- effects (nothing to show on a plain level; the server level overrides)

    public void m_46796_(int type, BlockPos pos, int data) { }

    // ---- ticking

    /** One tick: time, then every entity, then every block entity's ticker, then the removed are dropped. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.m_213877_()) entity.m_8119_();
        }
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            BlockState state = be.getBlockState();
            if (be.isRemoved() || !(state.m_60734_() instanceof EntityBlock entityBlock)) continue;
            BlockEntityTicker ticker = entityBlock.m_142354_(this, state, be.getType());
            if (ticker != null) ticker.tick(this, be.m_58899_(), state, be);
        }
        entities.removeIf(entity -> {
            if (!entity.m_213877_()) return false;
            onEntityRemoved(entity);
            return true;
        });
    }
}
