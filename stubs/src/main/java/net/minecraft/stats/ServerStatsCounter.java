// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.stats;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/** The server's stat values of one player, saved with the player as type id to stat id to value. */
public class ServerStatsCounter extends StatsCounter {
    public CompoundTag save() {
        CompoundTag root = new CompoundTag();
        for (Object2IntMap.Entry<Stat<?>> entry : stats.object2IntEntrySet()) {
            ResourceLocation id = idOf(entry.getKey());
            if (id == null) continue;
            String type = entry.getKey().getType().getName().toString();
            CompoundTag byType = root.m_128441_(type) ? root.m_128469_(type) : new CompoundTag();
            byType.m_128405_(id.toString(), entry.getIntValue());
            root.m_128365_(type, byType);
        }
        return root;
    }

    private static <T> ResourceLocation idOf(Stat<T> stat) { return stat.getType().idOf(stat.getValue()); }

    public void load(CompoundTag root) {
        stats.clear();
        for (StatType<?> type : Stats.TYPES) {
            CompoundTag byType = root.m_128469_(type.getName().toString());
            for (String id : byType.getAllKeys()) {
                Stat<?> stat = type.byId(new ResourceLocation(id));
                if (stat != null) stats.put(stat, byType.m_128451_(id));
            }
        }
    }
}
