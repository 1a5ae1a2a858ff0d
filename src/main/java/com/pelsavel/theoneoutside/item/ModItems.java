/*
 * Declares the mod's eight items in a deferred register under theoneoutside and attaches it to an
 * event bus through register. Each entry is a supplier, so the items and the blocks or entity they
 * reference are looked up only when the registry is filled.
 */
package com.pelsavel.theoneoutside.item;

import com.pelsavel.theoneoutside.block.ModBlocks;
import com.pelsavel.theoneoutside.entity.ModEntities;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "theoneoutside");

    /**
     * The entity registry object itself is passed rather than its value, and the two hex numbers
     * are the egg's two colours.
     */
    public static final RegistryObject<Item> THE_ONE_OUTSIDE_SPAWN_EGG = ITEMS.register("the_one_outside_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.THE_ONE_OUTSIDE, 0x111111, 0x5B0000, new Item.Properties()));

    /**
     * The three relics share identical properties built with m_41487_(1); the cross uses 16, while
     * the shard and the ore keep default properties.
     */
    public static final RegistryObject<Item> ASHEN_RELIC = ITEMS.register("ashen_relic",
            () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> BLIGHTED_CORE = ITEMS.register("blighted_core",
            () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> VOID_SIGIL = ITEMS.register("void_sigil",
            () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * GlowingItem makes m_5812_ report true for every stack of the shard.
     */
    public static final RegistryObject<Item> SANCTIFIED_SHARD = ITEMS.register("sanctified_shard",
            () -> new GlowingItem(new Item.Properties()));

    public static final RegistryObject<Item> BLESSED_CROSS = ITEMS.register("blessed_cross",
            () -> new BlessedCrossItem(new Item.Properties().m_41487_(16)));

    /**
     * get() on the block runs inside the supplier, so the block has to be registered by the time
     * items are created.
     */
    public static final RegistryObject<Item> SEAL_BLOCK = ITEMS.register("seal_block",
            () -> new BlockItem(ModBlocks.SEAL_BLOCK.get(), new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> BLESSED_ORE = ITEMS.register("blessed_ore",
            () -> new BlockItem(ModBlocks.BLESSED_ORE.get(), new Item.Properties()));

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
