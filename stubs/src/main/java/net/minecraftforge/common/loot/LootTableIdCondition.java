// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraftforge.common.loot;

import com.mojang.serialization.Codec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** forge:loot_table_id: passes when the table being rolled is loot_table_id. */
public class LootTableIdCondition implements LootItemCondition {
    public static final ResourceLocation ID = new ResourceLocation("forge", "loot_table_id");
    static final Codec<LootTableIdCondition> CODEC = json ->
            new LootTableIdCondition(new ResourceLocation(Codec.STRING.fieldOf("loot_table_id").decode(json.getAsJsonObject())));

    private final ResourceLocation targetLootTableId;

    public LootTableIdCondition(ResourceLocation targetLootTableId) {
        this.targetLootTableId = targetLootTableId;
    }

    @Override
    public boolean test(LootContext context) {
        return targetLootTableId.equals(context.getQueriedLootTableId());
    }
}
