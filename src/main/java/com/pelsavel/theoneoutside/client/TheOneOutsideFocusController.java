/*
 * Drives a timed client-side camera focus on one entity: start records the target id, duration and
 * zoom, each client tick turns the local player toward that entity's cinematic focus position, and
 * each FOV computation blends the field of view toward a zoomed value. Static fields hold the
 * single shared session, so a new start replaces any running one. When the time runs out, the
 * entity disappears or stop is called, beginRestore switches to a shorter phase that eases the
 * zoom back out before clear resets every field to its defaults.
 */
package com.pelsavel.theoneoutside.client;

import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "theoneoutside", value = Dist.CLIENT)
public class TheOneOutsideFocusController {
    private static final float RAD_TO_DEG = 57.29578F;
    private static final int DEFAULT_FOV_EASE_TICKS = 24;
    private static final int DEFAULT_FOV_RESTORE_TICKS = 18;
    private static final float MIN_ZOOM_SCALE = 0.35F;
    private static final float MAX_ZOOM_SCALE = 1.0F;

    /**
     * active and restoring are never both true: start sets only active, beginRestore swaps active
     * for restoring, and clear drops both; isActive and both event handlers treat either flag as a
     * running session.
     */
    private static boolean active;
    private static boolean restoring;
    private static int focusedEntityId = -1;
    private static int ticksRemaining;
    private static int totalTicks;
    private static int restoreTicksRemaining;
    private static int activeEaseTicks = DEFAULT_FOV_EASE_TICKS;
    private static int activeRestoreTicks = DEFAULT_FOV_RESTORE_TICKS;
    /**
     * Fraction of the base FOV reached at full zoom weight; 0.58 on a base of 70 gives 40.6.
     */
    private static float zoomScale = 0.58F;
    /**
     * Last weight written by onComputeFov, kept so beginRestore can start the zoom-out from where
     * the view actually was.
     */
    private static float currentZoomWeight;
    private static float restoreStartWeight;
    /**
     * -1 marks "not yet captured"; onComputeFov stores the first FOV it sees after start and zooms
     * relative to that same value for the whole session.
     */
    private static double savedBaseFov = -1.0D;

    private TheOneOutsideFocusController() {
    }

    /**
     * Each count is made at least 1 so the divisions in lockCameraTo, activeZoomWeight and
     * restoringZoomWeight stay defined; the restore phase lasts half the ease time plus 3, so
     * smoothTicks 24 gives 12 + 3 = 15 ticks and smoothTicks 0 gives 3.
     */
    public static void start(int entityId, int durationTicks, float requestedZoomScale, int smoothTicks) {
        focusedEntityId = entityId;
        totalTicks = Math.max(1, durationTicks);
        ticksRemaining = totalTicks;
        restoreTicksRemaining = 0;
        activeEaseTicks = Math.max(1, smoothTicks);
        activeRestoreTicks = Math.max(1, (smoothTicks / 2) + 3);
        zoomScale = Mth.m_14036_(requestedZoomScale, MIN_ZOOM_SCALE, MAX_ZOOM_SCALE);
        currentZoomWeight = 0.0F;
        restoreStartWeight = 0.0F;
        // Resetting to -1 makes the next onComputeFov capture the base FOV afresh.
        savedBaseFov = -1.0D;
        active = true;
        restoring = false;
    }

    public static boolean isActive() {
        return active || restoring;
    }

    public static void stop() {
        beginRestore();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Work happens once per tick, in the END phase, and only while a session or its restore is
        // running.
        if (event.phase != TickEvent.Phase.END || (!active && !restoring)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Without a level, or without a player that passes m_6084_, the session is dropped at once
        // with no zoom-out.
        if (minecraft.f_91073_ == null || player == null || !player.m_6084_()) {
            clear();
            return;
        }

        // During restore the camera is left free; only the countdown advances, and onComputeFov
        // reads it to shrink the zoom.
        if (restoring) {
            restoreTicksRemaining--;
            if (restoreTicksRemaining <= 0) {
                clear();
            }
            return;
        }

        Entity rawFocusedEntity = minecraft.f_91073_.m_6815_(focusedEntityId);
        // If the id no longer resolves to a TheOneOutsideBaseEntity that passes m_6084_, the focus
        // ends through the normal zoom-out rather than an abrupt clear.
        if (!(rawFocusedEntity instanceof TheOneOutsideBaseEntity focusedOutside) || !focusedOutside.m_6084_()) {
            beginRestore();
            return;
        }

        Vec3 target = focusedOutside.getCinematicFocusPosition();
        lockCameraTo(player, target);

        // Counting down after the camera step means lockCameraTo sees progress 0 on the first
        // tick; at zero the session hands over to restore.
        ticksRemaining--;
        if (ticksRemaining <= 0) {
            beginRestore();
        }
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (!active && !restoring) {
            return;
        }

        // Captured here because start runs outside any FOV event and has no FOV to read.
        if (savedBaseFov < 0.0D) {
            savedBaseFov = event.getFOV();
        }

        float weight = active ? activeZoomWeight() : restoringZoomWeight();
        currentZoomWeight = weight;
        // With base 70, zoomScale 0.58 and weight 0.5 the result is 70 + (40.6 - 70) * 0.5 = 55.3.
        double targetFov = savedBaseFov * zoomScale;
        event.setFOV(savedBaseFov + ((targetFov - savedBaseFov) * weight));
    }

    // Turns the player towards the focus point, speeding up over the first part of the focus.
    private static void lockCameraTo(LocalPlayer player, Vec3 focus) {
        // The offset from the player's eye gives the target angles; an offset with almost no
        // horizontal part is skipped, since yaw has no usable direction straight above or below.
        Vec3 eye = player.m_146892_();
        Vec3 delta = focus.m_82546_(eye);
        double horizontal = Math.sqrt((delta.f_82479_ * delta.f_82479_) + (delta.f_82481_ * delta.f_82481_));
        if (horizontal < 0.001D) {
            return;
        }

        float targetYaw = (float) (Mth.m_14136_(delta.f_82481_, delta.f_82479_) * RAD_TO_DEG) - 90.0F;
        float targetPitch = (float) -(Mth.m_14136_(delta.f_82480_, horizontal) * RAD_TO_DEG);
        // progress runs from 0 to 1 over the session and is divided by 0.40, so the speed-up is
        // spread over the first 40% of the duration: with 100 ticks and 80 left, progress 0.2 /
        // 0.40 = 0.5, easeInOutCubic(0.5) = 0.5, so yawStep is 9.5 and pitchStep 7.5 degrees.
        float progress = 1.0F - ((float) ticksRemaining / Math.max(1, totalTicks));
        float ease = easeInOutCubic(Mth.m_14036_(progress / 0.40F, 0.0F, 1.0F));
        float yawStep = 3.0F + (13.0F * ease);
        float pitchStep = 2.5F + (10.0F * ease);

        float yaw = Mth.m_14148_(player.m_146908_(), targetYaw, yawStep);
        float pitch = Mth.m_14148_(player.m_146909_(), targetPitch, pitchStep);
        player.m_146922_(yaw);
        player.m_146926_(Mth.m_14036_(pitch, -89.0F, 89.0F));
        player.m_5616_(yaw);
        player.m_5618_(yaw);
    }

    private static float activeZoomWeight() {
        // elapsed is a float so the division is fractional: with activeEaseTicks 24, 6 ticks in
        // gives 0.25 and a weight of 0.0625, 18 ticks gives 0.75 and 0.9375.
        float elapsed = totalTicks - ticksRemaining;
        return easeInOutCubic(Mth.m_14036_(elapsed / activeEaseTicks, 0.0F, 1.0F));
    }

    private static float restoringZoomWeight() {
        // restored grows from 0 to 1 as restoreTicksRemaining counts down, so the weight falls
        // from restoreStartWeight toward 0; with 15 restore ticks, a start weight of 1 and 12
        // ticks left, restored is 0.2 and the weight is 1 - 0.032 = 0.968.
        float restored = 1.0F - ((float) restoreTicksRemaining / activeRestoreTicks);
        return restoreStartWeight * (1.0F - easeInOutCubic(Mth.m_14036_(restored, 0.0F, 1.0F)));
    }

    private static float easeInOutCubic(float value) {
        // Symmetric about 0.5: 0.25 maps to 4 * 0.25^3 = 0.0625 and 0.75 to 1 - 0.5^3 / 2 =
        // 0.9375, with both branches giving 0.5 at 0.5.
        return value < 0.5F
            ? 4.0F * value * value * value
            : 1.0F - (float) Math.pow((-2.0F * value) + 2.0F, 3.0D) / 2.0F;
    }

    private static void beginRestore() {
        // Called with nothing running, it only resets state.
        if (!active && !restoring) {
            clear();
            return;
        }

        // While active, the larger of the last rendered weight and the weight for the current tick
        // is used, so a stop between FOV events doesn't begin the zoom-out lower than the view
        // shows; a call during restore starts a fresh countdown from the current weight.
        float startingWeight = active ? Math.max(currentZoomWeight, activeZoomWeight()) : currentZoomWeight;
        active = false;
        focusedEntityId = -1;
        ticksRemaining = 0;
        restoreStartWeight = startingWeight;

        // If no FOV was ever captured or the zoom had barely begun, there is nothing to ease back,
        // so everything resets immediately.
        if (savedBaseFov < 0.0D || restoreStartWeight <= 0.001F) {
            clear();
            return;
        }

        restoreTicksRemaining = activeRestoreTicks;
        restoring = true;
    }

    /**
     * Also restores the default ease lengths, so isActive returns false and neither handler does
     * anything until the next start.
     */
    private static void clear() {
        active = false;
        restoring = false;
        focusedEntityId = -1;
        ticksRemaining = 0;
        totalTicks = 0;
        restoreTicksRemaining = 0;
        activeEaseTicks = DEFAULT_FOV_EASE_TICKS;
        activeRestoreTicks = DEFAULT_FOV_RESTORE_TICKS;
        currentZoomWeight = 0.0F;
        restoreStartWeight = 0.0F;
        savedBaseFov = -1.0D;
    }
}
