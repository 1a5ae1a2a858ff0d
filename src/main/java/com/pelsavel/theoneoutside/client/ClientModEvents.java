/*
 * Registers client-only rendering setup on the mod event bus: the body layer of TheOneOutsideModel
 * under its layer location, and one renderer class for five entity types from ModEntities.
 */
package com.pelsavel.theoneoutside.client;

import com.pelsavel.theoneoutside.client.model.TheOneOutsideModel;
import com.pelsavel.theoneoutside.client.renderer.TheOneOutsideRenderer;
import com.pelsavel.theoneoutside.entity.ModEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "theoneoutside", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Passes the factory method itself, so Forge builds the layer definition when it asks for
        // it.
        event.registerLayerDefinition(TheOneOutsideModel.LAYER_LOCATION, TheOneOutsideModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each call resolves the registered entity type through get() and pairs it with the same
        // renderer constructor, so all five variants are drawn alike.
        event.registerEntityRenderer(ModEntities.THE_ONE_OUTSIDE.get(), TheOneOutsideRenderer::new);
        event.registerEntityRenderer(ModEntities.THE_ONE_OUTSIDE_STALKER.get(), TheOneOutsideRenderer::new);
        event.registerEntityRenderer(ModEntities.THE_ONE_OUTSIDE_BLOCK_STALKER.get(), TheOneOutsideRenderer::new);
        event.registerEntityRenderer(ModEntities.THE_ONE_OUTSIDE_PRE_CHASE.get(), TheOneOutsideRenderer::new);
        event.registerEntityRenderer(ModEntities.THE_ONE_OUTSIDE_CHASER.get(), TheOneOutsideRenderer::new);
    }
}
