/*
 * Checks the relic chest loot modifiers. After a single boot with the modifiers loaded, each of
 * seven vanilla chest tables must yield one stack of its own relic, and two other tables must
 * yield nothing. The count helper decodes a modifier from JSON and applies it alone, which shows
 * that a missing count becomes one and that a max below the min gives the min.
 */
package com.pelsavel.theoneoutside.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.pelsavel.theoneoutside.item.ModItems;

import host.Launcher;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifierManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The shipped modifiers put each relic in exactly its chests; the codec's count defaults and clamps hold. */
class RelicChestLootModifierTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void boot() throws Exception {
        // Boot first, then load the loot modifiers; both tests read from this one setup.
        Launcher.boot(gameDir);
        LootModifierManager.load();
    }

    private static List<ItemStack> loot(String table) {
        // Each call uses a new random source, so the assertions must hold for whatever is rolled.
        return LootModifierManager.chestLoot(new ResourceLocation(table), RandomSource.m_216327_());
    }

    @Test
    void eachRelicIsInExactlyItsChests() {
        // Seven tables: four give the ashen relic, two the blighted core and one the void sigil.
        Map<String, Item> relicByTable = Map.of(
                "minecraft:chests/ancient_city", ModItems.ASHEN_RELIC.get(),
                "minecraft:chests/woodland_mansion", ModItems.ASHEN_RELIC.get(),
                "minecraft:chests/stronghold_library", ModItems.ASHEN_RELIC.get(),
                "minecraft:chests/abandoned_mineshaft", ModItems.ASHEN_RELIC.get(),
                "minecraft:chests/bastion_treasure", ModItems.BLIGHTED_CORE.get(),
                "minecraft:chests/nether_bridge", ModItems.BLIGHTED_CORE.get(),
                "minecraft:chests/end_city_treasure", ModItems.VOID_SIGIL.get());
        relicByTable.forEach((table, relic) -> {
            List<ItemStack> loot = loot(table);
            // The table name is the failure message, so a failing assertion names the chest that
            // broke.
            assertEquals(1, loot.size(), table);
            assertTrue(loot.get(0).m_150930_(relic), table);
            assertEquals(1, loot.get(0).getCount(), table);
        });
        // A table outside the map gets no relic, including bastion_other, which sits beside
        // bastion_treasure, a table that does get one.
        assertTrue(loot("minecraft:chests/simple_dungeon").isEmpty());
        assertTrue(loot("minecraft:chests/bastion_other").isEmpty());
    }

    private static int count(String counts) {
        // The generic codec picks the modifier from the type field. counts is spliced in after the
        // item, so an empty string leaves both counts unset.
        IGlobalLootModifier modifier = IGlobalLootModifier.DIRECT_CODEC.decode(JsonParser.parseString(
                "{\"type\": \"theoneoutside:relic_chest\", \"conditions\": [], \"item\": \"theoneoutside:void_sigil\"" + counts + "}"));
        // Starting from empty loot means the single stack checked below is the one this modifier
        // added.
        ObjectArrayList<ItemStack> loot = modifier.apply(new ObjectArrayList<>(),
                new LootContext(RandomSource.m_216327_(), new ResourceLocation("minecraft:chests/simple_dungeon")));
        assertEquals(1, loot.size());
        assertTrue(loot.get(0).m_150930_(ModItems.VOID_SIGIL.get()));
        return loot.get(0).getCount();
    }

    @Test
    void countsDefaultToOneAndAreClamped() {
        // With neither count given, the result is one.
        assertEquals(1, count(""));
        // A min_count of 0 is raised to one.
        assertEquals(1, count(", \"min_count\": 0"));
        // A max of 0, below the min of 3, still gives exactly 3, so the min wins.
        assertEquals(3, count(", \"min_count\": 3, \"max_count\": 0"));
        // The modifier's own codec needs no type field.
        RelicChestLootModifier direct = RelicChestLootModifier.CODEC.decode(JsonParser.parseString(
                "{\"conditions\": [], \"item\": \"theoneoutside:ashen_relic\", \"min_count\": 2, \"max_count\": 4}"));
        // Fifty rolls of the 2..4 range must each land inside it; this checks the bounds, not that
        // every value occurs.
        for (int i = 0; i < 50; i++) {
            int n = direct.apply(new ObjectArrayList<>(), new LootContext(RandomSource.m_216327_(),
                    new ResourceLocation("minecraft:chests/ancient_city"))).get(0).getCount();
            assertTrue(n >= 2 && n <= 4, "count " + n);
        }
    }
}
