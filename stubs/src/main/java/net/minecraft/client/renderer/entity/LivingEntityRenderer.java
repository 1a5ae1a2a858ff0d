// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.EntityModel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected final M model;

    /** Shadows are not drawn by the stand-in, so the shadow radius is not kept. */
    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    /** Turns the model to face along the body's yaw. */
    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180.0F - rotationYaw)));
    }

    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
    }

    /** Models are built upside down in pixels, hence the flip and the lift of 1.501 blocks. Limb swing is not tracked: 0. */
    @Override
    public void render(T entity, float partialTick, PoseStack poseStack, VertexConsumer consumer, int packedLight) {
        poseStack.pushPose();
        float bodyYaw = entity.f_20883_;
        float ageInTicks = entity.f_19797_ + partialTick;
        m_7523_(entity, poseStack, ageInTicks, bodyYaw, partialTick);
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, poseStack, partialTick);
        poseStack.m_85837_(0.0D, -1.501D, 0.0D);
        model.m_6973_(entity, 0.0F, 0.0F, ageInTicks, Mth.m_14177_(entity.f_20885_ - bodyYaw), entity.m_146909_());
        model.m_7695_(poseStack, consumer, packedLight, 0, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.popPose();
    }
}
