/*
 * Registers the relic chest global loot modifier codec under the "theoneoutside" namespace through
 * a deferred register, which takes effect only once register hands it the mod event bus;
 * RelicChestLootModifier.codec() reads the codec back through RELIC_CHEST.
 */
package com.pelsavel.theoneoutside.loot;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModLootModifiers {
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "theoneoutside");

    public static final RegistryObject<Codec<RelicChestLootModifier>> RELIC_CHEST =
            LOOT_MODIFIERS.register("relic_chest", () -> RelicChestLootModifier.CODEC);

    private ModLootModifiers() {
    }

    public static void register(IEventBus eventBus) {
        LOOT_MODIFIERS.register(eventBus);
    }
}
