/*
 * Adds one extra stack of a configured item to generated loot whenever the modifier's inherited
 * conditions pass. CODEC reads the conditions, an item registry id and optional min_count and
 * max_count fields (both default 1) from the modifier's JSON. The constructor clamps the two
 * counts, doApply picks a count inside that range, and codec() returns the codec registered in
 * ModLootModifiers so the instance serializes through the same entry.
 */
package com.pelsavel.theoneoutside.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;

public class RelicChestLootModifier extends LootModifier {
    public static final Codec<RelicChestLootModifier> CODEC = RecordCodecBuilder.create(instance -> codecStart(instance)
            .and(ForgeRegistries.ITEMS.getCodec().fieldOf("item").forGetter(modifier -> modifier.item))
            .and(Codec.INT.optionalFieldOf("min_count", 1).forGetter(modifier -> modifier.minCount))
            .and(Codec.INT.optionalFieldOf("max_count", 1).forGetter(modifier -> modifier.maxCount))
            .apply(instance, RelicChestLootModifier::new));

    private final Item item;
    private final int minCount;
    private final int maxCount;

    public RelicChestLootModifier(LootItemCondition[] conditions, Item item, int minCount, int maxCount) {
        super(conditions);
        this.item = item;
        // Counts below 1 become 1, and max is raised to at least min, so min 0 with max -3 ends as
        // 1 and 1, and min 4 with max 2 ends as 4 and 4.
        this.minCount = Math.max(1, minCount);
        this.maxCount = Math.max(this.minCount, maxCount);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        int count = this.minCount;
        // The random step runs only when the range holds more than one value; with min 2 and max 5
        // the bound passed is 5 - 2 + 1 = 4, and its result is added to 2.
        if (this.maxCount > this.minCount) {
            count += context.m_230907_().m_188503_(this.maxCount - this.minCount + 1);
        }
        // The stack is appended to the existing loot list, which is returned, so other drops are
        // kept.
        generatedLoot.add(new ItemStack(this.item, count));
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return ModLootModifiers.RELIC_CHEST.get();
    }
}
