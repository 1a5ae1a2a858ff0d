/*
 * Runs a chasing monster's server-side behaviour each tick. After the base tick, it first checks
 * that the entity is still live and not vanishing, then picks its target player. It then works
 * through a fixed order of steps: face the player, refresh an effect on them, record the last
 * sighting, run the scream audio, measure whether it is stuck, repath, break obstacles, climb
 * walls and try an attack. Shared counters link these steps: the stuck count feeds repathing,
 * breaking and climbing, and a successful break resets it. The chase ends by vanishing when its
 * lifetime runs out, when it stays stuck too long, when the target is lost or after a kill. Each
 * of those endings stops the chase audio first.
 */
package com.pelsavel.theoneoutside.entity.custom;

import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;
import com.pelsavel.theoneoutside.event.TheOneOutsideAmbienceManager;
import com.pelsavel.theoneoutside.event.TheOneOutsideEncounterDirector;
import com.pelsavel.theoneoutside.haunting.PlayerHauntingData;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class TheOneOutsideChaserEntity extends TheOneOutsideBaseEntity {
    public static final int CHASE_SOUND_REPEAT_DELAY = 70;
    /**
     * The radius is 4.5 blocks, kept squared so it compares directly with squared distances.
     * Inside it, obstacle breaking needs neither a recent sighting nor the stuck threshold.
     */
    private static final double CLOSE_OBSTACLE_BREAK_DISTANCE_SQR = 4.5D * 4.5D;
    /**
     * This outer radius is 8.5 blocks, or 72.25 squared. Breaking is only considered here if the
     * target was seen recently, and beyond 4.5 blocks it still also needs the stuck threshold.
     */
    private static final double RECENT_SIGHT_OBSTACLE_BREAK_DISTANCE_SQR = 8.5D * 8.5D;
    /**
     * This window is measured in lifeTicks since the last sighting.
     */
    private static final int RECENT_TARGET_VISIBLE_TICKS = 50;
    /**
     * The probe shifts the bounding box this far toward the target when testing for a wall.
     */
    private static final double WALL_CLIMB_PROBE_DISTANCE = 0.34D;
    private static final double WALL_CLIMB_FORWARD_PUSH = 0.09D;
    /**
     * It is reset to -1 whenever the scream stops. Otherwise it holds what
     * playChaseScreamWithCooldown last returned, and that value is passed back in on the next
     * tick.
     */
    private int chaseScreamCooldown = -1;
    private int obstacleBreakCooldown;
    private int chaseStuckTicks;
    private int chaseAttackCooldown;
    /**
     * It starts far in the past so nothing counts as recently seen before the first sighting: at
     * lifeTicks 0 the gap is 10000, which exceeds 50.
     */
    private int lastTargetVisibleTick = -10000;
    private double lastChaseX;
    private double lastChaseZ;
    /**
     * This stays false until the first stuck check stores a position, so that first tick never
     * counts as stalling.
     */
    private boolean hasLastChasePosition;

    public TheOneOutsideChaserEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        // The lifetime starts at the configured minimum; copyEncounterDataFrom later rerolls it
        // within the configured range.
        this.maxLifeTicks = configuredChaseMinDuration();
        this.applyChaseMovementSpeed();
    }

    @Override
    protected void serverTickForm() {
        super.serverTickForm();

        // Nothing below may run on a removed, dead or vanishing entity, or it would restart audio and
        // blindness after cleanup.
        if (this.m_213877_() || !this.m_6084_() || this.isVanishing()) {
            return;
        }

        // The speed is reapplied every tick, so a changed config value reaches an entity that is
        // already alive.
        this.applyChaseMovementSpeed();

        // Debug spawns are exempt from this check and from the lifetime and stuck endings below.
        if (!this.isDebugSpawned() && this.shouldVanishFromLight()) {
            this.vanish();
            return;
        }

        // Cooldowns tick down before any step reads them, so an action that sets a cooldown of N
        // can fire again exactly N ticks later.
        this.tickChaseCooldowns();

        Optional<ServerPlayer> targetPlayer = this.findChaseTargetPlayer();
        if (targetPlayer.isEmpty()) {
            // With no target the chase ends here, and none of the steps below run without a
            // player.
            this.endChaseWithoutValidTarget();
            return;
        }

        ServerPlayer player = targetPlayer.get();
        this.faceTarget(player, 18.0F);
        this.tickEncounterEffects(player);
        this.refreshChaseBlindness(player);
        // Visibility is recorded before obstacle breaking, so the break check already sees this
        // tick's sighting.
        this.updateTargetVisibility(player);
        this.tickChaseScream(player);
        // The stuck state updates before navigation, breaking and climbing, because all three read
        // chaseStuckTicks in this same tick.
        this.tickStuckState(player);
        this.tickChaseNavigation(player);
        this.tickObstacleBreaking(player);
        this.tickWallClimbing(player);
        this.tickChaseAttack(player);

        // Outliving the full lifetime is recorded as a survived chase. The stuck ending below
        // records nothing.
        if (!this.isDebugSpawned() && this.lifeTicks >= this.maxLifeTicks) {
            TheOneOutsideEncounterDirector.recordChaseSurvived(player);
            this.vanish();
        } else if (!this.isDebugSpawned() && this.chaseStuckTicks >= TheOneOutsideConfig.CHASE_MAX_STUCK_TICKS.get()) {
            this.vanish();
        }
    }

    @Override
    protected void copyEncounterDataFrom(TheOneOutsideBaseEntity old) {
        super.copyEncounterDataFrom(old);
        int min = this.configuredChaseMinDuration();
        int max = this.configuredChaseMaxDuration();
        // The lifetime is min plus a random draw bounded by max - min + 1. For example, with min
        // 200 and max 400 the bound is 201.
        this.maxLifeTicks = min + this.f_19796_.m_188503_(max - min + 1);
        this.applyChaseMovementSpeed();
    }

    @Override
    public void vanish() {
        // Audio stops before the base vanish runs, so every ending that goes through vanish
        // silences the chase.
        this.stopChaseAudio();
        super.vanish();
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Audio is also stopped on removal, which does not have to pass through vanish.
        if (!this.m_9236_().f_46443_) {
            this.stopChaseAudio();
        }
        super.m_142687_(reason);
    }

    private void applyChaseMovementSpeed() {
        AttributeInstance movementSpeed = this.m_21051_(Attributes.f_22279_);
        // An entity without this attribute is left unchanged.
        if (movementSpeed == null) {
            return;
        }

        double configuredSpeed = this.configuredChaseMovementSpeed();
        // The value is written only when it differs by more than 0.0001, so an unchanged config
        // does not rewrite the attribute every tick.
        if (Math.abs(movementSpeed.m_22115_() - configuredSpeed) > 0.0001D) {
            movementSpeed.m_22100_(configuredSpeed);
        }
    }

    private Optional<ServerPlayer> findChaseTargetPlayer() {
        // An assigned target id takes priority. If that player cannot be found, the empty result
        // is returned without falling back to the general search.
        if (this.getTargetPlayerId() != null) {
            return this.findAssignedTargetPlayer();
        }
        return this.findTargetPlayer();
    }

    private void tickChaseScream(ServerPlayer player) {
        // When the conditions fail, the scream stops for this player and the cooldown resets to
        // -1, so it starts fresh once the conditions hold again.
        if (!this.shouldPlayChaseScream(player)) {
            this.stopChaseAudioForTarget(player);
            this.chaseScreamCooldown = -1;
            return;
        }

        this.chaseScreamCooldown = TheOneOutsideAmbienceManager.playChaseScreamWithCooldown(this, this.chaseScreamCooldown);
    }

    private boolean shouldPlayChaseScream(ServerPlayer player) {
        return this.m_6084_()
                && !this.m_213877_()
                && this.getForm() == Form.CHASING
                && !this.isVanishing()
                && this.isValidTarget(player)
                && this.getTargetPlayerId() != null
                && player.m_20148_().equals(this.getTargetPlayerId());
    }

    private void refreshChaseBlindness(ServerPlayer player) {
        if (!this.shouldRefreshChaseBlindness(player)) {
            return;
        }

        int refreshTicks = TheOneOutsideConfig.CHASE_BLINDNESS_REFRESH_TICKS.get();
        MobEffectInstance existing = player.m_21124_(MobEffects.f_19610_);
        // The effect is topped up only when it is missing or has refreshTicks or fewer remaining.
        // For example, with refreshTicks 40 it is reset to 60 whenever it falls to 40 or below.
        if (existing == null || existing.m_19557_() <= refreshTicks) {
            player.m_147207_(new MobEffectInstance(MobEffects.f_19610_, refreshTicks + 20, 0, false, false, false), this);
        }
    }

    private boolean shouldRefreshChaseBlindness(ServerPlayer player) {
        return TheOneOutsideConfig.ENABLE_CHASE_BLINDNESS.get()
                && this.getForm() == Form.CHASING
                && !this.isVanishing()
                && this.isValidTarget(player)
                && this.getTargetPlayerId() != null
                && player.m_20148_().equals(this.getTargetPlayerId());
    }

    private void tickChaseCooldowns() {
        if (this.obstacleBreakCooldown > 0) {
            this.obstacleBreakCooldown--;
        }
        if (this.chaseAttackCooldown > 0) {
            this.chaseAttackCooldown--;
        }
    }

    private void updateTargetVisibility(ServerPlayer player) {
        if (this.m_142582_(player)) {
            // The sighting is stamped in lifeTicks, the same clock the recent-sight window
            // compares against.
            this.lastTargetVisibleTick = this.lifeTicks;
        }
    }

    private void tickStuckState(ServerPlayer player) {
        if (!this.hasLastChasePosition) {
            this.lastChaseX = this.m_20185_();
            this.lastChaseZ = this.m_20189_();
            this.hasLastChasePosition = true;
            return;
        }

        // Only horizontal movement is measured, so a climb would look stalled; for that reason the
        // climbing branch drains the counter instead of adding to it.
        double deltaX = this.m_20185_() - this.lastChaseX;
        double deltaZ = this.m_20189_() - this.lastChaseZ;
        double movedSqr = deltaX * deltaX + deltaZ * deltaZ;
        // 6.25 is 2.5 blocks squared. Closer than that, standing still is expected and does not
        // count as stuck.
        boolean shouldBeMoving = this.m_20280_(player) > 6.25D;

        // Climbing removes 5 per tick, real progress removes 3, and a stalled tick adds 1. For
        // example, from 10, one climbing tick leaves 5 and one moving tick leaves 7.
        if (this.isWallClimbing()) {
            this.chaseStuckTicks = Math.max(0, this.chaseStuckTicks - 5);
        } else if (shouldBeMoving && movedSqr < 0.0025D) {
            this.chaseStuckTicks++;
        } else {
            this.chaseStuckTicks = Math.max(0, this.chaseStuckTicks - 3);
        }

        this.lastChaseX = this.m_20185_();
        this.lastChaseZ = this.m_20189_();
    }

    private void tickChaseNavigation(ServerPlayer player) {
        int repathTicks = TheOneOutsideConfig.CHASE_STUCK_REPATH_TICKS.get();
        // Once the count passes the repath threshold, the path is dropped and rebuilt every 20
        // ticks. Otherwise a path is requested every 8 ticks, or whenever the navigation check
        // passes, so the entity keeps up with a moving player.
        if (this.chaseStuckTicks >= repathTicks && this.f_19797_ % 20 == 0) {
            this.m_21573_().m_26573_();
            this.m_21573_().m_5624_(player, this.configuredChaseSpeed());
        } else if (this.m_21573_().m_26571_() || this.f_19797_ % 8 == 0) {
            this.m_21573_().m_5624_(player, this.configuredChaseSpeed());
        }
    }

    private void tickObstacleBreaking(ServerPlayer player) {
        if (this.obstacleBreakCooldown > 0 || !this.canAttemptObstacleBreak(player)) {
            return;
        }

        boolean closeObstacleAllowed = this.m_20280_(player) <= CLOSE_OBSTACLE_BREAK_DISTANCE_SQR;
        // Even within the recent-sight range, beyond 4.5 blocks a break waits until the stuck
        // count reaches the repath threshold. For example, at 6 blocks with a fresh sighting it
        // still waits.
        boolean stuckObstacleAllowed = this.chaseStuckTicks >= TheOneOutsideConfig.CHASE_STUCK_REPATH_TICKS.get();
        if (!closeObstacleAllowed && !stuckObstacleAllowed) {
            return;
        }

        this.findBreakableObstacle(player).ifPresent(this::breakObstacle);
    }

    private void tickWallClimbing(ServerPlayer player) {
        if (!this.canWallClimb(player)) {
            this.setWallClimbing(false);
            return;
        }

        Vec3 direction = this.horizontalDirectionTo(player);
        // A wall counts when the entity's horizontal collision flag is set or the probe ahead is
        // blocked.
        boolean wallAhead = this.f_19862_ || this.hasSolidWallAhead(direction);
        boolean targetAbove = player.m_20186_() > this.m_20186_() + 1.2D;
        boolean stuckAgainstWall = this.chaseStuckTicks >= 5;

        // A wall alone is not enough: the target must also be more than 1.2 blocks higher, or the
        // stuck count must be 5 or more, or the entity must be off the ground.
        if (!wallAhead || (!targetAbove && !stuckAgainstWall && this.m_20096_())) {
            this.setWallClimbing(false);
            return;
        }

        // The box one step above must be clear, so the entity does not climb into a ceiling.
        if (!this.hasVerticalClimbClearance()) {
            this.setWallClimbing(false);
            return;
        }

        this.setWallClimbing(true);
        this.f_19789_ = 0.0F;

        double climbSpeed = TheOneOutsideConfig.CHASE_WALL_CLIMB_SPEED.get();
        Vec3 movement = this.m_20184_();
        // Upward speed is at least the climb speed, and any faster rise is kept. Only 15% of the
        // horizontal speed is kept, and a 0.09 push toward the target is added so the entity stays
        // against the wall.
        this.m_20334_(
                direction.f_82479_ * WALL_CLIMB_FORWARD_PUSH + movement.f_82479_ * 0.15D,
                Math.max(movement.f_82480_, climbSpeed),
                direction.f_82481_ * WALL_CLIMB_FORWARD_PUSH + movement.f_82481_ * 0.15D
        );
    }

    private boolean canWallClimb(ServerPlayer player) {
        return TheOneOutsideConfig.ENABLE_CHASE_WALL_CLIMBING.get()
                && this.getForm() == Form.CHASING
                && !this.isVanishing()
                && this.isValidTarget(player)
                && this.getTargetPlayerId() != null
                && player.m_20148_().equals(this.getTargetPlayerId());
    }

    private boolean hasSolidWallAhead(Vec3 direction) {
        // The box is moved 0.34 toward the target and trimmed by 0.06 on each side and 0.25 at top
        // and bottom, so the floor under the entity does not count as a wall. The wall exists when
        // that box is not free.
        AABB probe = this.m_20191_()
                .m_82383_(direction.m_82490_(WALL_CLIMB_PROBE_DISTANCE))
                .m_82377_(-0.06D, -0.25D, -0.06D);
        return !this.m_9236_().m_45756_(this, probe);
    }

    private boolean hasVerticalClimbClearance() {
        // The box is lifted by one tick of climb speed plus 0.18 and trimmed slightly. Climbing is
        // allowed only if this box is free.
        AABB upwardProbe = this.m_20191_()
                .m_82386_(0.0D, TheOneOutsideConfig.CHASE_WALL_CLIMB_SPEED.get() + 0.18D, 0.0D)
                .m_82377_(-0.08D, -0.12D, -0.08D);
        return this.m_9236_().m_45756_(this, upwardProbe);
    }

    private Vec3 horizontalDirectionTo(ServerPlayer player) {
        Vec3 toTarget = player.m_20182_().m_82546_(this.m_20182_());
        Vec3 horizontal = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
        // When the target is almost straight above or below, the facing yaw is used instead, so
        // the result is never a zero vector.
        if (horizontal.m_82556_() > 0.001D) {
            return horizontal.m_82541_();
        }

        // Degrees are converted to radians here.
        float yawRadians = this.m_146908_() * 0.017453292F;
        return new Vec3(-Math.sin(yawRadians), 0.0D, Math.cos(yawRadians)).m_82541_();
    }

    private void tickChaseAttack(ServerPlayer player) {
        if (this.chaseAttackCooldown > 0 || !this.canAttackTarget(player)) {
            return;
        }

        // The cooldown is set before the damage, so a hit that does not kill still waits the full
        // cooldown.
        this.chaseAttackCooldown = TheOneOutsideConfig.CHASE_ATTACK_COOLDOWN_TICKS.get();
        player.f_19802_ = 0;
        player.m_6469_(
                this.m_269291_().m_269333_(this),
                TheOneOutsideConfig.CHASE_ONE_SHOT_DAMAGE.get().floatValue()
        );

        // If the hit leaves the player dead, the failed chase is recorded and the chase ends
        // immediately.
        if (!player.m_6084_()) {
            PlayerHauntingData.recordChaseFailed(player);
            this.endChaseAfterKill(player);
        }
    }

    private boolean canAttackTarget(ServerPlayer player) {
        if (this.getForm() != Form.CHASING || !this.isValidTarget(player) || this.isVanishing()) {
            return false;
        }

        double range = TheOneOutsideConfig.CHASE_ATTACK_RANGE.get();
        // The squared distance is compared with range squared, and the sight check must also pass.
        // For example, range 3 allows a squared distance of up to 9.
        return this.m_20280_(player) <= range * range && this.m_142582_(player);
    }

    public void endChaseAfterKill(ServerPlayer killedPlayer) {
        // The attack cooldown is raised to at least the configured value, so no further hit can
        // land before the vanish completes.
        this.chaseAttackCooldown = Math.max(this.chaseAttackCooldown, TheOneOutsideConfig.CHASE_ATTACK_COOLDOWN_TICKS.get());
        this.stopChaseAudioForTarget(killedPlayer);
        TheOneOutsideAmbienceManager.stopChaseScreamNear(this);
        this.clearTargetPlayer();
        this.clearChaseSequence();
        this.freezeInPlace();
        this.vanish();
    }

    private void endChaseWithoutValidTarget() {
        // This runs when no target is found. If the stored target can still be found but is dead,
        // the chase is recorded as failed before cleanup.
        this.findTargetPlayerForCleanup()
                .filter(player -> !player.m_6084_())
                .ifPresent(PlayerHauntingData::recordChaseFailed);
        this.stopChaseAudio();
        this.clearTargetPlayer();
        this.clearChaseSequence();
        this.freezeInPlace();
        this.vanish();
    }

    private void stopChaseAudio() {
        this.chaseScreamCooldown = -1;
        TheOneOutsideAmbienceManager.stopChaseScreamNear(this);
        this.stopChaseAudioForStoredTarget();
    }

    @Override
    protected void stopChaseAudioForTarget(ServerPlayer target) {
        super.stopChaseAudioForTarget(target);
        TheOneOutsideAmbienceManager.stopChaseScreamForPlayer(target);
        // The effect is removed as well, so stopping chase audio for a player also clears the
        // effect this entity keeps refreshing.
        target.m_21195_(MobEffects.f_19610_);
    }

    private boolean canAttemptObstacleBreak(ServerPlayer player) {
        double distanceSqr = this.m_20280_(player);
        if (distanceSqr <= CLOSE_OBSTACLE_BREAK_DISTANCE_SQR) {
            return true;
        }

        // For example, if the target was last seen at lifeTicks 100, the target counts as recently
        // seen through lifeTicks 150.
        boolean recentlySawTarget = this.lifeTicks - this.lastTargetVisibleTick <= RECENT_TARGET_VISIBLE_TICKS;
        return distanceSqr <= RECENT_SIGHT_OBSTACLE_BREAK_DISTANCE_SQR && recentlySawTarget;
    }

    private Optional<BlockPos> findBreakableObstacle(ServerPlayer player) {
        Vec3 toTarget = player.m_20182_().m_82546_(this.m_20182_());
        // A target at the same spot gives no direction to search along.
        if (toTarget.m_82556_() < 0.001D) {
            return Optional.empty();
        }

        Vec3 direction = toTarget.m_82541_();
        Set<BlockPos> checked = new HashSet<>();
        BlockPos bestPos = null;
        double bestDistanceSqr = Double.MAX_VALUE;

        // The search checks three centres, 0, 1 and 2 blocks toward the target. Each covers a 3x3
        // area three blocks high starting at the entity's feet, and the breakable block nearest
        // the entity wins.
        for (int step = 0; step <= 2; step++) {
            BlockPos center = BlockPos.m_274561_(
                    this.m_20185_() + direction.f_82479_ * step,
                    this.m_20186_(),
                    this.m_20189_() + direction.f_82481_ * step
            );

            for (BlockPos mutablePos : BlockPos.m_121940_(center.m_7918_(-1, 0, -1), center.m_7918_(1, 2, 1))) {
                // The iterator reuses one mutable position, so it is copied before being stored.
                BlockPos pos = mutablePos.m_7949_();
                // Neighbouring centres overlap, so each position is checked only once.
                if (!checked.add(pos)) {
                    continue;
                }

                Vec3 toBlock = Vec3.m_82512_(pos).m_82546_(this.m_20182_());
                // Blocks to the side or behind are skipped: the cosine between the block direction
                // and the target direction must reach 0.15, which is about 81 degrees.
                if (toBlock.m_82556_() > 0.001D && toBlock.m_82541_().m_82526_(direction) < 0.15D) {
                    continue;
                }

                BlockState state = this.m_9236_().m_8055_(pos);
                if (!this.canBreakObstacle(state)) {
                    continue;
                }

                double distanceSqr = this.m_20238_(Vec3.m_82512_(pos));
                if (distanceSqr < bestDistanceSqr) {
                    bestDistanceSqr = distanceSqr;
                    bestPos = pos;
                }
            }
        }

        return Optional.ofNullable(bestPos);
    }

    private void breakObstacle(BlockPos pos) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The block state is read again from the server level before breaking.
        BlockState state = serverLevel.m_8055_(pos);
        if (!this.canBreakObstacle(state)) {
            return;
        }

        serverLevel.m_46953_(pos, false, this);
        // The door's other half comes from its half property: a lower half also breaks the block
        // above it, and an upper half breaks the block below it.
        if (this.isDoorBlock(state) && state.m_61138_(DoorBlock.f_52730_)) {
            BlockPos otherHalfPos = state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER
                    ? pos.m_7494_()
                    : pos.m_7495_();
            BlockState otherHalf = serverLevel.m_8055_(otherHalfPos);
            if (this.isDoorBlock(otherHalf)) {
                serverLevel.m_46953_(otherHalfPos, false, this);
            }
        }

        // After a successful break, the stuck count resets and navigation stops, so the next tick
        // repaths through the opening.
        this.obstacleBreakCooldown = TheOneOutsideConfig.CHASE_BREAK_COOLDOWN_TICKS.get();
        this.chaseStuckTicks = 0;
        this.m_21573_().m_26573_();
    }

    private boolean canBreakObstacle(BlockState state) {
        return this.isBreakableDoor(state)
                || this.isBreakableTrapdoor(state)
                || state.m_204336_(BlockTags.f_13035_)
                || (TheOneOutsideConfig.ALLOW_BREAK_WINDOWS.get() && this.isWindowBlock(state));
    }

    private boolean isBreakableDoor(BlockState state) {
        if (!TheOneOutsideConfig.ALLOW_BREAK_DOORS.get() || !this.isDoorBlock(state)) {
            return false;
        }

        // Among doors, f_50166_ is breakable only when ALLOW_BREAK_IRON_DOORS is on.
        return !state.m_60713_(Blocks.f_50166_) || TheOneOutsideConfig.ALLOW_BREAK_IRON_DOORS.get();
    }

    private boolean isBreakableTrapdoor(BlockState state) {
        return TheOneOutsideConfig.ALLOW_BREAK_TRAPDOORS.get()
                && (state.m_204336_(BlockTags.f_13036_) || state.m_60734_() instanceof TrapDoorBlock);
    }

    private boolean isDoorBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_13103_) || state.m_60734_() instanceof DoorBlock;
    }

    private boolean isWindowBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50058_)
                || state.m_60713_(Blocks.f_50185_)
                || state.m_60734_() instanceof AbstractGlassBlock
                || state.m_60734_() instanceof StainedGlassPaneBlock;
    }

    public int getChaseStuckTicks() {
        return this.chaseStuckTicks;
    }

    public int getObstacleBreakCooldown() {
        return this.obstacleBreakCooldown;
    }

    @Override
    public int getChaseAttackCooldown() {
        return this.chaseAttackCooldown;
    }

    @Override
    public int getChaseScreamCooldown() {
        return this.chaseScreamCooldown;
    }

    @Override
    public boolean canPlayChaseScream() {
        // These three getters repeat the target lookup and the same checks the tick uses, and they
        // return false when there is no target.
        return this.findChaseTargetPlayer().map(this::shouldPlayChaseScream).orElse(false);
    }

    @Override
    public boolean isChaseBlindnessRefreshing() {
        return this.findChaseTargetPlayer().map(this::shouldRefreshChaseBlindness).orElse(false);
    }

    @Override
    public boolean canOneShotTarget() {
        return this.findChaseTargetPlayer().map(this::canAttackTarget).orElse(false);
    }

    public boolean hasRecentlySeenTarget() {
        // This uses the same 50-tick window as canAttemptObstacleBreak.
        return this.lifeTicks - this.lastTargetVisibleTick <= RECENT_TARGET_VISIBLE_TICKS;
    }
}
