// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import org.slf4j.Logger;

/** The global loot modifiers named by every data/forge/loot_modifiers/global_loot_modifiers.json on the classpath. */
public final class LootModifierManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String INDEX = "data/forge/loot_modifiers/global_loot_modifiers.json";
    private static List<IGlobalLootModifier> modifiers;

    private LootModifierManager() {
    }

    /**
     * Merges every copy of the index in classpath order ("replace": true drops the entries named before it), then
     * decodes each entry's data/NS/loot_modifiers/PATH.json with the codec registered for its "type". Needs the
     * loot modifier serializers (and the items they name) registered. A bad or missing entry is logged and skipped.
     */
    public static void load() {
        ClassLoader loader = LootModifierManager.class.getClassLoader();
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(loader.getResources(INDEX))) {
                JsonObject index = read(url).getAsJsonObject();
                if (index.has("replace") && index.get("replace").getAsBoolean()) {
                    ids.clear();
                }
                for (JsonElement entry : index.getAsJsonArray("entries")) {
                    ids.add(new ResourceLocation(entry.getAsString()));
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot read " + INDEX, e);
        }
        List<IGlobalLootModifier> loaded = new ArrayList<>();
        for (ResourceLocation id : ids) {
            String[] parts = id.toString().split(":", 2);
            String path = "data/" + parts[0] + "/loot_modifiers/" + parts[1] + ".json";
            try {
                URL url = loader.getResource(path);
                if (url == null) {
                    throw new IOException("missing " + path);
                }
                loaded.add(IGlobalLootModifier.DIRECT_CODEC.decode(read(url)));
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Skipping loot modifier {}: {}", id, e.getMessage());
            }
        }
        modifiers = List.copyOf(loaded);
        LOGGER.info("Loaded {} global loot modifiers", modifiers.size());
    }

    /** A chest's loot for this table id: nothing, then every modifier whose conditions pass, in order. */
    public static List<ItemStack> chestLoot(ResourceLocation table, RandomSource random) {
        if (modifiers == null) {
            load();
        }
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        LootContext context = new LootContext(random, table);
        for (IGlobalLootModifier modifier : modifiers) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }

    /** One JSON file of the data on the classpath. */
    public static JsonElement read(URL url) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
