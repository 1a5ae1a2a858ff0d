/*
 * Runs the idle form each server tick. Outside a chase sequence it stays frozen and turns slowly
 * toward a found player. During a sequence it runs the intro, which triggers when the target looks
 * at its head after an arming delay, or on a random forced roll. Once triggered, it counts
 * sequence ticks through an animation delay, the animation duration and a total length. At the
 * total, it ends the player's chase focus and turns into the chaser.
 */
package com.pelsavel.theoneoutside.entity.custom;

import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;
import com.pelsavel.theoneoutside.event.TheOneOutsideAmbienceManager;
import com.pelsavel.theoneoutside.haunting.PlayerHauntingData;
import com.pelsavel.theoneoutside.network.ModMessages;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class TheOneOutsideIdleEntity extends TheOneOutsideBaseEntity {
    public TheOneOutsideIdleEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void serverTickForm() {
        super.serverTickForm();

        // Vanishing stops both the idle behaviour and the intro.
        if (this.isVanishing()) {
            return;
        }

        if (this.isChaseSequenceActive()) {
            this.tickChaseIntroSequence();
            return;
        }

        this.findTargetPlayer().ifPresent(player -> this.faceTarget(player, 4.0F));
        this.freezeInPlace();
    }

    private void tickChaseIntroSequence() {
        this.freezeInPlace();

        Optional<ServerPlayer> targetPlayer = this.findCinematicTargetPlayer();
        if (targetPlayer.isEmpty()) {
            // If the cinematic target is lost, the encounter ends instead of waiting for them.
            this.vanish();
            return;
        }

        ServerPlayer player = targetPlayer.get();
        // The entity turns at 16 once triggered and 8 while it waits.
        this.faceTarget(player, this.isCinematicTriggered() ? 16.0F : 8.0F);
        this.tickEncounterEffects(player);

        if (!this.isCinematicTriggered()) {
            // A look only counts after FACE_LOOK_ARM_DELAY_TICKS of life.
            boolean playerLookedAtFace = this.getLifeTicks() >= FACE_LOOK_ARM_DELAY_TICKS && this.isTargetLookingAtHead(player);
            if (playerLookedAtFace || this.shouldForcePreChaseWithoutLook(player)) {
                this.startCinematicPreChase(player);
            }
            return;
        }

        // The counter reads 1 on the first tick after the trigger, because startCinematicPreChase
        // reset it to 0.
        int sequenceTicks = this.getPreChaseSequenceTicks() + 1;
        this.setPreChaseSequenceTicks(sequenceTicks);

        if (!this.isPreChaseAnimationStarted() && sequenceTicks >= this.configuredPreChaseAnimationDelayTicks()) {
            this.setPreChaseAnimationStarted(true);
        }

        if (this.isPreChaseAnimationStarted()
                && !this.isPreChaseFinalPoseHeld()
                && sequenceTicks >= this.configuredPreChaseAnimationDelayTicks() + this.configuredPreChaseAnimationDurationTicks()) {
            this.setPreChaseFinalPoseHeld(true);
        }

        // For example, with delay 20, duration 40 and total 80, the animation starts at tick 20,
        // the final pose holds from tick 60, and the chase starts at tick 80.
        if (sequenceTicks >= this.configuredPreChaseTotalTicks()) {
            ModMessages.stopChaseFocus(player);
            this.finishChaseSequenceIntro();
            this.transitionToChaser();
        }
    }

    private void startCinematicPreChase(ServerPlayer player) {
        this.setCinematicTriggered(true);
        this.setPreChaseSequenceTicks(0);
        this.setPreChaseAnimationStarted(false);
        this.setPreChaseFinalPoseHeld(false);
        // The played flag stops a second trigger from repeating the sound.
        if (!this.isPreChaseSoundPlayed() && TheOneOutsideConfig.ENABLE_SOUNDS.get()) {
            TheOneOutsideAmbienceManager.playPreChaseOnce(this);
            this.setPreChaseSoundPlayed(true);
        }
        PlayerHauntingData.recordSeen(player);
        ModMessages.sendChaseFocus(player, this, this.configuredPreChaseTotalTicks());
    }

    private boolean shouldForcePreChaseWithoutLook(ServerPlayer player) {
        if (!TheOneOutsideConfig.CAN_FORCE_PRE_CHASE_WITHOUT_LOOK.get()
                || player.m_7500_()
                || player.m_5833_()
                || !player.m_6084_()
                || this.getForcedPreChaseDelayTicksForDebug() < 0
                || this.getLifeTicks() < this.getForcedPreChaseDelayTicksForDebug()
                || this.getLifeTicks() % 20 != 0) {
            return false;
        }

        // The forced trigger needs either sight of the player or a non-null path to them.
        if (!this.m_142582_(player) && this.m_21573_().m_6570_(player, 0) == null) {
            return false;
        }

        // For example, a chance of 0.05 per roll averages one trigger per 20 eligible rolls.
        return this.f_19796_.m_188500_() < TheOneOutsideConfig.FORCED_PRE_CHASE_CHANCE_PER_SECOND.get();
    }
}
