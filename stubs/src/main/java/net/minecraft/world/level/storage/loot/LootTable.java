// Stand-in for the host (Minecraft 1.20.1 / Forge 47): a block's loot table from the data, plainly.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.loot.LootModifierManager;

/**
 * Only what the shipped tables use: pools with a number of rolls and conditions; item and alternatives entries, one
 * passing entry picked a roll; the conditions minecraft:match_tool (by enchantments) and minecraft:survives_explosion.
 */
public final class LootTable {
    private LootTable() {
    }

    /** The drops of data/NS/loot_tables/blocks/ID.json for these params, or null when the data holds no table for the block. */
    public static List<ItemStack> blockDrops(ResourceLocation block, LootParams.Builder params) {
        URL url = LootTable.class.getClassLoader().getResource("data/" + block.getNamespace() + "/loot_tables/blocks/" + block.m_135815_() + ".json");
        if (url == null) return null;
        List<ItemStack> drops = new ArrayList<>();
        try {
            for (JsonElement element : LootModifierManager.read(url).getAsJsonObject().getAsJsonArray("pools")) {
                JsonObject pool = element.getAsJsonObject();
                if (!passes(pool, params)) continue;
                for (int roll = pool.get("rolls").getAsInt(); roll > 0; roll--) {
                    List<Item> passing = new ArrayList<>();
                    for (JsonElement entry : pool.getAsJsonArray("entries")) {
                        Item item = entry(entry.getAsJsonObject(), params);
                        if (item != null) passing.add(item);
                    }
                    if (!passing.isEmpty()) drops.add(new ItemStack(passing.get(params.random.m_188503_(passing.size()))));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return drops;
    }

    /** An entry's item when its conditions pass; an alternatives entry gives its first child that does. */
    private static Item entry(JsonObject entry, LootParams.Builder params) {
        if (!passes(entry, params)) return null;
        String type = new ResourceLocation(entry.get("type").getAsString()).toString();
        if (type.equals("minecraft:alternatives")) {
            for (JsonElement child : entry.getAsJsonArray("children")) {
                Item item = entry(child.getAsJsonObject(), params);
                if (item != null) return item;
            }
            return null;
        }
        if (!type.equals("minecraft:item")) throw new IllegalStateException("Unsupported loot entry type " + type);
        Item item = Items.byId(entry.get("name").getAsString());
        if (item == null) throw new IllegalStateException("Unknown item " + entry.get("name") + " in a loot table");
        return item;
    }

    /** Whether all of the object's conditions pass; no explosion is part of a player's break, so survives_explosion does. */
    private static boolean passes(JsonObject holder, LootParams.Builder params) {
        if (!holder.has("conditions")) return true;
        for (JsonElement element : holder.getAsJsonArray("conditions")) {
            JsonObject condition = element.getAsJsonObject();
            String type = new ResourceLocation(condition.get("condition").getAsString()).toString();
            if (type.equals("minecraft:match_tool")) {
                if (!toolMatches(condition.getAsJsonObject("predicate"), params.tool)) return false;
            } else if (!type.equals("minecraft:survives_explosion")) {
                throw new IllegalStateException("Unsupported loot condition " + type);
            }
        }
        return true;
    }

    /** The predicate's enchantments: the tool holds each, at a level within its "levels" (min and max). */
    private static boolean toolMatches(JsonObject predicate, ItemStack tool) {
        if (!predicate.has("enchantments")) return true;
        for (JsonElement element : predicate.getAsJsonArray("enchantments")) {
            JsonObject wanted = element.getAsJsonObject();
            String id = new ResourceLocation(wanted.get("enchantment").getAsString()).toString();
            int level = 0;
            if (tool != null && !tool.isEmpty() && tool.getTag() != null) {
                for (Tag tag : tool.getTag().getList("Enchantments")) {
                    if (tag instanceof CompoundTag enchantment && enchantment.getString("id").equals(id)) level = enchantment.m_128451_("lvl");
                }
            }
            JsonObject levels = wanted.has("levels") ? wanted.getAsJsonObject("levels") : new JsonObject();
            int min = levels.has("min") ? levels.get("min").getAsInt() : 1, max = levels.has("max") ? levels.get("max").getAsInt() : Integer.MAX_VALUE;
            if (level < min || level > max) return false;
        }
        return true;
    }
}
