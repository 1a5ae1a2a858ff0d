/*
 * Runs the pre-chase form's server tick. After the base tick, and unless it is vanishing, it holds
 * still and turns toward any target while applying encounter effects. It plays its sound once when
 * sounds are enabled and sets animation flags at configured tick thresholds. Unless debug-spawned,
 * it hands off to the chaser once lifeTicks reaches the configured total.
 */
package com.pelsavel.theoneoutside.entity.custom;

import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;
import com.pelsavel.theoneoutside.event.TheOneOutsideAmbienceManager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class TheOneOutsidePreChaseEntity extends TheOneOutsideBaseEntity {
    public TheOneOutsidePreChaseEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        // Uses the same total as the handoff check, so lifetime and chase start line up.
        maxLifeTicks = configuredPreChaseTotalTicks();
    }

    @Override
    protected void serverTickForm() {
        super.serverTickForm();

        if (isVanishing()) {
            return;
        }

        freezeInPlace();

        findTargetPlayer().ifPresent(player -> {
            faceTarget(player, 12.0F);
            tickEncounterEffects(player);
        });

        if (!isPreChaseSoundPlayed() && TheOneOutsideConfig.ENABLE_SOUNDS.get()) {
            TheOneOutsideAmbienceManager.playPreChaseOnce(this);
            setPreChaseSoundPlayed(true);
        }

        if (!isPreChaseAnimationStarted() && lifeTicks >= configuredPreChaseAnimationDelayTicks()) {
            setPreChaseAnimationStarted(true);
        }

        // With a delay of 20 and a duration of 40, the final pose is held from tick 60.
        if (isPreChaseAnimationStarted() && !isPreChaseFinalPoseHeld()
                && lifeTicks >= configuredPreChaseAnimationDelayTicks() + configuredPreChaseAnimationDurationTicks()) {
            setPreChaseFinalPoseHeld(true);
        }

        if (!isDebugSpawned() && lifeTicks >= configuredPreChaseTotalTicks()) {
            transitionToChaser();
        }
    }
}
