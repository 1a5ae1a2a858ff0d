/*
 * Entry point the mod loader constructs: the constructor registers the common config, hands the
 * mod event bus to each deferred register and subscribes two listeners. Common setup queues
 * network message registration and logs the three config toggles. Attribute creation gives the
 * same base attribute set to each of the five entity types.
 */
package com.pelsavel.theoneoutside;

import com.mojang.logging.LogUtils;
import com.pelsavel.theoneoutside.block.ModBlockEntities;
import com.pelsavel.theoneoutside.block.ModBlocks;
import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;
import com.pelsavel.theoneoutside.entity.ModEntities;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;
import com.pelsavel.theoneoutside.item.ModCreativeTabs;
import com.pelsavel.theoneoutside.item.ModItems;
import com.pelsavel.theoneoutside.loot.ModLootModifiers;
import com.pelsavel.theoneoutside.network.ModMessages;
import com.pelsavel.theoneoutside.sound.ModSounds;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(TheOneOutsideMod.MOD_ID)
public class TheOneOutsideMod {
    public static final String MOD_ID = "theoneoutside";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TheOneOutsideMod(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        // Registered during construction, so the three values logged later in commonSetup are read
        // from this spec.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TheOneOutsideConfig.SPEC);
        // Each call only attaches a deferred register to the bus; entries are created later, when
        // the registry events fire, which is why the block entity supplier can read the seal
        // block.
        ModEntities.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModItems.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModLootModifiers.register(modEventBus);
        ModSounds.register(modEventBus);

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::registerAttributes);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers ModMessages.register to the main thread instead of running it on the
        // parallel setup thread.
        event.enqueueWork(ModMessages::register);
        LOGGER.info("The One Outside config loaded. Natural spawning={}, modded dimensions={}, debug commands={}.",
                TheOneOutsideConfig.ENABLE_NATURAL_SPAWNING.get(),
                TheOneOutsideConfig.ALLOW_MODDED_DIMENSIONS.get(),
                TheOneOutsideConfig.ENABLE_DEBUG_COMMANDS.get());
        LOGGER.info("The One Outside is watching.");
    }

    private void registerAttributes(EntityAttributeCreationEvent event) {
        // A fresh builder is made for each type from TheOneOutsideBaseEntity.createAttributes, so
        // all five forms start from identical attribute values.
        event.put(ModEntities.THE_ONE_OUTSIDE.get(), TheOneOutsideBaseEntity.createAttributes().m_22265_());
        event.put(ModEntities.THE_ONE_OUTSIDE_STALKER.get(), TheOneOutsideBaseEntity.createAttributes().m_22265_());
        event.put(ModEntities.THE_ONE_OUTSIDE_BLOCK_STALKER.get(), TheOneOutsideBaseEntity.createAttributes().m_22265_());
        event.put(ModEntities.THE_ONE_OUTSIDE_PRE_CHASE.get(), TheOneOutsideBaseEntity.createAttributes().m_22265_());
        event.put(ModEntities.THE_ONE_OUTSIDE_CHASER.get(), TheOneOutsideBaseEntity.createAttributes().m_22265_());
    }
}
