// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Holds the JSON codecs for loot modifiers and their conditions; unlike Forge, which accepts any
 * registered loot condition type, this stub's condition codec accepts only forge:loot_table_id and
 * throws JsonParseException for every other type.
 */
public interface IGlobalLootModifier {
    /** A JSON array of conditions, each an object naming its "condition" type. */
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = json -> {
        if (json == null || !json.isJsonArray()) {
            throw new JsonParseException("Conditions must be an array: " + json);
        }
        LootItemCondition[] conditions = new LootItemCondition[json.getAsJsonArray().size()];
        for (int i = 0; i < conditions.length; i++) {
            JsonElement element = json.getAsJsonArray().get(i);
            if (!element.isJsonObject()) {
                throw new JsonParseException("A condition must be an object: " + element);
            }
            JsonObject object = element.getAsJsonObject();
            ResourceLocation type = new ResourceLocation(Codec.STRING.fieldOf("condition").decode(object));
            if (!type.equals(LootTableIdCondition.ID)) {
                throw new JsonParseException("Unknown loot condition " + type);
            }
            conditions[i] = LootTableIdCondition.CODEC.decode(object);
        }
        return conditions;
    };

    /** A modifier object decoded by the codec registered under its "type". */
    Codec<IGlobalLootModifier> DIRECT_CODEC = json -> {
        if (json == null || !json.isJsonObject()) {
            throw new JsonParseException("A loot modifier must be an object: " + json);
        }
        ResourceLocation type = new ResourceLocation(Codec.STRING.fieldOf("type").decode(json.getAsJsonObject()));
        Codec<? extends IGlobalLootModifier> codec =
                ForgeRegistry.get(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS).getValue(type);
        if (codec == null) {
            throw new JsonParseException("Unknown loot modifier type " + type);
        }
        return codec.decode(json);
    };

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
