/*
 * Builds and animates the entity's model. createBodyLayer defines a fixed part tree and a 128x128
 * texture layout, and the constructor fetches the named parts back out of the baked tree. Each
 * frame, the pose setup resets every part and picks a keyframed animation and time from the
 * entity's form. It applies that animation through a name-to-part resolver, then adds a clamped,
 * smoothed head turn toward a synced target player. The part fields are the only shared state, and
 * the head-look smoothing is delegated to the entity. Rendering draws the whole tree from Root.
 */
package com.pelsavel.theoneoutside.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Generic over the entity type so the pose code can read form, timing, target and smoothing data
 * from TheOneOutsideBaseEntity without casting.
 */
public class TheOneOutsideModel<T extends TheOneOutsideBaseEntity> extends EntityModel<T> {
	/**
	 * Key pairing the resource id "theoneoutside:the_one_outside" with layer "main". The layer
	 * built by createBodyLayer is registered and baked under it.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("theoneoutside", "the_one_outside"), "main");

	/**
	 * Top of the animated hierarchy. Rendering starts here, so any part not reachable from Root is
	 * never drawn.
	 */
	private final ModelPart Root;
	private final ModelPart Body;
	private final ModelPart Chest;
	private final ModelPart Waist;
	private final ModelPart Hips;
	private final ModelPart LeftLeg;
	/**
	 * Parts without a suffix belong to the limb hung at positive x (LeftLeg, LeftArm), and "2"
	 * parts belong to the mirrored limb at negative x. resolveAnimationBone keeps the same split.
	 */
	private final ModelPart UpperLeg;
	private final ModelPart LowerLeg;
	private final ModelPart Ankle;
	private final ModelPart Foot;
	private final ModelPart MiddleToe;
	/**
	 * The field name and the tree key share this spelling. resolveAnimationBone also accepts
	 * "lefttoe" for it, and the same holds for RightTeo with "righttoe".
	 */
	private final ModelPart LerftToe;
	private final ModelPart RightTeo;
	private final ModelPart RightLeg;
	private final ModelPart UpperLeg2;
	private final ModelPart LowerLeg2;
	private final ModelPart Ankle2;
	private final ModelPart Foot2;
	private final ModelPart RightTeo2;
	private final ModelPart MiddleToe2;
	private final ModelPart LerftToe2;
	private final ModelPart LeftArm;
	private final ModelPart UpperArm;
	private final ModelPart Forearm;
	private final ModelPart Wrist;
	private final ModelPart Thumb;
	private final ModelPart LeftFinger;
	private final ModelPart MiddleFinger;
	private final ModelPart RightFinger;
	private final ModelPart RightArm;
	private final ModelPart UpperArm2;
	private final ModelPart Forearm2;
	private final ModelPart Wrist2;
	private final ModelPart RightFinger2;
	private final ModelPart MiddleFinger2;
	private final ModelPart LeftFinger2;
	private final ModelPart Thumb2;
	/**
	 * Head, Lower, Upper and HeadBack form one nested chain. Besides keyframes, the head-look step
	 * adds rotation to each of these four.
	 */
	private final ModelPart Head;
	private final ModelPart Lower;
	private final ModelPart Upper;
	private final ModelPart HeadBack;
	private final ModelPart Skull;
	private final ModelPart HeadRight;
	private final ModelPart HeadLeft;

	/**
	 * Each string must match the name given to the same part in createBodyLayer, and each lookup
	 * goes through that part's actual parent. For example, Hips and both legs hang from Waist,
	 * while the arms and Head hang from Chest. Renaming or re-parenting a part in one place
	 * requires the same change here.
	 */
	public TheOneOutsideModel(ModelPart root) {
		this.Root = root.m_171324_("Root");
		this.Body = this.Root.m_171324_("Body");
		this.Chest = this.Body.m_171324_("Chest");
		this.Waist = this.Chest.m_171324_("Waist");
		this.Hips = this.Waist.m_171324_("Hips");
		this.LeftLeg = this.Waist.m_171324_("LeftLeg");
		this.UpperLeg = this.LeftLeg.m_171324_("UpperLeg");
		this.LowerLeg = this.UpperLeg.m_171324_("LowerLeg");
		this.Ankle = this.LowerLeg.m_171324_("Ankle");
		this.Foot = this.Ankle.m_171324_("Foot");
		this.MiddleToe = this.Foot.m_171324_("MiddleToe");
		this.LerftToe = this.Foot.m_171324_("LerftToe");
		this.RightTeo = this.Foot.m_171324_("RightTeo");
		this.RightLeg = this.Waist.m_171324_("RightLeg");
		this.UpperLeg2 = this.RightLeg.m_171324_("UpperLeg2");
		this.LowerLeg2 = this.UpperLeg2.m_171324_("LowerLeg2");
		this.Ankle2 = this.LowerLeg2.m_171324_("Ankle2");
		this.Foot2 = this.Ankle2.m_171324_("Foot2");
		this.RightTeo2 = this.Foot2.m_171324_("RightTeo2");
		this.MiddleToe2 = this.Foot2.m_171324_("MiddleToe2");
		this.LerftToe2 = this.Foot2.m_171324_("LerftToe2");
		this.LeftArm = this.Chest.m_171324_("LeftArm");
		this.UpperArm = this.LeftArm.m_171324_("UpperArm");
		this.Forearm = this.UpperArm.m_171324_("Forearm");
		this.Wrist = this.Forearm.m_171324_("Wrist");
		this.Thumb = this.Wrist.m_171324_("Thumb");
		this.LeftFinger = this.Wrist.m_171324_("LeftFinger");
		this.MiddleFinger = this.Wrist.m_171324_("MiddleFinger");
		this.RightFinger = this.Wrist.m_171324_("RightFinger");
		this.RightArm = this.Chest.m_171324_("RightArm");
		this.UpperArm2 = this.RightArm.m_171324_("UpperArm2");
		this.Forearm2 = this.UpperArm2.m_171324_("Forearm2");
		this.Wrist2 = this.Forearm2.m_171324_("Wrist2");
		this.RightFinger2 = this.Wrist2.m_171324_("RightFinger2");
		this.MiddleFinger2 = this.Wrist2.m_171324_("MiddleFinger2");
		this.LeftFinger2 = this.Wrist2.m_171324_("LeftFinger2");
		this.Thumb2 = this.Wrist2.m_171324_("Thumb2");
		this.Head = this.Chest.m_171324_("Head");
		this.Lower = this.Head.m_171324_("Lower");
		this.Upper = this.Lower.m_171324_("Upper");
		this.HeadBack = this.Upper.m_171324_("Head-Back");
		this.Skull = this.HeadBack.m_171324_("Skull");
		this.HeadRight = this.HeadBack.m_171324_("Head-Right");
		this.HeadLeft = this.HeadBack.m_171324_("Head-Left");
	}

	/**
	 * Builds the mesh once at layer registration. Parts whose names end in _r (spine, rods, teeth)
	 * have only a fixed rotation and no field, so animations cannot address them; they move only
	 * with their parent.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// Root and Body both have empty cube lists and serve only as pivots. Their x offsets
		// combine to -2.2 + 0.2 = -2.0 for everything below.
		PartDefinition Root = partdefinition.m_171599_("Root", CubeListBuilder.m_171558_(), PartPose.m_171419_(-2.2F, -13.0F, 0.0F));

		PartDefinition Body = Root.m_171599_("Body", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.2F, 0.0F, 0.0F));

		// Chest carries two cubes, an 8x7x4 torso and a 6x2x4 lower band. Both texture regions
		// start at the offset given just before each cube.
		PartDefinition Chest = Body.m_171599_("Chest", CubeListBuilder.m_171558_().m_171514_(39, 26).m_171488_(-3.0F, -1.0F, -2.0F, 6.0F, 2.0F, 4.0F, new CubeDeformation(0.0F))
				.m_171514_(0, 0).m_171488_(-4.0F, -8.0F, -2.0F, 8.0F, 7.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -2.0F, 0.0F));

		// The six spine segments share texture offset (16, 80) and sit along z = 4.5 behind the
		// chest. Their angles are fixed radians, for example -1.9049 rad, about -109 degrees,
		// about x.
		Chest.m_171599_("Spine_r1", CubeListBuilder.m_171558_().m_171514_(16, 80).m_171488_(0.0F, 1.0F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.5F, 6.0F, 4.5F, -1.9049F, 0.1032F, -0.3595F));

		Chest.m_171599_("Spine_r2", CubeListBuilder.m_171558_().m_171514_(16, 80).m_171488_(0.0F, 0.0F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.5F, 3.0F, 4.5F, -1.789F, 0.0F, 0.0F));

		Chest.m_171599_("Spine_r3", CubeListBuilder.m_171558_().m_171514_(16, 80).m_171488_(0.0F, -1.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.5F, 0.0F, 4.5F, -1.586F, -0.0859F, 0.1752F));

		Chest.m_171599_("Spine_r4", CubeListBuilder.m_171558_().m_171514_(16, 80).m_171488_(0.0F, -2.0F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.5F, -3.0F, 4.5F, -1.4394F, 0.1957F, -0.1503F));

		Chest.m_171599_("Spine_r5", CubeListBuilder.m_171558_().m_171514_(16, 80).m_171488_(0.0F, -1.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.5F, -9.0F, 4.5F, -0.8218F, -0.1427F, -0.1008F));

		Chest.m_171599_("Spine_r6", CubeListBuilder.m_171558_().m_171514_(16, 80).m_171488_(0.0F, -4.0F, -0.5F, 1.0F, 7.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.5F, -6.0F, 4.5F, -1.2211F, -0.023F, -0.4673F));

		Chest.m_171599_("Rod_r1", CubeListBuilder.m_171558_().m_171514_(2, 80).m_171488_(-0.5F, -3.0F, -0.5F, 1.0F, 6.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.5F, -4.0F, -3.5F, 1.1153F, 0.4981F, -0.2259F));

		// Waist is a child of Chest, not of Body, so any chest rotation from an animation also
		// carries the hips and both legs.
		PartDefinition Waist = Chest.m_171599_("Waist", CubeListBuilder.m_171558_().m_171514_(39, 33).m_171488_(-2.0F, -3.0F, -2.0F, 4.0F, 6.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 4.0F, 0.0F));

		Waist.m_171599_("Rod_r2", CubeListBuilder.m_171558_().m_171514_(2, 80).m_171488_(-0.5F, -3.0F, -0.5F, 1.0F, 6.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.5F, -1.0F, -3.5F, -1.561F, 0.4067F, 2.4799F));

		Waist.m_171599_("Hips", CubeListBuilder.m_171558_().m_171514_(34, 18).m_171488_(-3.0F, -1.5F, -2.0F, 6.0F, 3.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 4.5F, 0.0F));

		// An empty pivot at x = +3 at the hip. RightLeg mirrors it at x = -3, letting each leg
		// swing about the hip rather than the thigh's center.
		PartDefinition LeftLeg = Waist.m_171599_("LeftLeg", CubeListBuilder.m_171558_(), PartPose.m_171419_(3.0F, 5.0F, 0.0F));

		PartDefinition UpperLeg = LeftLeg.m_171599_("UpperLeg", CubeListBuilder.m_171558_().m_171514_(0, 12).m_171488_(-2.0F, -7.0F, -2.0F, 4.0F, 14.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 6.0F, 0.0F));

		// Offset y = 14 equals the 14-unit height of the UpperLeg cube. With UpperLeg centered on
		// its own pivot (cube spanning y -7 to +7), this places the knee pivot 7 units below the
		// thigh's bottom face. The ankle then sits 8.5 below LowerLeg's pivot.
		PartDefinition LowerLeg = UpperLeg.m_171599_("LowerLeg", CubeListBuilder.m_171558_().m_171514_(26, 31).m_171488_(-1.5F, -7.0F, -1.5F, 3.0F, 14.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.5F, 14.0F, -0.5F));

		PartDefinition Ankle = LowerLeg.m_171599_("Ankle", CubeListBuilder.m_171558_().m_171514_(35, 54).m_171488_(-1.5F, -1.5F, -2.0F, 3.0F, 3.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 8.5F, -0.5F));

		PartDefinition Foot = Ankle.m_171599_("Foot", CubeListBuilder.m_171558_().m_171514_(56, 0).m_171488_(-1.5F, -1.0F, -1.0F, 3.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.5F, -3.0F));

		Foot.m_171599_("MiddleToe", CubeListBuilder.m_171558_().m_171514_(0, 58).m_171488_(-0.5F, -0.5F, -1.5F, 1.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.5F, -2.5F));

		Foot.m_171599_("LerftToe", CubeListBuilder.m_171558_().m_171514_(9, 59).m_171488_(-0.5F, -0.5F, -1.5F, 1.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(1.0F, 0.5F, -2.5F));

		Foot.m_171599_("RightTeo", CubeListBuilder.m_171558_().m_171514_(59, 54).m_171488_(-0.5F, -0.5F, -1.5F, 1.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-1.0F, 0.5F, -2.5F));

		PartDefinition RightLeg = Waist.m_171599_("RightLeg", CubeListBuilder.m_171558_(), PartPose.m_171419_(-3.0F, 5.0F, 0.0F));

		PartDefinition UpperLeg2 = RightLeg.m_171599_("UpperLeg2", CubeListBuilder.m_171558_().m_171514_(17, 12).m_171488_(-2.0F, -7.0F, -2.0F, 4.0F, 14.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 6.0F, 0.0F));

		// Only the second leg carries a rod, fixed at about 2.48 rad about z. It has no matching
		// part on the first leg.
		UpperLeg2.m_171599_("Rod_r3", CubeListBuilder.m_171558_().m_171514_(2, 80).m_171488_(-0.5F, -3.0F, -0.5F, 1.0F, 6.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.5F, -3.0F, -2.5F, -0.6455F, 0.0576F, 2.4765F));

		PartDefinition LowerLeg2 = UpperLeg2.m_171599_("LowerLeg2", CubeListBuilder.m_171558_().m_171514_(34, 0).m_171488_(-1.5F, -7.0F, -1.5F, 3.0F, 14.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-0.5F, 14.0F, -0.5F));

		PartDefinition Ankle2 = LowerLeg2.m_171599_("Ankle2", CubeListBuilder.m_171558_().m_171514_(0, 50).m_171488_(-1.5F, -1.5F, -2.0F, 3.0F, 3.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 8.5F, -0.5F));

		PartDefinition Foot2 = Ankle2.m_171599_("Foot2", CubeListBuilder.m_171558_().m_171514_(55, 18).m_171488_(-1.5F, -1.0F, -1.0F, 3.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.5F, -3.0F));

		Foot2.m_171599_("RightTeo2", CubeListBuilder.m_171558_().m_171514_(56, 39).m_171488_(-0.5F, -0.5F, -1.5F, 1.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-1.0F, 0.5F, -2.5F));

		Foot2.m_171599_("MiddleToe2", CubeListBuilder.m_171558_().m_171514_(56, 44).m_171488_(-0.5F, -0.5F, -1.5F, 1.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.5F, -2.5F));

		Foot2.m_171599_("LerftToe2", CubeListBuilder.m_171558_().m_171514_(56, 49).m_171488_(-0.5F, -0.5F, -1.5F, 1.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(1.0F, 0.5F, -2.5F));

		PartDefinition LeftArm = Chest.m_171599_("LeftArm", CubeListBuilder.m_171558_(), PartPose.m_171419_(6.0F, -7.0F, 1.0F));

		// UpperArm hangs 5.5 below the shoulder pivot. Forearm sits a further 15 below, matching
		// the 15-unit arm cube height, so the elbow lands at the upper arm's lower face offset by
		// its half-length.
		PartDefinition UpperArm = LeftArm.m_171599_("UpperArm", CubeListBuilder.m_171558_().m_171514_(13, 31).m_171488_(-1.5F, -7.5F, -1.5F, 3.0F, 15.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-0.5F, 5.5F, -0.5F));

		UpperArm.m_171599_("Rod_r4", CubeListBuilder.m_171558_().m_171514_(2, 80).m_171488_(-0.5F, -3.0F, -0.5F, 1.0F, 6.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, -9.5F, -1.0F, 0.2618F, 0.0F, 0.3491F));

		PartDefinition Forearm = UpperArm.m_171599_("Forearm", CubeListBuilder.m_171558_().m_171514_(26, 49).m_171488_(-1.0F, -7.5F, -1.0F, 2.0F, 15.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.5F, 15.0F, 0.5F));

		PartDefinition Wrist = Forearm.m_171599_("Wrist", CubeListBuilder.m_171558_().m_171514_(56, 33).m_171488_(-1.5F, -2.0F, -0.5F, 3.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-0.5F, 9.5F, -0.5F));

		Wrist.m_171599_("Thumb", CubeListBuilder.m_171558_().m_171514_(45, 62).m_171488_(-0.5F, -2.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-2.0F, 3.0F, 0.0F));

		Wrist.m_171599_("LeftFinger", CubeListBuilder.m_171558_().m_171514_(0, 63).m_171488_(-0.5F, -2.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(1.0F, 4.0F, 0.0F));

		Wrist.m_171599_("MiddleFinger", CubeListBuilder.m_171558_().m_171514_(50, 63).m_171488_(-0.5F, -2.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 4.0F, 0.0F));

		Wrist.m_171599_("RightFinger", CubeListBuilder.m_171558_().m_171514_(5, 64).m_171488_(-0.5F, -2.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-1.0F, 4.0F, 0.0F));

		PartDefinition RightArm = Chest.m_171599_("RightArm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.0F, -7.0F, 1.0F));

		PartDefinition UpperArm2 = RightArm.m_171599_("UpperArm2", CubeListBuilder.m_171558_().m_171514_(0, 31).m_171488_(-1.5F, -7.5F, -1.5F, 3.0F, 15.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-0.5F, 5.5F, -0.5F));

		UpperArm2.m_171599_("Rod_r5", CubeListBuilder.m_171558_().m_171514_(9, 80).m_171488_(-0.5F, -3.0F, -0.5F, 1.0F, 6.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, -9.5F, 1.0F, -0.3363F, 0.1841F, -0.419F));

		PartDefinition Forearm2 = UpperArm2.m_171599_("Forearm2", CubeListBuilder.m_171558_().m_171514_(47, 0).m_171488_(-1.0F, -7.5F, -1.0F, 2.0F, 15.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-0.5F, 15.0F, 0.5F));

		PartDefinition Wrist2 = Forearm2.m_171599_("Wrist2", CubeListBuilder.m_171558_().m_171514_(56, 11).m_171488_(-1.5F, -2.0F, -0.5F, 3.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.5F, 9.5F, -0.5F));

		Wrist2.m_171599_("RightFinger2", CubeListBuilder.m_171558_().m_171514_(59, 59).m_171488_(-0.5F, -2.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-1.0F, 4.0F, 0.0F));

		Wrist2.m_171599_("MiddleFinger2", CubeListBuilder.m_171558_().m_171514_(60, 23).m_171488_(-0.5F, -2.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 4.0F, 0.0F));

		// The fractional cube origins and pivots on LeftFinger2 and Thumb2 keep their shapes in
		// place while moving the pivot. For example, pivot x 1.2557 plus origin -0.749 starts the
		// cube at about 0.507.
		Wrist2.m_171599_("LeftFinger2", CubeListBuilder.m_171558_().m_171514_(35, 62).m_171488_(-0.749F, -2.0218F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(1.2557F, 4.1307F, 0.0F));

		Wrist2.m_171599_("Thumb2", CubeListBuilder.m_171558_().m_171514_(40, 62).m_171488_(-0.7384F, -2.0749F, -0.4939F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(2.3559F, 3.5669F, 0.0049F));

		// The Head pivot is empty, and Lower's z offset of +2.1667 cancels Head's -2.1667. This
		// puts the neck back on Chest's z axis at y = -13.3333 + 3.8333 = -9.5, while yaw and
		// pitch applied to Head swing about a point further forward.
		PartDefinition Head = Chest.m_171599_("Head", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -13.3333F, -2.1667F));

		PartDefinition Lower = Head.m_171599_("Lower", CubeListBuilder.m_171558_().m_171514_(56, 5).m_171488_(-1.0F, -1.5F, -1.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 3.8333F, 2.1667F));

		PartDefinition Upper = Lower.m_171599_("Upper", CubeListBuilder.m_171558_().m_171514_(18, 59).m_171488_(-1.0F, -1.5F, -0.5F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -3.0F, -0.5F));

		PartDefinition HeadBack = Upper.m_171599_("Head-Back", CubeListBuilder.m_171558_().m_171514_(15, 50).m_171488_(-2.0F, -3.5F, -0.5F, 4.0F, 7.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -1.0F, -1.0F));

		PartDefinition Skull = HeadBack.m_171599_("Skull", CubeListBuilder.m_171558_().m_171514_(39, 44).m_171488_(-2.0F, -2.5F, -2.0F, 4.0F, 5.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -2.0F, -2.5F));

		// Each tooth uses a negative deformation of 0.45, which shrinks every face inward. A 1x3x1
		// tooth therefore renders as 0.1x2.1x0.1. All fourteen share yaw -0.7418 rad and texture
		// offset (69, 3), varying only in length and x position.
		Skull.m_171599_("Teeth_r1", CubeListBuilder.m_171558_().m_171514_(69, 3).m_171488_(-0.5F, -1.0F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(-0.45F)), PartPose.m_171423_(1.25F, 3.0F, -1.5F, 0.0F, -0.7418F, 0.0F));

		Skull.m_171599_("Teeth_r2", CubeListBuilder.m_171558_().m_171514_(69, 3).m_171488_(-0.5F, -1.0F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(-0.45F)), PartPose.m_171423_(0.75F, 3.0F, -1.5F, 0.0F, -0.7418F, 0.0F));

		Skull.m_171599_("Teeth_r3", CubeListBuilder.m_171558_().m_171514_(69, 3).m_171488_(-0.5F, -1.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(-0.45F)), PartPose.m_171423_(0.25F, 3.0F, -1.5F, 0.0F, -0.7418F, 0.0F));

		Skull.m_171599_("Teeth_r4", CubeListBuilder.m_171558_().m_171514_(69, 3).m_171488_(-0.5F, -1.0F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.45F)), PartPose.m_171423_(-0.25F, 3.0F, -1.5F, 0.0F, -0.7418F, 0.0F));

		Skull.m_171599_("Teeth_r5", CubeListBuilder.m_171558_().m_171514_(69, 3).m_171488_(-0.5F, -1.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(-0.45F)), PartPose.m_171423_(-0.75F, 3.0F, -1.5F, 0.0F, -0.7418F, 0.0F));

		Skull.m_171599_("Teeth_r6", CubeListBuilder.m_171558_().m_171514_(69, 3).m_171488_(-0.5F, -1.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(-0.45F)), PartPose.m_171423_(-1.25F, 3.0F, -1.5F, 0.0F, -0.7418F, 0.0F));

		Skull.m_171599_("Teeth_r7", CubeListBuilder.m_171558_().m_171514_(69, 3).m_171488_(-0.5F, -1.0F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.45F)), PartPose.m_171423_(-1.75F, 3.0F, -1.5F, 0.0F, -0.7418F, 0.0F));

		Skull.m_171599_("Teeth_r8", CubeListBuilder.m_171558_().m_171514_(69, 3).m_171488_(-0.5F, -1.0F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.45F)), PartPose.m_171423_(1.5F, 3.0F, -1.5F, 0.0F, -0.7418F, 0.0F));

		Skull.m_171599_("Teeth_r9", CubeListBuilder.m_171558_().m_171514_(69, 3).m_171488_(-0.6F, -1.0F, -0.65F, 1.0F, 4.0F, 1.0F, new CubeDeformation(-0.45F)), PartPose.m_171423_(1.0F, 3.0F, -1.5F, 0.0F, -0.7418F, 0.0F));

		Skull.m_171599_("Teeth_r10", CubeListBuilder.m_171558_().m_171514_(69, 3).m_171488_(-0.6F, -1.0F, -0.65F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.45F)), PartPose.m_171423_(0.5F, 3.0F, -1.5F, 0.0F, -0.7418F, 0.0F));

		Skull.m_171599_("Teeth_r11", CubeListBuilder.m_171558_().m_171514_(69, 3).m_171488_(-0.6F, -1.0F, -0.65F, 1.0F, 6.0F, 1.0F, new CubeDeformation(-0.45F)), PartPose.m_171423_(0.0F, 3.0F, -1.5F, 0.0F, -0.7418F, 0.0F));

		Skull.m_171599_("Teeth_r12", CubeListBuilder.m_171558_().m_171514_(69, 3).m_171488_(-0.7F, -1.0F, -0.65F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.45F)), PartPose.m_171423_(-0.5F, 3.0F, -1.5F, 0.0F, -0.7418F, 0.0F));

		Skull.m_171599_("Teeth_r13", CubeListBuilder.m_171558_().m_171514_(69, 3).m_171488_(-0.65F, -1.0F, -0.65F, 1.0F, 3.0F, 1.0F, new CubeDeformation(-0.45F)), PartPose.m_171423_(-1.0F, 3.0F, -1.5F, 0.0F, -0.7418F, 0.0F));

		Skull.m_171599_("Teeth_r14", CubeListBuilder.m_171558_().m_171514_(69, 3).m_171488_(-0.5F, -1.0F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(-0.45F)), PartPose.m_171423_(-1.5F, 3.0F, -1.5F, 0.0F, -0.7418F, 0.0F));

		HeadBack.m_171599_("Head-Right", CubeListBuilder.m_171558_().m_171514_(25, 0).m_171488_(-0.5F, -2.5F, -1.5F, 1.0F, 5.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-2.5F, -1.0F, -2.0F));

		HeadBack.m_171599_("Head-Left", CubeListBuilder.m_171558_().m_171514_(50, 54).m_171488_(-0.5F, -2.5F, -1.5F, 1.0F, 5.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(2.5F, -1.0F, -2.0F));

		// The texture is 128 by 128, so every offset above plus its cube's unfolded size must stay
		// within it. For example, the rods at (2, 80) and teeth at (69, 3) rely on this size being
		// larger than the default 64.
		return LayerDefinition.m_171565_(meshdefinition, 128, 128);
	}

	/**
	 * Called before each render of this entity. The steps run in a fixed order: reset, keyframed
	 * animation, then head look.
	 */
	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// Every part is returned to its baked pose first. The head-look step adds to rotations
		// with +=, so without this reset those offsets would build up frame after frame.
		Root.m_171331_().forEach(ModelPart::m_233569_);

		// Adds the fraction of the current tick, clamped to [0, 1], to the whole ticks spent in
		// the current form. For example, 40 form ticks with ageInTicks 100.3 and f_19797_ 100
		// gives 40.3, which is 2.015 seconds at 20 ticks per second.
		float stateTicks = entity.getAnimationTicksInCurrentForm() + Mth.m_14036_(ageInTicks - entity.f_19797_, 0.0F, 1.0F);
		SelectedAnimation animation = selectedAnimation(entity, stateTicks);
		// The animation code receives a callback instead of the fields and asks it for each bone
		// name it animates, so bones are resolved through resolveAnimationBone at apply time.
		TheOneOutsideBlockbenchAnimations.apply(animation.name(), animation.timeSeconds(), animation.looping(), this::resolveAnimationBone);

		applyHeadLookAtTarget(entity);
	}

	/**
	 * Skips the look and tells the entity to reset its head-look state whenever there is nothing
	 * valid to face. This keeps stale smoothing from carrying into the next valid target.
	 */
	private void applyHeadLookAtTarget(T entity) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null || entity.isVanishingState()) {
			entity.resetClientHeadLook();
			return;
		}

		// An empty synced id, or one that finds no player on minecraft.f_91073_, leaves target
		// null and falls into the reset branch below.
		Player target = entity.getSyncedTargetPlayerId()
				.map(minecraft.f_91073_::m_46003_)
				.orElse(null);
		// Also resets when the target fails m_6084_ or its level key differs from the entity's, so
		// a player in another level is never tracked.
		if (target == null || !target.m_6084_() || target.m_9236_().m_46472_() != entity.m_9236_().m_46472_()) {
			entity.resetClientHeadLook();
			return;
		}

		Vec3 headPosition = entity.getCinematicFocusPosition();
		Vec3 targetEyePosition = target.m_146892_();
		Vec3 direction = targetEyePosition.m_82546_(headPosition);
		// Horizontal length of the direction from the focus point to the target's eyes. It feeds
		// both the degenerate-case check and the pitch angle.
		double horizontalDistance = Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
		// Below 0.001 blocks the target is almost straight above or below the head, where the
		// horizontal angle is meaningless. The look is reset instead of computing a jittering yaw.
		if (horizontalDistance < 1.0E-3D) {
			entity.resetClientHeadLook();
			return;
		}

		// The angle is converted from radians to degrees and shifted by -90. An angle of 90
		// degrees, for example, becomes a world yaw of 0.
		float worldYaw = (float) (Mth.m_14136_(direction.f_82481_, direction.f_82479_) * (180.0D / Math.PI)) - 90.0F;
		// Yaw relative to the entity's m_146908_, wrapped by Mth.m_14177_ and clamped to ±70
		// degrees. A target 120 degrees to the side therefore gives 70.
		float localYaw = Mth.m_14036_(Mth.m_14177_(worldYaw - entity.m_146908_()), -70.0F, 70.0F);
		// Negated so a target above the head yields negative pitch. For example, 1 block up at 1
		// block horizontal is 45 degrees and becomes -45, which is also the clamp limit.
		float localPitch = Mth.m_14036_((float) -(Mth.m_14136_(direction.f_82480_, horizontalDistance) * (180.0D / Math.PI)), -45.0F, 45.0F);
		// Smoothing is done by the entity, so this model keeps no per-entity state between frames.
		float smoothedYaw = entity.smoothClientHeadLookYaw(localYaw);
		float smoothedPitch = entity.smoothClientHeadLookPitch(localPitch);

		// The form-based blend scales how much of the smoothed angle is applied, leaving the rest
		// to the keyframed pose.
		float blend = headLookBlend(entity);
		float yawRadians = smoothedYaw * ((float) Math.PI / 180.0F) * blend;
		float pitchRadians = smoothedPitch * ((float) Math.PI / 180.0F) * blend;
		// The four yaw weights sum to 1.0, and so do the four pitch weights below, so the nested
		// chain turns by the full blended angle in total. For example, 40 degrees of yaw at blend
		// 0.90 gives 0.628 rad, of which Head takes 0.364.
		Head.f_104204_ += yawRadians * 0.58F;
		Lower.f_104204_ += yawRadians * 0.18F;
		Upper.f_104204_ += yawRadians * 0.14F;
		HeadBack.f_104204_ += yawRadians * 0.10F;
		Head.f_104203_ += pitchRadians * 0.55F;
		Lower.f_104203_ += pitchRadians * 0.20F;
		Upper.f_104203_ += pitchRadians * 0.15F;
		HeadBack.f_104203_ += pitchRadians * 0.10F;
	}

	/**
	 * The checks run in order, and the first matching form wins. IDLE reaches the last line, where
	 * an active chase sequence still raises the blend from 0.45 to 0.70.
	 */
	private float headLookBlend(T entity) {
		if (entity.getAnimationForm() == TheOneOutsideBaseEntity.Form.CHASING) return 0.90F;
		if (entity.getAnimationForm() == TheOneOutsideBaseEntity.Form.PRE_CHASE) return entity.isPreChaseFinalPoseHeld() ? 0.78F : 0.65F;
		if (entity.getAnimationForm() == TheOneOutsideBaseEntity.Form.STALKING_BLOCK) return 0.72F;
		if (entity.getAnimationForm() == TheOneOutsideBaseEntity.Form.STALKING_DISTANCE) return 0.62F;
		return entity.isChaseSequenceActive() ? 0.70F : 0.45F;
	}

	/**
	 * Looping animations convert ticks to seconds by dividing by 20. The vanishing state overrides
	 * every form with the looping idle. The switch has no default, so a new Form constant will not
	 * compile until a case is added here.
	 */
	private SelectedAnimation selectedAnimation(T entity, float stateTicks) {
		if (entity.isVanishingState()) return new SelectedAnimation(TheOneOutsideBlockbenchAnimations.IDLE, stateTicks / 20.0F, true);

		return switch (entity.getAnimationForm()) {
			case IDLE -> new SelectedAnimation(TheOneOutsideBlockbenchAnimations.IDLE, stateTicks / 20.0F, true);
			case STALKING_DISTANCE -> new SelectedAnimation(TheOneOutsideBlockbenchAnimations.STALK_DISTANCE, stateTicks / 20.0F, true);
			case STALKING_BLOCK -> new SelectedAnimation(TheOneOutsideBlockbenchAnimations.STALK_BLOCK, stateTicks / 20.0F, true);
			case PRE_CHASE -> selectedPreChaseAnimation(entity, stateTicks);
			// The config value scales playback time. A speed of 1.5 at 30 state ticks gives 30 ×
			// 1.5 / 20 = 2.25 seconds.
			case CHASING -> new SelectedAnimation(TheOneOutsideBlockbenchAnimations.CHASE, stateTicks * TheOneOutsideConfig.CHASE_ANIMATION_SPEED.get().floatValue() / 20.0F, true);
		};
	}

	/**
	 * Plays the pre-chase clip once, stretched to the configured duration, then freezes on its
	 * last frame. Until the entity reports the clip started, the idle loop plays.
	 */
	private SelectedAnimation selectedPreChaseAnimation(T entity, float stateTicks) {
		if (!entity.isPreChaseAnimationStarted()) return new SelectedAnimation(TheOneOutsideBlockbenchAnimations.IDLE, stateTicks / 20.0F, true);

		// The configured delay is removed, and the result is floored at 0 so time before the delay
		// pins the clip to its first frame.
		float animationTicks = Math.max(0.0F, stateTicks - TheOneOutsideBaseEntity.configuredPreChaseAnimationDelayTicks());
		// The floor of 1 tick keeps the progress division below from dividing by zero when the
		// configured duration is 0.
		float durationTicks = Math.max(1.0F, TheOneOutsideBaseEntity.configuredPreChaseAnimationDurationTicks());
		float lengthSeconds = Math.max(0.0F, TheOneOutsideBlockbenchAnimations.lengthSeconds(TheOneOutsideBlockbenchAnimations.PRE_CHASE));
		// For example, with a delay of 10, a duration of 40 and a 2.0 s clip, stateTicks 30 gives
		// progress 20/40 and time 1.0 s. From 50 ticks on, or whenever the entity asks to hold,
		// time stays at 2.0 s.
		boolean holdFinalFrame = entity.isPreChaseFinalPoseHeld() || animationTicks >= durationTicks;
		float timeSeconds = holdFinalFrame
				? lengthSeconds
				: lengthSeconds * Mth.m_14036_(animationTicks / durationTicks, 0.0F, 1.0F);
		return new SelectedAnimation(TheOneOutsideBlockbenchAnimations.PRE_CHASE, timeSeconds, false);
	}

	// Maps Blockbench bone names (separators stripped, lower case) to model parts
	private ModelPart resolveAnimationBone(String boneName) {
		// Underscores and hyphens are dropped and case is folded, so "Head-Back", "head_back" and
		// "HeadBack" all reach the same part. Names that differ only in these ways cannot be told
		// apart.
		String normalized = boneName.replace("_", "").replace("-", "").toLowerCase(Locale.ROOT);
		return switch (normalized) {
			case "root" -> Root;
			case "body" -> Body;
			case "chest" -> Chest;
			case "waist" -> Waist;
			case "hips" -> Hips;
			case "head" -> Head;
			case "lower" -> Lower;
			case "upper" -> Upper;
			case "headback" -> HeadBack;
			case "skull" -> Skull;
			case "headright" -> HeadRight;
			case "headleft" -> HeadLeft;
			case "leftleg" -> LeftLeg;
			case "upperleg" -> UpperLeg;
			case "lowerleg" -> LowerLeg;
			case "ankle" -> Ankle;
			case "foot" -> Foot;
			case "middletoe" -> MiddleToe;
			// Both the spelling used in the part tree and the corrected spelling are accepted, so
			// animations exported with either still drive the toes.
			case "lerfttoe", "lefttoe" -> LerftToe;
			case "rightteo", "righttoe" -> RightTeo;
			case "rightleg" -> RightLeg;
			case "upperleg2" -> UpperLeg2;
			case "lowerleg2" -> LowerLeg2;
			case "ankle2" -> Ankle2;
			case "foot2" -> Foot2;
			case "rightteo2", "righttoe2" -> RightTeo2;
			case "middletoe2" -> MiddleToe2;
			case "lerfttoe2", "lefttoe2" -> LerftToe2;
			case "leftarm" -> LeftArm;
			case "upperarm" -> UpperArm;
			// Alias names ending in "left" map to the unsuffixed limb parts, and those ending in
			// "right" map to the "2" parts, matching the side split of the fields.
			case "forearm", "forearmleft", "lowerarm", "lowerarmleft" -> Forearm;
			case "wrist", "wristleft" -> Wrist;
			case "thumb", "thumbleft" -> Thumb;
			case "leftfinger", "leftfingerleft" -> LeftFinger;
			case "middlefinger", "middlefingerleft" -> MiddleFinger;
			case "rightfinger", "rightfingerleft" -> RightFinger;
			case "rightarm" -> RightArm;
			case "upperarm2" -> UpperArm2;
			case "forearm2", "forearmright", "lowerarm2", "lowerarmright" -> Forearm2;
			case "wrist2", "wristright" -> Wrist2;
			case "thumb2", "thumbright" -> Thumb2;
			case "leftfinger2", "leftfingerright" -> LeftFinger2;
			case "middlefinger2", "middlefingerright" -> MiddleFinger2;
			case "rightfinger2", "rightfingerright" -> RightFinger2;
			// Unknown names, including every _r part, return null. The caller is left to handle a
			// bone with no matching part.
			default -> null;
		};
	}

	/**
	 * Carries the clip name, the playback time in seconds and whether time wraps around the clip
	 * length.
	 */
	private record SelectedAnimation(String name, float timeSeconds, boolean looping) {
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Drawing Root draws every part, because createBodyLayer hangs the whole tree beneath it.
		Root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
