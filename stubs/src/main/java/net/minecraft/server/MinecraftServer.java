// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;

/** The integrated server: its three levels, seed and difficulty, saved under the world folder. */
public class MinecraftServer {
    private final Path worldPath;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private long seed;
    private Difficulty difficulty = Difficulty.NORMAL;

    /** Opens the world at worldPath (level.dat, saved data, entities), or makes a new one with a random seed. */
    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, worldPath));
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, worldPath.resolve("DIM-1")));
        levels.put(Level.f_46430_, new ServerLevel(this, Level.f_46430_, worldPath.resolve("DIM1")));
        CompoundTag data;
        try {
            data = NbtIo.read(worldPath.resolve("level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (data == null) {
            seed = new java.util.Random().nextLong();
            return;
        }
        seed = data.m_128454_("Seed");
        difficulty = Difficulty.values()[data.m_128451_("Difficulty")];
        for (ServerLevel level : levels.values()) {
            // Each dimension keeps its own time and weather in this level.dat, while Minecraft's
            // other dimensions share the overworld's, stored under Data.
            CompoundTag dim = data.m_128469_(level.m_46472_().m_135782_().toString());
            level.setGameTime(dim.m_128454_("Time"));
            level.setDayTime(dim.m_128454_("DayTime"));
            level.setWeatherParameters(0, 0, dim.m_128471_("Raining"), dim.m_128471_("Thundering"));
            level.loadSaved();
        }
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    /**
     * Returns an unmodifiable copy, while Minecraft returns the live values view of its level map.
     */
    public Iterable<ServerLevel> m_129785_() { return List.copyOf(levels.values()); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public long getSeed() { return seed; }
    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    /** Writes level.dat and every level's saved data and entities. */
    public void saveAll() {
        CompoundTag data = new CompoundTag();
        data.m_128356_("Seed", seed);
        data.m_128405_("Difficulty", difficulty.ordinal());
        for (ServerLevel level : levels.values()) {
            CompoundTag dim = new CompoundTag();
            dim.m_128356_("Time", level.m_46467_());
            dim.m_128356_("DayTime", level.m_46468_());
            dim.m_128379_("Raining", level.isRaining());
            dim.m_128379_("Thundering", level.m_46470_());
            data.m_128365_(level.m_46472_().m_135782_().toString(), dim);
            level.save();
        }
        try {
            NbtIo.write(data, worldPath.resolve("level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
