/*
 * Runs the stalker form's server tick. It vanishes in light, freezes with no target, or faces the
 * target, applies effects and logs the first time it is looked at. A too-close target makes it
 * vanish early. At the end of its life it ends the stalk by turning into pre-chase, becoming a
 * block stalker, or vanishing, weighted by haunting stage. Distance stalkers also sidestep now and
 * then through the navigation, paced by a cooldown.
 */
package com.pelsavel.theoneoutside.entity.custom;

import com.pelsavel.theoneoutside.haunting.PlayerHauntingData;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class TheOneOutsideStalkerEntity extends TheOneOutsideBaseEntity {
    private static final int STALK_SHIFT_COOLDOWN_MIN = 120;
    private static final int STALK_SHIFT_COOLDOWN_RANDOM = 160;
    private static final double STALK_SHIFT_SPEED = 0.42;
    private static final double DISTANCE_STALK_TO_BLOCK_CHANCE = 0.45;
    private static final double STAGE_3_STALK_TO_PRE_CHASE_CHANCE = 0.04;
    private static final double STAGE_4_STALK_TO_PRE_CHASE_CHANCE = 0.08;
    /**
     * Set at most once, on the first tick the target looks at this entity; finishNaturalStalk
     * counts it as ignored if still false.
     */
    private boolean countedSeen;
    /**
     * Ticks left before the next sidestep attempt; it only counts down while the navigation check
     * passes.
     */
    private int stalkShiftCooldown;

    public TheOneOutsideStalkerEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void serverTickForm() {
        super.serverTickForm();

        if (isVanishing()) {
            return;
        }

        // Debug-spawned entities ignore light so they stay for inspection.
        if (!isDebugSpawned() && shouldVanishFromLight()) {
            vanish();
            return;
        }

        Optional<ServerPlayer> target = findTargetPlayer();

        if (target.isEmpty()) {
            freezeInPlace();
            return;
        }

        ServerPlayer player = target.get();
        // The block form turns 10 per call, twice the distance form's 5.
        faceTarget(player, getForm() == Form.STALKING_BLOCK ? 10.0F : 5.0F);
        tickEncounterEffects(player);
        // A false result means no move is under way, so the entity is pinned in place.
        if (!tickStalkShift(player)) {
            freezeInPlace();
        }
        recordSighting(player);

        if (shouldVanishBecauseTargetApproached(player)) {
            vanish();
        } else if (!isDebugSpawned() && lifeTicks >= maxLifeTicks) {
            finishNaturalStalk(player);
        }
    }

    private boolean shouldVanishBecauseTargetApproached(ServerPlayer player) {
        double distanceSqr = m_20280_(player);
        double emergencyDistance = configuredStalkingEmergencyVanishDistance();

        if (distanceSqr <= emergencyDistance * emergencyDistance) {
            return true;
        }

        double tooCloseDistance = configuredStalkingTooCloseDistance();
        // The emergency radius always triggers. The larger too-close radius spares debug-spawned
        // entities for their first 40 ticks.
        return distanceSqr <= tooCloseDistance * tooCloseDistance && (!isDebugSpawned() || lifeTicks > 40);
    }

    private void recordSighting(ServerPlayer player) {
        if (!countedSeen && isTargetLookingAtMe(player)) {
            countedSeen = true;
            PlayerHauntingData.recordSeen(player);
        }
    }

    private void finishNaturalStalk(ServerPlayer player) {
        if (!countedSeen) {
            PlayerHauntingData.recordIgnored(player);
        }

        int stage = PlayerHauntingData.stage(player);

        // The pre-chase roll comes first, at 4% for stage 3 and 8% for stage 4 and up, so it beats
        // the block swap.
        if (stage >= 3 && f_19796_.m_188500_() < stalkToPreChaseChance(stage)) {
            transitionToPreChase();
            return;
        }

        // Otherwise, from stage 2, a distance stalker becomes a block stalker 45% of the time;
        // every other case vanishes.
        if (stage >= 2 && getForm() == Form.STALKING_DISTANCE && f_19796_.m_188500_() < DISTANCE_STALK_TO_BLOCK_CHANCE) {
            spawnReplacementForm(Form.STALKING_BLOCK);
            return;
        }

        vanish();
    }

    private double stalkToPreChaseChance(int stage) {
        if (stage >= 4) {
            return STAGE_4_STALK_TO_PRE_CHASE_CHANCE;
        }

        return STAGE_3_STALK_TO_PRE_CHASE_CHANCE;
    }

    private boolean tickStalkShift(ServerPlayer player) {
        if (isDebugSpawned() || getForm() != Form.STALKING_DISTANCE || !(m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        // Returns true without touching the cooldown, so the caller does not freeze the entity.
        if (!m_21573_().m_26571_()) {
            return true;
        }

        if (stalkShiftCooldown > 0) {
            stalkShiftCooldown--;
            return false;
        }

        // The cooldown is reset before the distance and chance checks, so a rejected attempt still
        // waits a full cooldown.
        stalkShiftCooldown = STALK_SHIFT_COOLDOWN_MIN + f_19796_.m_188503_(STALK_SHIFT_COOLDOWN_RANDOM + 1);
        double tooCloseDistance = configuredStalkingTooCloseDistance();

        // Four times the squared radius equals twice the radius, so with a too-close distance of 8
        // there is no sidestep within 16.
        if (m_20280_(player) <= tooCloseDistance * tooCloseDistance * 4.0 || f_19796_.m_188501_() > 0.35F) {
            return false;
        }

        return findStalkShiftPosition(level, player).map(pos -> {
            breakLeavesForStalkShift(level, pos);
            m_21573_().m_26519_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, STALK_SHIFT_SPEED);
            return true;
        }).orElse(false);
    }

    private Optional<BlockPos> findStalkShiftPosition(ServerLevel level, ServerPlayer player) {
        Vec3 awayFromPlayer = m_20182_().m_82546_(player.m_20182_());

        // Guards the normalize below against a near-zero vector when the two overlap.
        if (awayFromPlayer.m_82556_() < 0.001) {
            return Optional.empty();
        }

        awayFromPlayer = awayFromPlayer.m_82541_();

        Vec3 side = new Vec3(-awayFromPlayer.f_82481_, 0.0, awayFromPlayer.f_82479_);

        // A random sign flip picks which side to step toward.
        if (f_19796_.m_188499_()) {
            side = side.m_82490_(-1.0);
        }

        int currentBrightness = level.m_46803_(m_20183_());

        // Tries sideways offsets of 2, 3 and 4, each one step further from the player, and takes
        // the first valid one.
        for (int distance = 2; distance <= 4; distance++) {
            BlockPos candidate = BlockPos.m_274561_(
                    m_20185_() + side.f_82479_ * distance + awayFromPlayer.f_82479_,
                    m_20186_(),
                    m_20189_() + side.f_82481_ * distance + awayFromPlayer.f_82481_
            );

            if (isValidStalkShiftPosition(level, candidate, currentBrightness)) {
                return Optional.of(candidate);
            }
        }

        return Optional.empty();
    }

    private boolean isValidStalkShiftPosition(ServerLevel level, BlockPos pos, int currentBrightness) {
        BlockState state = level.m_8055_(pos);
        BlockState above = level.m_8055_(pos.m_7494_());

        // The cell and the cell above must each pass the state check or carry the tag, and the
        // cell below must pass its check. Brightness may be at most max(8, current+1), so current
        // 3 allows 8 and current 10 allows 11.
        return (state.m_60795_() || state.m_204336_(BlockTags.f_13035_))
                && (above.m_60795_() || above.m_204336_(BlockTags.f_13035_))
                && level.m_8055_(pos.m_7495_()).m_280555_()
                && level.m_46803_(pos) <= Math.max(8, currentBrightness + 1);
    }

    private void breakLeavesForStalkShift(ServerLevel level, BlockPos pos) {
        breakLeaf(level, pos);
        breakLeaf(level, pos.m_7494_());
    }

    private void breakLeaf(ServerLevel level, BlockPos pos) {
        if (level.m_8055_(pos).m_204336_(BlockTags.f_13035_)) {
            // Only blocks with the tag are removed, so the path stays open without harming other
            // blocks.
            level.m_46953_(pos, false, this);
        }
    }
}
