/*
 * Draws the mob with one fixed texture and a model baked from its registered layer. Each frame it
 * rescales the model so the configured render width and height replace the 2.2 by 4.2 size the
 * model is built at. While the entity reports wall climbing, it turns the model 90 degrees about
 * the model's mid-height.
 */
package com.pelsavel.theoneoutside.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.pelsavel.theoneoutside.client.model.TheOneOutsideModel;
import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class TheOneOutsideRenderer<T extends TheOneOutsideBaseEntity> extends MobRenderer<T, TheOneOutsideModel<T>> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("theoneoutside", "textures/entity/the_one_outside_3d.png");

    /**
     * The model is built at this size. The config values are divided by these constants, so a
     * configured size equal to them gives a scale of 1.
     */
    public static final float WIDTH = 2.2f;
    public static final float HEIGHT = 4.2f;

    public TheOneOutsideRenderer(EntityRendererProvider.Context context) {
        // The final 0.0F is the shadow radius passed to MobRenderer.
        super(context, new TheOneOutsideModel<>(context.m_174023_(TheOneOutsideModel.LAYER_LOCATION)), 0.0F);
    }

    @Override
    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTick);
        if (entity.isWallClimbing()) {
            // Translating up by half the entity height, rotating, then translating back makes the
            // turn pivot on the body's middle rather than its feet. Without the back-translation
            // the model would stay lifted by that half height.
            double pivotY = entity.m_20206_() * 0.5D;
            poseStack.m_85837_(0.0D, pivotY, 0.0D);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0f));
            poseStack.m_85837_(0.0D, -pivotY, 0.0D);
        }
    }

    @Override
    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
        // Example: a configured width of 4.4 gives 4.4 / 2.2 = 2.0, applied to X and Z so the
        // footprint stays square. The height ratio scales Y alone.
        float widthScale = TheOneOutsideConfig.RENDER_WIDTH.get().floatValue() / WIDTH;
        float heightScale = TheOneOutsideConfig.RENDER_HEIGHT.get().floatValue() / HEIGHT;
        poseStack.m_85841_(widthScale, heightScale, widthScale);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return TEXTURE;
    }
}
