/*
 * Server-side state machine for a seal. While idle, each tick looks for the nearest live base
 * entity in a box around the block, removes it and starts a 600-tick countdown; if the countdown
 * runs out, the seal fails. Breaking the seal in time calls completeBanish, which records a
 * permanent banishment, while failure strikes lightning, releases a chasing form, kills eligible
 * players and destroys the block. The resolved flag stops all further ticking after either
 * outcome. The captured flag, entity UUID and timer are written to and read from NBT.
 */
package com.pelsavel.theoneoutside.block.entity;

import com.pelsavel.theoneoutside.block.ModBlockEntities;
import com.pelsavel.theoneoutside.block.SealBlock;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;
import com.pelsavel.theoneoutside.event.TheOneOutsideEncounterDirector;
import com.pelsavel.theoneoutside.world.TheOneOutsideBanishment;

import java.util.Comparator;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class SealBlockEntity extends BlockEntity {
    /**
     * 20 ticks per second times 30 seconds gives 600 ticks; SealBlock also divides by this to
     * scale its analog output.
     */
    public static final int CAPTURE_TICKS = 20 * 30;

    /**
     * Added on every side of the block's unit box, so the capture search covers a 9x9x9 region
     * centred on the seal.
     */
    private static final double CAPTURE_RADIUS = 4.0D;
    private static final String CAPTURED_KEY = "Captured";
    private static final String CAPTURED_ENTITY_KEY = "CapturedEntity";
    private static final String TIMER_REMAINING_KEY = "TimerRemaining";

    private boolean captured;
    /**
     * Set by completeBanish or fail; once true, serverTick and completeBanish both return
     * immediately.
     */
    private boolean resolved;
    private UUID capturedEntityId;
    private int timerRemaining;

    public SealBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEAL_BLOCK.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SealBlockEntity seal) {
        // Ticking stops once the seal is resolved, and does nothing while the world is already
        // permanently banished.
        if (!(level instanceof ServerLevel serverLevel) || seal.resolved) {
            return;
        }

        if (TheOneOutsideBanishment.isPermanentlyBanished(serverLevel)) {
            return;
        }

        if (!seal.captured) {
            seal.tryCapture(serverLevel, pos, state);
            return;
        }

        // Decrements once per tick and marks the entity changed so the timer gets saved; starting
        // from 600, the seal fails on the 600th tick after the capture tick.
        seal.timerRemaining--;
        seal.m_6596_();

        if (seal.timerRemaining <= 0) {
            seal.fail(serverLevel, pos);
        }
    }

    public boolean isCaptured() {
        return captured;
    }

    public UUID getCapturedEntityId() {
        return capturedEntityId;
    }

    public int getTimerRemaining() {
        // Clamped so callers never see a negative count.
        return Math.max(0, timerRemaining);
    }

    public void completeBanish(Player breaker) {
        if (!(this.f_58857_ instanceof ServerLevel serverLevel) || !captured || resolved) {
            return;
        }

        // resolved is set before anything else, so the banishment runs at most once per seal.
        resolved = true;
        TheOneOutsideBanishment.permanentlyBanish(serverLevel, this.f_58858_);
        captured = false;
        capturedEntityId = null;
        timerRemaining = 0;
        m_6596_();
    }

    public static String debugInfoNear(ServerLevel level, BlockPos origin, double radius) {
        // The scanned cube is at least one block in each direction: a radius of 2.3 rounds up to 3
        // and scans a 7x7x7 cube, while the distance check still uses the exact 2.3 squared, 5.29.
        int blockRadius = Math.max(1, (int) Math.ceil(radius));
        SealBlockEntity nearestSeal = null;
        double nearestDistanceSqr = radius * radius;

        for (BlockPos checkPos : BlockPos.m_121940_(origin.m_7918_(-blockRadius, -blockRadius, -blockRadius), origin.m_7918_(blockRadius, blockRadius, blockRadius))) {
            if (!(level.m_7702_(checkPos) instanceof SealBlockEntity seal)) {
                continue;
            }

            double distanceSqr = checkPos.m_123331_(origin);
            // Seals inside the cube but beyond the radius are skipped; with <=, a later seal at a
            // tied distance replaces an earlier one.
            if (distanceSqr <= nearestDistanceSqr) {
                nearestDistanceSqr = distanceSqr;
                nearestSeal = seal;
            }
        }

        if (nearestSeal == null) {
            return "nearbySeal=none";
        }

        return "nearbySeal=pos=" + nearestSeal.m_58899_().m_123344_()
                + ", captured=" + nearestSeal.isCaptured()
                + ", timerRemainingTicks=" + nearestSeal.getTimerRemaining()
                + ", targetUuid=" + (nearestSeal.getCapturedEntityId() == null ? "none" : nearestSeal.getCapturedEntityId());
    }

    private void tryCapture(ServerLevel level, BlockPos pos, BlockState state) {
        AABB captureArea = new AABB(pos).m_82400_(CAPTURE_RADIUS);
        // Only living, not-removed base entities count, and the one nearest the block centre wins;
        // an empty result leaves the seal idle until the next tick.
        Optional<TheOneOutsideBaseEntity> target = level.m_6443_(TheOneOutsideBaseEntity.class, captureArea,
                        entity -> entity.m_6084_() && !entity.m_213877_()).stream()
                .min(Comparator.comparingDouble(entity -> entity.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D)));

        if (target.isEmpty()) {
            return;
        }

        TheOneOutsideBaseEntity oneOutside = target.get();
        captured = true;
        capturedEntityId = oneOutside.m_20148_();
        timerRemaining = CAPTURE_TICKS;
        // The entity's cleanup runs before m_146870_ is called on it, and only its UUID is kept
        // afterwards.
        oneOutside.forceCleanupForSealRemoval();
        oneOutside.m_146870_();
        // Writing CAPTURED into the block state is what lets SealBlock's drop, break-progress and
        // banish checks see the capture.
        level.m_7731_(pos, state.m_61124_(SealBlock.CAPTURED, true), 3);
        level.m_46796_(2003, pos, 0);
        m_6596_();
    }

    private void fail(ServerLevel level, BlockPos pos) {
        // resolved goes first so no later tick re-enters; lightning, player cleanup and the chaser
        // all come before the kills, and the block is destroyed last, after the fields are
        // cleared.
        resolved = true;
        TheOneOutsideBanishment.spawnLightning(level, pos);
        TheOneOutsideBanishment.cleanupPlayers(level);
        releaseChaser(level, pos);
        killValidPlayers(level);
        captured = false;
        capturedEntityId = null;
        timerRemaining = 0;
        m_6596_();
        level.m_46961_(pos, false);
    }

    private void releaseChaser(ServerLevel level, BlockPos pos) {
        // If the director returns null, no chaser spawns and the method stops here.
        TheOneOutsideBaseEntity released = TheOneOutsideEncounterDirector.createForm(level, TheOneOutsideBaseEntity.Form.CHASING);
        if (released == null) {
            return;
        }

        // Targets the nearest player that passes isValidFailureTarget; with no such player, the
        // chaser is set up in manual chasing mode instead.
        Optional<ServerPlayer> nearestPlayer = level.m_6907_().stream()
                .filter(this::isValidFailureTarget)
                .min(Comparator.comparingDouble(player -> player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D)));

        // Placed at the centre of the seal's column at the block's own Y, with zero yaw and pitch.
        released.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, 0.0F, 0.0F);
        if (nearestPlayer.isPresent()) {
            released.configureNatural(nearestPlayer.get());
        } else {
            released.configureManual(TheOneOutsideBaseEntity.Form.CHASING);
        }

        level.m_7967_(released);
    }

    private void killValidPlayers(ServerLevel level) {
        for (ServerPlayer player : level.m_6907_()) {
            if (!isValidFailureTarget(player)) {
                continue;
            }

            // Each eligible player is cleaned up before taking Float.MAX_VALUE damage; players who
            // fail the check are left untouched.
            TheOneOutsideBanishment.cleanupPlayer(player);
            player.f_19802_ = 0;
            player.m_6469_(level.m_269111_().m_269341_(), Float.MAX_VALUE);
        }
    }

    private boolean isValidFailureTarget(ServerPlayer player) {
        // Only living players count, excluding those for whom m_7500_ or m_5833_ returns true; the
        // same rule picks the chaser's target and the players to kill.
        return player.m_6084_() && !player.m_7500_() && !player.m_5833_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_(CAPTURED_KEY, captured);
        // The UUID is written only when present, and loading turns a missing key back into null.
        if (capturedEntityId != null) {
            tag.m_128362_(CAPTURED_ENTITY_KEY, capturedEntityId);
        }
        tag.m_128405_(TIMER_REMAINING_KEY, timerRemaining);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        captured = tag.m_128471_(CAPTURED_KEY);
        capturedEntityId = tag.m_128403_(CAPTURED_ENTITY_KEY) ? tag.m_128342_(CAPTURED_ENTITY_KEY) : null;
        // A missing timer key loads as 0.
        timerRemaining = tag.m_128441_(TIMER_REMAINING_KEY) ? tag.m_128451_(TIMER_REMAINING_KEY) : 0;
    }
}
