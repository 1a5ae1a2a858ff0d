// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;

/** A kind of stat; it hands out one Stat per value, and names values by id so counters can be saved. */
public class StatType<T> {
    private final ResourceLocation name;
    private final Function<T, ResourceLocation> toId;
    private final Function<ResourceLocation, T> fromId;
    private final Map<T, Stat<T>> stats = new HashMap<>();

    StatType(ResourceLocation name, Function<T, ResourceLocation> toId, Function<ResourceLocation, T> fromId) {
        this.name = name;
        this.toId = toId;
        this.fromId = fromId;
    }

    public Stat<T> m_12902_(T value) { return stats.computeIfAbsent(value, v -> new Stat<>(this, v)); }

    ResourceLocation idOf(T value) { return toId.apply(value); }

    /** The stat for a saved id, or null when no value has that id. */
    Stat<T> byId(ResourceLocation id) {
        T value = fromId.apply(id);
        return value == null ? null : m_12902_(value);
    }

    public ResourceLocation getName() { return name; }

    @Override
    public String toString() { return name.toString(); }
}
