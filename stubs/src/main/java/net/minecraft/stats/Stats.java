// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.stats;

import java.util.List;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class Stats {
    public static final StatType<ResourceLocation> f_12988_ =
            new StatType<>(new ResourceLocation("minecraft", "custom"), Function.identity(), Function.identity());
    public static final StatType<Item> f_12982_ =
            new StatType<>(new ResourceLocation("minecraft", "used"), ForgeRegistries.ITEMS::getKey, ForgeRegistries.ITEMS::getValue);
    public static final ResourceLocation f_144255_ = new ResourceLocation("minecraft", "play_time");
    /**
     * Only these two types load back; the host loads every registered stat type.
     */
    static final List<StatType<?>> TYPES = List.of(f_12988_, f_12982_);
}
