// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** A server level: the flat world of Level with its server, loaded chunks, saved data and console lines. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final DimensionDataStorage dataStorage;
    private final Path folder;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(dimension, false);
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.m_61124_(property, v)).orElse(state);
    }

    public MinecraftServer m_7654_() { return server; }
    public ServerChunkCache m_7726_() { return chunkSource; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public long m_7328_() { return server.getSeed(); }
    @Override public Difficulty m_46791_() { return server.getDifficulty(); }
    @Override public boolean m_7232_(int chunkX, int chunkZ) { return chunkSource.hasChunk(chunkX, chunkZ); }

    /**
     * Ignores both durations, which Minecraft stores as the clear-weather, rain and thunder
     * timers.
     */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    public Iterable<Entity> m_8583_() { return entityList(); }

    public Entity m_8791_(UUID id) {
        for (Entity entity : entities) {
            if (id.equals(entity.m_20148_()) && !entity.m_213877_()) return entity;
        }
        return null;
    }

    /**
     * Builds a new list on each call, while Minecraft returns its live players list.
     */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.m_213877_()) players.add(player);
        }
        return players;
    }

    // ---- console lines

    private static String at(double x, double y, double z) { return String.format(Locale.ROOT, "%.2f %.2f %.2f", x, y, z); }

    private static String typeOf(Entity entity) {
        EntityType<?> type = entity.m_6095_();
        return type.getKey() != null ? type.getKey().toString() : String.valueOf(type);
    }

    private void print(String line) { System.out.println("[" + m_46472_().m_135782_() + "] " + line); }

    @Override
    protected void onEntityAdded(Entity entity) {
        print("entity added: " + typeOf(entity) + " id=" + entity.m_19879_() + " at " + at(entity.m_20185_(), entity.m_20186_(), entity.m_20189_())
                + (entity instanceof ItemEntity item ? " (" + item.getItem().getCount() + " x " + Items.idOf(item.getItem().getItem()) + ")" : ""));
        if (entity instanceof LightningBolt) print("lightning at " + at(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
    }

    @Override
    protected void onEntityRemoved(Entity entity) {
        print("entity removed: " + typeOf(entity) + " id=" + entity.m_19879_() + " at " + at(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
    }

    /**
     * Only prints, while Minecraft sends the sound to players in range other than except.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        print(String.format(Locale.ROOT, "sound played: %s (%s) at %s volume %.2f pitch %.2f", sound, source.name().toLowerCase(Locale.ROOT), at(x, y, z), volume, pitch));
    }

    /**
     * Only prints, while Minecraft sends the event to nearby players.
     */
    @Override
    public void m_46796_(int type, BlockPos pos, int data) {
        print("level event " + type + " at " + pos.m_123344_() + " data " + data);
    }

    /** Sends particles to the level's players; returns how many players got them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        print(String.format(Locale.ROOT, "particles sent: %s x%d at %s spread %.2f %.2f %.2f speed %.3f", particle.getType(), count, at(x, y, z), dx, dy, dz, speed));
        // Counts every player at any distance, while Minecraft counts only those near enough to be
        // sent the packet.
        return m_6907_().size();
    }

    // ---- saving

    /** Writes dirty saved data, the changed blocks with their block entities (blocks.dat) and the non-player entities (entities.dat). */
    public void save() {
        dataStorage.save();
        ListTag blockList = new ListTag();
        for (Map.Entry<BlockPos, BlockState> entry : changedBlocks().entrySet()) {
            BlockPos pos = entry.getKey();
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("X", pos.m_123341_());
            tag.m_128405_("Y", pos.m_123342_());
            tag.m_128405_("Z", pos.m_123343_());
            tag.m_128359_("Block", entry.getValue().m_60734_().toString());
            CompoundTag props = new CompoundTag();
            entry.getValue().getValues().forEach((property, value) -> props.m_128359_(property.getName(), value.toString().toLowerCase(Locale.ROOT)));
            tag.m_128365_("Props", props);
            BlockEntity be = m_7702_(pos);
            if (be != null) tag.m_128365_("BlockEntity", be.saveWithoutMetadata());
            blockList.add(tag);
        }
        CompoundTag blocksRoot = new CompoundTag();
        blocksRoot.m_128365_("Blocks", blockList);
        ListTag list = new ListTag();
        for (Entity entity : entityList()) {
            CompoundTag tag = new CompoundTag();
            if (!(entity instanceof Player) && entity.save(tag)) list.add(tag);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Entities", list);
        try {
            NbtIo.write(blocksRoot, folder.resolve("blocks.dat"));
            NbtIo.write(root, folder.resolve("entities.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads back the blocks and entities a save wrote. */
    public void loadSaved() {
        try {
            CompoundTag blocksRoot = NbtIo.read(folder.resolve("blocks.dat"));
            if (blocksRoot != null) {
                for (Tag t : blocksRoot.getList("Blocks")) {
                    CompoundTag tag = (CompoundTag) t;
                    String id = tag.getString("Block");
                    Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
                    if (block == null) block = Blocks.byId(id);
                    if (block == null) continue;
                    BlockState state = block.m_49966_();
                    CompoundTag props = tag.m_128469_("Props");
                    for (String name : props.getAllKeys()) {
                        Property<?> property = block.getStateDefinition().getProperty(name);
                        if (property != null) state = withValue(state, property, props.getString(name));
                    }
                    BlockPos pos = new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
                    m_7731_(pos, state, 3);
                    BlockEntity be = m_7702_(pos);
                    if (be != null && tag.m_128441_("BlockEntity")) be.m_142466_(tag.m_128469_("BlockEntity"));
                }
            }
            CompoundTag root = NbtIo.read(folder.resolve("entities.dat"));
            if (root == null) return;
            for (Tag tag : root.getList("Entities")) {
                EntityType.create((CompoundTag) tag, this).ifPresent(this::m_7967_);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
