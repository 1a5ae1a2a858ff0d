// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the mod and its recipes name, each also listed by its id in BY_ID (for /give and item codecs). */
public class Items {
    private static final Map<String, Item> ITEMS = new LinkedHashMap<>();
    public static final Map<String, Item> BY_ID = Collections.unmodifiableMap(ITEMS);

    public static final Item f_42385_ = register("minecraft:iron_pickaxe", new PickaxeItem(2, 6.0F, new Item.Properties().m_41487_(1)));
    public static final Item f_42390_ = register("minecraft:diamond_pickaxe", new PickaxeItem(3, 8.0F, new Item.Properties().m_41487_(1)));
    public static final Item f_42415_ = register("minecraft:diamond", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("minecraft:iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42615_ = register("minecraft:written_book", new Item(new Item.Properties().m_41487_(16)));
    public static final Item STICK = register("minecraft:stick", new Item(new Item.Properties()));
    public static final Item NETHER_STAR = register("minecraft:nether_star", new Item(new Item.Properties()));

    private Items() {
    }

    /** A vanilla item by id ("minecraft:" when no namespace is given), else a mod item from its registry; null when neither knows it. */
    public static Item byId(String id) {
        Item item = ITEMS.get(id.contains(":") ? id : "minecraft:" + id);
        return item != null ? item : ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    /** A vanilla item's id, else a mod item's registry id; null when neither knows it. */
    public static ResourceLocation idOf(Item item) {
        for (Map.Entry<String, Item> vanilla : ITEMS.entrySet()) {
            if (vanilla.getValue() == item) return new ResourceLocation(vanilla.getKey());
        }
        return ForgeRegistries.ITEMS.getKey(item);
    }

    private static Item register(String id, Item item) {
        ITEMS.put(id, item);
        return item;
    }
}
