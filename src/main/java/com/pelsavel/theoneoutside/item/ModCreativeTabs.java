/*
 * Registers one creative tab for the mod through a deferred register under the theoneoutside
 * namespace, and the tab only becomes active once register is given an event bus. Its title comes
 * from a translation key, its icon is the spawn egg, and its contents are eight entries from
 * ModItems.
 */
package com.pelsavel.theoneoutside.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "theoneoutside");

    /**
     * The builder runs inside the supplier, and the icon and contents lambdas call get() on
     * ModItems entries later still, only when the tab asks for them.
     */
    public static final RegistryObject<CreativeModeTab> THE_ONE_OUTSIDE_TAB = CREATIVE_MODE_TABS.register("the_one_outside", () ->
            CreativeModeTab.builder().m_257941_(Component.m_237115_("creativetab.theoneoutside.the_one_outside"))
                    .m_257737_(() -> new ItemStack(ModItems.THE_ONE_OUTSIDE_SPAWN_EGG.get()))
                    .m_257501_((parameters, output) -> {
                        // Entries appear in the tab in this order; an item left out here stays
                        // registered but does not show in this tab.
                        output.m_246326_(ModItems.THE_ONE_OUTSIDE_SPAWN_EGG.get());
                        output.m_246326_(ModItems.ASHEN_RELIC.get());
                        output.m_246326_(ModItems.BLIGHTED_CORE.get());
                        output.m_246326_(ModItems.VOID_SIGIL.get());
                        output.m_246326_(ModItems.SANCTIFIED_SHARD.get());
                        output.m_246326_(ModItems.BLESSED_CROSS.get());
                        output.m_246326_(ModItems.SEAL_BLOCK.get());
                        output.m_246326_(ModItems.BLESSED_ORE.get());
                    }).m_257652_());

    /**
     * Without this call the deferred register is never attached to the bus and the tab is not
     * registered.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
