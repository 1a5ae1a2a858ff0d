/*
 * Implements a hostile creature whose behaviour is split across five entity types, one per Form.
 * The entity never changes type in place: spawnReplacementForm creates an entity of the new form,
 * copies the encounter state into it, places it and calls m_146870_ on the old one. getForm maps
 * the running type back to a Form. Target tracking keeps targetPlayerId mirrored into a synced
 * Optional, plus an unsynced cinematicTargetId that exists only while a chase sequence runs from
 * beginChaseSequenceWaiting until finishChaseSequenceIntro or clearChaseSequence. Static
 * configured* helpers clamp config values, and save/load round-trips the fields and synced flags.
 */
package com.pelsavel.theoneoutside.entity.custom;

import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;
import com.pelsavel.theoneoutside.entity.ModEntities;
import com.pelsavel.theoneoutside.event.TheOneOutsideAmbienceManager;
import com.pelsavel.theoneoutside.network.ModMessages;
import com.pelsavel.theoneoutside.world.BlessedCrossProtection;

import java.util.Comparator;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Abstract base for every form. Per-tick work enters through serverTickForm, which is protected
 * and may be extended; it only handles difficulty and the vanish countdown.
 */
public abstract class TheOneOutsideBaseEntity extends Monster {
    /**
     * Compared against m_20280_ as WATCH_RANGE * WATCH_RANGE (85 squared = 7225). In
     * isTargetLookingAtHead it is compared to a plain vector length instead.
     */
    public static final double WATCH_RANGE = 85.0D;
    /**
     * Acts as a floor: configuredStalkingTooCloseDistance never returns less than 12.
     */
    public static final double STALKING_TOO_CLOSE_DISTANCE = 12.0D;
    /**
     * Returned unchanged by configuredStalkingEmergencyVanishDistance; no config value overrides
     * it.
     */
    public static final double STALKING_EMERGENCY_VANISH_DISTANCE = 9.0D;
    /**
     * Used as the minimum total when clamping the pre-chase animation delay and duration, not as
     * the total itself.
     */
    public static final int PRE_CHASE_DURATION = 100;
    public static final int PRE_CHASE_ANIMATION_DELAY_TICKS = 25;
    public static final int PRE_CHASE_ANIMATION_DURATION_TICKS = 45;
    public static final int CHASE_MIN_DURATION = 160;
    public static final int CHASE_MAX_DURATION = 300;
    public static final double CHASE_SPEED = 1.0D;
    public static final double CHASE_MOVEMENT_SPEED = 0.52D;
    /**
     * Serves three roles in isTargetLookingAtHead: the largest allowed distance between the gaze
     * ray and the focus point, the half-size of the head box, and the slack the ray may extend
     * past the head.
     */
    public static final double FACE_LOOK_TRIGGER_RADIUS = 0.80D;
    public static final int FACE_LOOK_ARM_DELAY_TICKS = 5;

    /**
     * With STALKING_MAX_DURATION, this bounds the random maxLifeTicks of a natural encounter. It
     * is also the fallback when saved data has no MaxLifeTicks.
     */
    protected static final int STALKING_MIN_DURATION = 240;
    protected static final int STALKING_MAX_DURATION = 560;
    /**
     * Length of the vanish countdown in serverTickForm, measured in calls to it.
     */
    protected static final int VANISHING_DURATION = 20;
    /**
     * Strict threshold: shouldVanishFromLight fires only when m_46803_ returns 12 or more.
     */
    protected static final int BRIGHT_LIGHT_LIMIT = 11;

    /**
     * Differs from DATA_CHASE_SEQUENCE_ACTIVE. finishChaseSequenceIntro clears ACTIVE but leaves
     * MODE set, so MODE still marks the entity as part of a chase sequence after the intro has
     * ended.
     */
    private static final EntityDataAccessor<Boolean> DATA_CHASE_SEQUENCE_MODE =
            SynchedEntityData.m_135353_(TheOneOutsideBaseEntity.class, EntityDataSerializers.f_135035_);
    /**
     * True from beginChaseSequenceWaiting until the intro finishes or the sequence is cleared. It
     * gates the pre-chase animation override in getAnimationForm.
     */
    private static final EntityDataAccessor<Boolean> DATA_CHASE_SEQUENCE_ACTIVE =
            SynchedEntityData.m_135353_(TheOneOutsideBaseEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_CINEMATIC_TRIGGERED =
            SynchedEntityData.m_135353_(TheOneOutsideBaseEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_PRE_CHASE_SOUND_PLAYED =
            SynchedEntityData.m_135353_(TheOneOutsideBaseEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_PRE_CHASE_ANIMATION_STARTED =
            SynchedEntityData.m_135353_(TheOneOutsideBaseEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_PRE_CHASE_FINAL_POSE_HELD =
            SynchedEntityData.m_135353_(TheOneOutsideBaseEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Never negative: both the setter and the load path clamp it to 0. finishChaseSequenceIntro
     * sets it straight to configuredPreChaseTotalTicks.
     */
    private static final EntityDataAccessor<Integer> DATA_PRE_CHASE_SEQUENCE_TICKS =
            SynchedEntityData.m_135353_(TheOneOutsideBaseEntity.class, EntityDataSerializers.f_135028_);
    /**
     * OR'd into the result of m_6147_ so that the flag alone is enough to report climbing.
     */
    private static final EntityDataAccessor<Boolean> DATA_WALL_CLIMBING =
            SynchedEntityData.m_135353_(TheOneOutsideBaseEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Synced copy of targetPlayerId. Every method in this class that writes the field also writes
     * this, with Optional.empty() standing in for null.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_TARGET_PLAYER =
            SynchedEntityData.m_135353_(TheOneOutsideBaseEntity.class, EntityDataSerializers.f_135041_);

    private UUID targetPlayerId;
    /**
     * Not synced. It is set only by beginChaseSequenceWaiting, copyEncounterDataFrom and load, and
     * is cleared by clearChaseSequence and finishChaseSequenceIntro. Cleanup lookups prefer it
     * over targetPlayerId.
     */
    private UUID cinematicTargetId;
    /**
     * When true, shouldVanishFromLight always returns false, and players for whom m_7500_ is true
     * still count as cinematic targets.
     */
    private boolean debugSpawned;
    private boolean naturalEncounter;
    /**
     * Incremented on every serverTickForm call, including the call that ends in removal. It is
     * reset to 0 by both configure methods and by beginChaseSequenceWaiting.
     */
    protected int lifeTicks;
    /**
     * Set to Integer.MAX_VALUE for manual spawns and chase sequences. It is not copied on a form
     * swap, so a replacement starts back at 240.
     */
    protected int maxLifeTicks = STALKING_MIN_DURATION;
    /**
     * 0 means not vanishing; any positive value is the vanish countdown so far.
     */
    protected int vanishingTicks;
    /**
     * Number of tickEncounterEffects calls still to skip before the next packets are sent.
     */
    private int environmentEffectSyncCooldown;
    /**
     * -1 means no forced delay is configured. Otherwise it is compared with lifeTicks, which
     * beginChaseSequenceWaiting resets at the same moment.
     */
    private int forcedPreChaseDelayTicks = -1;
    /**
     * Smoothed head angles that persist between calls, so each smoothing call moves a little
     * further from where the last one stopped.
     */
    private float clientHeadLookYaw;
    private float clientHeadLookPitch;

    protected TheOneOutsideBaseEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Passes each accessor declared above to m_135372_ after the superclass call, with false, 0 or
     * Optional.empty() as the value. Only accessors passed here can later be read or set through
     * f_19804_.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_CHASE_SEQUENCE_MODE, false);
        this.f_19804_.m_135372_(DATA_CHASE_SEQUENCE_ACTIVE, false);
        this.f_19804_.m_135372_(DATA_CINEMATIC_TRIGGERED, false);
        this.f_19804_.m_135372_(DATA_PRE_CHASE_SOUND_PLAYED, false);
        this.f_19804_.m_135372_(DATA_PRE_CHASE_ANIMATION_STARTED, false);
        this.f_19804_.m_135372_(DATA_PRE_CHASE_FINAL_POSE_HELD, false);
        this.f_19804_.m_135372_(DATA_PRE_CHASE_SEQUENCE_TICKS, 0);
        this.f_19804_.m_135372_(DATA_WALL_CLIMBING, false);
        this.f_19804_.m_135372_(DATA_TARGET_PLAYER, Optional.empty());
    }

    /**
     * Adds four attributes on top of the Mob base builder, with values 40, 0.22, 40 and 4. The
     * f_22279_ entry (0.22) is the one getChaseMovementSpeed reads back through m_21051_.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22279_, 0.22D)
                .m_22268_(Attributes.f_22277_, 40.0D)
                .m_22268_(Attributes.f_22281_, 4.0D);
    }

    /**
     * Takes the larger of the constant and the config value. For example, config 8 gives 12 and
     * config 20 gives 20.
     */
    public static double configuredStalkingTooCloseDistance() {
        return Math.max(STALKING_TOO_CLOSE_DISTANCE, TheOneOutsideConfig.STALKING_TOO_CLOSE_DISTANCE.get());
    }

    public static double configuredStalkingEmergencyVanishDistance() {
        return STALKING_EMERGENCY_VANISH_DISTANCE;
    }

    /**
     * Floored at 20 ticks, whatever the config holds.
     */
    public static int configuredChaseMinDuration() {
        return Math.max(20, TheOneOutsideConfig.CHASE_DURATION_MIN.get());
    }

    /**
     * Never below the minimum. For example, config min 200 with max 150 gives 200 for both.
     */
    public static int configuredChaseMaxDuration() {
        return Math.max(configuredChaseMinDuration(), TheOneOutsideConfig.CHASE_DURATION_MAX.get());
    }

    public static double configuredChaseSpeed() {
        return TheOneOutsideConfig.CHASE_SPEED.get();
    }

    public static double configuredChaseMovementSpeed() {
        return TheOneOutsideConfig.CHASE_MOVEMENT_SPEED.get();
    }

    /**
     * The total is at least delay + duration + 1, while the two helpers use a total of at least
     * 100. Trace with config total 60, delay 25, duration 45: delay clamps within [0,98] to 25,
     * duration within [1,74] to 45, and the total becomes max(71, 60) = 71.
     */
    public static int configuredPreChaseTotalTicks() {
        return Math.max(configuredPreChaseAnimationDelayTicks() + configuredPreChaseAnimationDurationTicks() + 1,
                TheOneOutsideConfig.PRE_CHASE_TOTAL_TICKS.get());
    }

    /**
     * Clamps the configured delay into [0, total - 2], where total is at least 100. For example, a
     * configured 150 with total 100 becomes 98.
     */
    public static int configuredPreChaseAnimationDelayTicks() {
        int total = Math.max(PRE_CHASE_DURATION, TheOneOutsideConfig.PRE_CHASE_TOTAL_TICKS.get());
        return Mth.m_14045_(TheOneOutsideConfig.PRE_CHASE_ANIMATION_DELAY_TICKS.get(), 0, Math.max(0, total - 2));
    }

    /**
     * Clamps the duration into [1, total - delay - 1], leaving at least one tick after the
     * animation. With total 100 and delay 98, the duration is forced to 1.
     */
    public static int configuredPreChaseAnimationDurationTicks() {
        int total = Math.max(PRE_CHASE_DURATION, TheOneOutsideConfig.PRE_CHASE_TOTAL_TICKS.get());
        int delay = configuredPreChaseAnimationDelayTicks();
        return Mth.m_14045_(TheOneOutsideConfig.PRE_CHASE_ANIMATION_DURATION_TICKS.get(), 1, Math.max(1, total - delay - 1));
    }

    /**
     * Priorities 0, 2 and 6. No movement or attack goals are registered at this level.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 40.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    /**
     * serverTickForm runs only when the level's f_46443_ flag is false, so its counters advance
     * only on that side.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().f_46443_) {
            this.serverTickForm();
        }
    }

    /**
     * Refuses damage whose m_7639_ is a Player: it returns false without reaching the superclass.
     * Every other source goes through normally.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_7639_() instanceof Player) {
            return false;
        }

        return super.m_6469_(source, amount);
    }

    /**
     * The synced wall-climbing flag alone is enough to make this return true.
     */
    @Override
    public boolean m_6147_() {
        return super.m_6147_() || this.isWallClimbing();
    }

    /**
     * lifeTicks is incremented before any early return. On PEACEFUL the method calls m_146870_ and
     * skips the countdown. A vanish begins at 1, so reaching 20 takes 19 more calls, and the
     * entity is frozen on each of them.
     */
    protected void serverTickForm() {
        this.lifeTicks++;

        if (this.m_9236_().m_46791_() == Difficulty.PEACEFUL) {
            this.m_146870_();
            return;
        }

        if (this.isVanishing()) {
            this.freezeInPlace();
            this.vanishingTicks++;

            if (this.vanishingTicks >= VANISHING_DURATION) {
                this.m_146870_();
            }
        }
    }

    /**
     * Debug spawns never vanish from light. Outside a ServerLevel the answer is always false.
     */
    protected boolean shouldVanishFromLight() {
        if (this.debugSpawned) {
            return false;
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Daylight under open sky, or a bright light source nearby
            return (serverLevel.m_46461_() && serverLevel.m_45527_(this.m_20183_()))
                    || serverLevel.m_46803_(this.m_20183_()) > BRIGHT_LIGHT_LIMIT;
        }

        return false;
    }

    /**
     * Audio is stopped before clearChaseSequence because the cleanup lookup prefers
     * cinematicTargetId, which clearChaseSequence nulls. targetPlayerId is left in place.
     */
    public void vanish() {
        this.stopChaseAudioForStoredTarget();
        this.clearChaseSequence();
        this.setVanishing(true);
        this.freezeInPlace();
    }

    /**
     * Stops chase audio only when the f_46443_ flag is false and a chase sequence is active, and
     * always before the superclass removal runs.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!this.m_9236_().f_46443_ && this.isChaseSequenceActive()) {
            this.stopChaseAudioForStoredTarget();
        }

        super.m_142687_(reason);
    }

    protected boolean isVanishing() {
        return this.vanishingTicks > 0;
    }

    /**
     * Passing true keeps an existing count instead of restarting it, so repeated vanish calls do
     * not extend the countdown. Passing false resets the count to 0.
     */
    protected void setVanishing(boolean vanishing) {
        this.vanishingTicks = vanishing ? Math.max(1, this.vanishingTicks) : 0;
    }

    /**
     * Clears wall climbing, calls m_26573_ on the navigation, and zeroes the first and third
     * components of m_20184_ while keeping its f_82480_ component.
     */
    protected void freezeInPlace() {
        this.setWallClimbing(false);
        this.m_21573_().m_26573_();
        this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
    }

    /**
     * Returns empty for a null id, outside a ServerLevel, or when the lookup yields something that
     * is not a ServerPlayer.
     */
    protected Optional<ServerPlayer> findServerPlayer(UUID playerId) {
        if (playerId == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return Optional.empty();
        }

        Player player = serverLevel.m_46003_(playerId);
        return player instanceof ServerPlayer serverPlayer ? Optional.of(serverPlayer) : Optional.empty();
    }

    /**
     * Prefers the cinematic target and falls back to targetPlayerId only when the first lookup is
     * empty.
     */
    protected Optional<ServerPlayer> findTargetPlayerForCleanup() {
        Optional<ServerPlayer> cinematicTarget = this.findServerPlayer(this.cinematicTargetId);
        return cinematicTarget.isPresent() ? cinematicTarget : this.findServerPlayer(this.targetPlayerId);
    }

    /**
     * Considers only the stored target and never searches for another player. It also requires
     * that player to be valid and within WATCH_RANGE.
     */
    protected Optional<ServerPlayer> findAssignedTargetPlayer() {
        return this.findServerPlayer(this.targetPlayerId)
                .filter(this::isValidTarget)
                .filter(player -> this.m_20280_(player) <= WATCH_RANGE * WATCH_RANGE);
    }

    protected void clearTargetPlayer() {
        this.targetPlayerId = null;
        this.f_19804_.m_135381_(DATA_TARGET_PLAYER, Optional.empty());
    }

    protected void stopChaseAudioForStoredTarget() {
        this.findTargetPlayerForCleanup().ifPresent(this::stopChaseAudioForTarget);
    }

    /**
     * Sends the three stop messages in a fixed order: focus, then encounter effects, then chase
     * effects.
     */
    protected void stopChaseAudioForTarget(ServerPlayer target) {
        ModMessages.stopChaseFocus(target);
        ModMessages.stopEncounterEffects(target);
        ModMessages.stopChaseEffects(target);
    }

    /**
     * Acts on every player in the level who is a tracked target or within WATCH_RANGE, stopping
     * their audio and removing two effects. It then clears both targets and the sequence and
     * freezes the entity, but neither vanishes nor removes it.
     */
    public void forceCleanupForSealRemoval() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        TheOneOutsideAmbienceManager.stopChaseScreamNear(this);

        for (ServerPlayer player : serverLevel.m_6907_()) {
            boolean trackedTarget = player.m_20148_().equals(this.targetPlayerId)
                    || player.m_20148_().equals(this.cinematicTargetId);
            boolean nearby = this.m_20280_(player) <= WATCH_RANGE * WATCH_RANGE;

            if (!trackedTarget && !nearby) {
                continue;
            }

            this.stopChaseAudioForTarget(player);
            TheOneOutsideAmbienceManager.stopChaseScreamForPlayer(player);
            player.m_21195_(MobEffects.f_19610_);
            player.m_21195_(MobEffects.f_216964_);
        }

        this.clearTargetPlayer();
        this.clearChaseSequence();
        this.freezeInPlace();
    }

    /**
     * Proceeds only if this player is targeted or the entity has no target at all. For example, an
     * entity targeting A returns false for B. Targets are cleared only in the targeted case.
     * vanish then starts the countdown, and its stored-target audio stop finds nobody once the
     * targets are cleared.
     */
    public boolean forceTemporaryRetreatFrom(ServerPlayer player) {
        if (player == null || !(this.m_9236_() instanceof ServerLevel)) {
            return false;
        }

        boolean targetedPlayer = this.isTargetingPlayer(player.m_20148_());
        boolean hasNoTarget = this.targetPlayerId == null && this.cinematicTargetId == null;

        if (!targetedPlayer && !hasNoTarget) {
            return false;
        }

        this.stopChaseAudioForTarget(player);
        TheOneOutsideAmbienceManager.stopChaseScreamForPlayer(player);
        player.m_21195_(MobEffects.f_19610_);
        player.m_21195_(MobEffects.f_216964_);

        if (targetedPlayer) {
            this.clearTargetPlayer();
            this.clearChaseSequence();
        }

        this.freezeInPlace();
        this.vanish();
        return true;
    }

    /**
     * Disabling the config returns early without touching the cooldown. Otherwise packets go out,
     * and the next 20 calls only count down, so packets are sent once every 21 calls. Chase
     * effects are added only for the CHASING form.
     */
    protected void tickEncounterEffects(ServerPlayer player) {
        if (!TheOneOutsideConfig.ENABLE_ENVIRONMENT_EFFECTS.get()) {
            return;
        }

        if (this.environmentEffectSyncCooldown > 0) {
            this.environmentEffectSyncCooldown--;
            return;
        }

        ModMessages.startEncounterEffects(player, this);

        if (this.getForm() == Form.CHASING) {
            ModMessages.startChaseEffects(player);
        }

        this.environmentEffectSyncCooldown = 20;
    }

    /**
     * Keeps the stored target while it stays valid and within range; otherwise it picks the
     * nearest valid player in range. The result is not written back to targetPlayerId.
     */
    protected Optional<ServerPlayer> findTargetPlayer() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return Optional.empty();
        }

        Player existingPlayer = this.targetPlayerId == null ? null : serverLevel.m_46003_(this.targetPlayerId);
        ServerPlayer existingTarget = existingPlayer instanceof ServerPlayer serverPlayer ? serverPlayer : null;
        if (this.isValidTarget(existingTarget) && this.m_20280_(existingTarget) <= WATCH_RANGE * WATCH_RANGE) {
            return Optional.of(existingTarget);
        }

        return serverLevel.m_6907_().stream()
                .filter(this::isValidTarget)
                .filter(player -> this.m_20280_(player) <= WATCH_RANGE * WATCH_RANGE)
                .min(Comparator.comparingDouble(this::m_20280_));
    }

    /**
     * Without a cinematic id this falls back to the general search. With one, only that player can
     * be returned, and it is empty rather than a substitute when that player fails the checks.
     */
    protected Optional<ServerPlayer> findCinematicTargetPlayer() {
        if (this.cinematicTargetId == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return this.findTargetPlayer();
        }

        Player existingPlayer = serverLevel.m_46003_(this.cinematicTargetId);
        ServerPlayer player = existingPlayer instanceof ServerPlayer serverPlayer ? serverPlayer : null;
        if (this.isValidCinematicTarget(player) && this.m_20280_(player) <= WATCH_RANGE * WATCH_RANGE) {
            return Optional.of(player);
        }

        return Optional.empty();
    }

    /**
     * The same checks as isValidTarget, except that players for whom m_7500_ is true are accepted
     * when the entity is debug spawned.
     */
    private boolean isValidCinematicTarget(ServerPlayer player) {
        return player != null
                && player.m_6084_()
                && !player.m_5833_()
                && (this.isDebugSpawned() || !player.m_7500_())
                && player.m_9236_().m_46472_() == this.m_9236_().m_46472_()
                && !BlessedCrossProtection.isProtected(player);
    }

    protected boolean isValidTarget(ServerPlayer player) {
        return player != null
                && player.m_6084_()
                && !player.m_7500_()
                && !player.m_5833_()
                && player.m_9236_().m_46472_() == this.m_9236_().m_46472_()
                && !BlessedCrossProtection.isProtected(player);
    }

    /**
     * Aims at mid-height (0.5 of m_20206_). A dot product above 0.96 means the gaze is within
     * about 16 degrees of the entity, and m_142582_ must also pass.
     */
    protected boolean isTargetLookingAtMe(ServerPlayer player) {
        Vec3 look = player.m_20252_(1.0F).m_82541_();
        Vec3 toEntity = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D)
                .m_82546_(player.m_146892_())
                .m_82541_();

        double dot = look.m_82526_(toEntity);
        return dot > 0.96D && player.m_142582_(this);
    }

    /**
     * Projects the focus onto the gaze ray and rejects it when it lies behind the eye, beyond the
     * head plus the radius, or more than 0.8 from the ray. For a head 10 blocks ahead, an offset
     * of 0.5 (0.25 ≤ 0.64) passes and an offset of 1.0 fails. The box clip and block ray follow.
     */
    protected boolean isTargetLookingAtHead(ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F).m_82541_();
        Vec3 focus = this.getCinematicFocusPosition();
        Vec3 toHead = focus.m_82546_(eye);
        double headDistance = toHead.m_82553_();

        // A near-zero distance is rejected so the later vector maths is never run on a degenerate
        // direction.
        if (headDistance < 0.001D || headDistance > WATCH_RANGE) {
            return false;
        }

        double alongView = look.m_82526_(toHead);
        if (alongView < 0.0D || alongView > headDistance + FACE_LOOK_TRIGGER_RADIUS) {
            return false;
        }

        Vec3 closestPoint = eye.m_82549_(look.m_82490_(alongView));
        if (closestPoint.m_82557_(focus) > FACE_LOOK_TRIGGER_RADIUS * FACE_LOOK_TRIGGER_RADIUS) {
            return false;
        }

        AABB headBox = new AABB(
                focus.f_82479_ - FACE_LOOK_TRIGGER_RADIUS,
                focus.f_82480_ - FACE_LOOK_TRIGGER_RADIUS,
                focus.f_82481_ - FACE_LOOK_TRIGGER_RADIUS,
                focus.f_82479_ + FACE_LOOK_TRIGGER_RADIUS,
                focus.f_82480_ + FACE_LOOK_TRIGGER_RADIUS,
                focus.f_82481_ + FACE_LOOK_TRIGGER_RADIUS);
        // The ray extends 0.8 past the focus so that it can reach the far side of the head box.
        Vec3 rayEnd = eye.m_82549_(look.m_82490_(headDistance + FACE_LOOK_TRIGGER_RADIUS));

        return headBox.m_82371_(eye, rayEnd).isPresent() && hasClearViewFrom(player, eye, focus);
    }

    /**
     * A block hit still counts as clear when its squared distance from the eye is at least the
     * focus's squared distance minus 0.35. With the focus 5 away (25), a hit at 4.97 (24.70) is
     * clear and a hit at 4.9 (24.01) blocks.
     */
    private boolean hasClearViewFrom(ServerPlayer player, Vec3 eye, Vec3 focus) {
        BlockHitResult hit = this.m_9236_().m_45547_(new ClipContext(
                eye,
                focus,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player));

        if (hit.m_6662_() == HitResult.Type.MISS) {
            return true;
        }

        return hit.m_82450_().m_82557_(eye) >= focus.m_82557_(eye) - 0.35D;
    }

    /**
     * Turns by at most 8 degrees per call.
     */
    protected void faceTarget(ServerPlayer player) {
        faceTarget(player, 8.0F);
    }

    /**
     * Also records the player as target, in both the field and synced data. The angle from
     * m_14136_ is converted by 180/π and shifted by -90. Body yaw, f_20885_ and the look control
     * receive step limits of maxTurn, maxTurn+6 and maxTurn+12.
     */
    protected void faceTarget(ServerPlayer player, float maxTurnDegrees) {
        this.targetPlayerId = player.m_20148_();
        this.f_19804_.m_135381_(DATA_TARGET_PLAYER, Optional.of(player.m_20148_()));
        double deltaX = player.m_20185_() - this.m_20185_();
        double deltaZ = player.m_20189_() - this.m_20189_();
        float targetYaw = (float) (Mth.m_14136_(deltaZ, deltaX) * (180.0D / Math.PI)) - 90.0F;
        float yaw = Mth.m_14148_(this.m_146908_(), targetYaw, maxTurnDegrees);

        this.m_146922_(yaw);
        this.f_20883_ = yaw;
        this.f_20885_ = Mth.m_14148_(this.f_20885_, targetYaw, maxTurnDegrees + 6.0F);
        this.m_21563_().m_24960_(player, maxTurnDegrees + 12.0F, 30.0F);
    }

    /**
     * Returns null outside a ServerLevel or when createForm yields null. State and position are
     * copied before m_7967_, so the replacement enters the level already carrying them. m_146870_
     * is called on this entity last.
     */
    public TheOneOutsideBaseEntity spawnReplacementForm(Form form) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        TheOneOutsideBaseEntity replacement = this.createForm(serverLevel, form);

        if (replacement == null) {
            return null;
        }

        replacement.copyEncounterDataFrom(this);
        replacement.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
        serverLevel.m_7967_(replacement);
        this.m_146870_();
        return replacement;
    }

    /**
     * Both ids point at the target, and MODE and ACTIVE become true while the other flags reset.
     * lifeTicks is reset so that the forced delay counts from now; for example, a delay of 200
     * with lifeTicks at 50 leaves 150.
     */
    public void beginChaseSequenceWaiting(ServerPlayer target) {
        this.targetPlayerId = target.m_20148_();
        this.f_19804_.m_135381_(DATA_TARGET_PLAYER, Optional.of(target.m_20148_()));
        this.cinematicTargetId = target.m_20148_();
        this.f_19804_.m_135381_(DATA_CHASE_SEQUENCE_MODE, true);
        this.f_19804_.m_135381_(DATA_CHASE_SEQUENCE_ACTIVE, true);
        this.f_19804_.m_135381_(DATA_CINEMATIC_TRIGGERED, false);
        this.f_19804_.m_135381_(DATA_PRE_CHASE_SOUND_PLAYED, false);
        this.f_19804_.m_135381_(DATA_PRE_CHASE_ANIMATION_STARTED, false);
        this.f_19804_.m_135381_(DATA_PRE_CHASE_FINAL_POSE_HELD, false);
        this.f_19804_.m_135381_(DATA_PRE_CHASE_SEQUENCE_TICKS, 0);
        this.lifeTicks = 0;
        this.maxLifeTicks = Integer.MAX_VALUE;
        this.configureForcedPreChaseDelay();
    }

    /**
     * Leaves targetPlayerId and its synced copy untouched; clearTargetPlayer handles those.
     */
    protected void clearChaseSequence() {
        this.cinematicTargetId = null;
        this.forcedPreChaseDelayTicks = -1;
        this.f_19804_.m_135381_(DATA_CHASE_SEQUENCE_MODE, false);
        this.f_19804_.m_135381_(DATA_CHASE_SEQUENCE_ACTIVE, false);
        this.f_19804_.m_135381_(DATA_CINEMATIC_TRIGGERED, false);
        this.f_19804_.m_135381_(DATA_PRE_CHASE_SOUND_PLAYED, false);
        this.f_19804_.m_135381_(DATA_PRE_CHASE_ANIMATION_STARTED, false);
        this.f_19804_.m_135381_(DATA_PRE_CHASE_FINAL_POSE_HELD, false);
        this.f_19804_.m_135381_(DATA_PRE_CHASE_SEQUENCE_TICKS, 0);
    }

    /**
     * MODE stays true while ACTIVE drops. The sequence ticks jump to the configured total.
     */
    protected void finishChaseSequenceIntro() {
        this.cinematicTargetId = null;
        this.f_19804_.m_135381_(DATA_CHASE_SEQUENCE_ACTIVE, false);
        this.f_19804_.m_135381_(DATA_PRE_CHASE_SEQUENCE_TICKS, configuredPreChaseTotalTicks());
    }

    protected void setCinematicTriggered(boolean triggered) {
        this.f_19804_.m_135381_(DATA_CINEMATIC_TRIGGERED, triggered);
    }

    protected void setPreChaseSoundPlayed(boolean played) {
        this.f_19804_.m_135381_(DATA_PRE_CHASE_SOUND_PLAYED, played);
    }

    protected void setPreChaseAnimationStarted(boolean started) {
        this.f_19804_.m_135381_(DATA_PRE_CHASE_ANIMATION_STARTED, started);
    }

    protected void setPreChaseFinalPoseHeld(boolean held) {
        this.f_19804_.m_135381_(DATA_PRE_CHASE_FINAL_POSE_HELD, held);
    }

    /**
     * Negative values are stored as 0.
     */
    protected void setPreChaseSequenceTicks(int ticks) {
        this.f_19804_.m_135381_(DATA_PRE_CHASE_SEQUENCE_TICKS, Math.max(0, ticks));
    }

    /**
     * The replacement is not returned, and nothing happens outside a ServerLevel.
     */
    public void transitionToIdle() {
        this.spawnReplacementForm(Form.IDLE);
    }

    public void transitionToPreChase() {
        this.spawnReplacementForm(Form.PRE_CHASE);
    }

    public void transitionToChaser() {
        this.spawnReplacementForm(Form.CHASING);
    }

    /**
     * The switch covers all five forms; spawnReplacementForm checks the result for null.
     */
    protected TheOneOutsideBaseEntity createForm(ServerLevel level, Form form) {
        EntityType<? extends TheOneOutsideBaseEntity> type = switch (form) {
            case IDLE -> ModEntities.THE_ONE_OUTSIDE.get();
            case STALKING_DISTANCE -> ModEntities.THE_ONE_OUTSIDE_STALKER.get();
            case STALKING_BLOCK -> ModEntities.THE_ONE_OUTSIDE_BLOCK_STALKER.get();
            case PRE_CHASE -> ModEntities.THE_ONE_OUTSIDE_PRE_CHASE.get();
            case CHASING -> ModEntities.THE_ONE_OUTSIDE_CHASER.get();
        };

        return type.m_20615_(level);
    }

    /**
     * lifeTicks, maxLifeTicks, vanishingTicks and forcedPreChaseDelayTicks are not copied, so a
     * replacement restarts at 0, 240, 0 and -1. This also restarts getTicksInCurrentForm. Wall
     * climbing is forced off.
     */
    protected void copyEncounterDataFrom(TheOneOutsideBaseEntity old) {
        this.targetPlayerId = old.targetPlayerId;
        this.f_19804_.m_135381_(DATA_TARGET_PLAYER, old.targetPlayerId == null ? Optional.empty() : Optional.of(old.targetPlayerId));
        this.cinematicTargetId = old.cinematicTargetId;
        this.debugSpawned = old.debugSpawned;
        this.naturalEncounter = old.naturalEncounter;
        this.f_19804_.m_135381_(DATA_CHASE_SEQUENCE_MODE, old.isChaseSequenceModeActive());
        this.f_19804_.m_135381_(DATA_CHASE_SEQUENCE_ACTIVE, old.isChaseSequenceActive());
        this.f_19804_.m_135381_(DATA_CINEMATIC_TRIGGERED, old.isChaseSequenceTriggered());
        this.f_19804_.m_135381_(DATA_PRE_CHASE_SOUND_PLAYED, old.isPreChaseSoundPlayed());
        this.f_19804_.m_135381_(DATA_PRE_CHASE_ANIMATION_STARTED, old.isPreChaseAnimationStarted());
        this.f_19804_.m_135381_(DATA_PRE_CHASE_FINAL_POSE_HELD, old.isPreChaseFinalPoseHeld());
        this.f_19804_.m_135381_(DATA_PRE_CHASE_SEQUENCE_TICKS, old.getPreChaseSequenceTicks());
        this.f_19804_.m_135381_(DATA_WALL_CLIMBING, false);
    }

    /**
     * Clears the chase sequence before the target, zeroes both counters and makes the lifetime
     * effectively unbounded.
     */
    public void configureManual(Form form) {
        this.debugSpawned = true;
        this.naturalEncounter = false;
        this.clearChaseSequence();
        this.clearTargetPlayer();
        this.lifeTicks = 0;
        this.vanishingTicks = 0;
        this.maxLifeTicks = Integer.MAX_VALUE;
        this.setWallClimbing(false);
    }

    /**
     * maxLifeTicks is 240 plus a draw from m_188503_ with bound 321, that is, 560 - 240 + 1.
     */
    public void configureNatural(ServerPlayer target) {
        this.debugSpawned = false;
        this.naturalEncounter = true;
        this.targetPlayerId = target.m_20148_();
        this.f_19804_.m_135381_(DATA_TARGET_PLAYER, Optional.of(target.m_20148_()));
        this.clearChaseSequence();
        this.lifeTicks = 0;
        this.vanishingTicks = 0;
        this.maxLifeTicks = STALKING_MIN_DURATION + this.f_19796_.m_188503_(STALKING_MAX_DURATION - STALKING_MIN_DURATION + 1);
        this.setWallClimbing(false);
    }

    public boolean isDebugSpawned() {
        return this.debugSpawned;
    }

    public boolean isNaturalEncounter() {
        return this.naturalEncounter;
    }

    /**
     * Returns the field itself; getSyncedTargetPlayerId reads the synced copy instead.
     */
    public UUID getTargetPlayerId() {
        return this.targetPlayerId;
    }

    public Optional<UUID> getSyncedTargetPlayerId() {
        return this.f_19804_.m_135370_(DATA_TARGET_PLAYER);
    }

    public UUID getCinematicTargetId() {
        return this.cinematicTargetId;
    }

    /**
     * A null id returns false. Otherwise the id matches either stored target.
     */
    public boolean isTargetingPlayer(UUID playerId) {
        return playerId != null && (playerId.equals(this.targetPlayerId) || playerId.equals(this.cinematicTargetId));
    }

    public int getLifeTicks() {
        return this.lifeTicks;
    }

    /**
     * While vanishing, the vanish count takes priority. Otherwise the result is f_19797_ when
     * f_46443_ is true and lifeTicks when it is not.
     */
    public int getTicksInCurrentForm() {
        if (this.isVanishing()) {
            return this.vanishingTicks;
        }

        return this.m_9236_().f_46443_ ? this.f_19797_ : this.lifeTicks;
    }

    public int getMaxLifeTicks() {
        return this.maxLifeTicks;
    }

    public boolean isVanishingState() {
        return this.isVanishing();
    }

    public boolean isChaseSequenceModeActive() {
        return this.f_19804_.m_135370_(DATA_CHASE_SEQUENCE_MODE);
    }

    public boolean isChaseSequenceActive() {
        return this.f_19804_.m_135370_(DATA_CHASE_SEQUENCE_ACTIVE);
    }

    public boolean isCinematicTriggered() {
        return this.f_19804_.m_135370_(DATA_CINEMATIC_TRIGGERED);
    }

    /**
     * Same value as isCinematicTriggered.
     */
    public boolean isChaseSequenceTriggered() {
        return this.isCinematicTriggered();
    }

    /**
     * True while the sequence is active but has not yet been triggered.
     */
    public boolean isWaitingForFaceLook() {
        return this.isChaseSequenceActive() && !this.isChaseSequenceTriggered();
    }

    public boolean isPreChaseSoundPlayed() {
        return this.f_19804_.m_135370_(DATA_PRE_CHASE_SOUND_PLAYED);
    }

    public boolean isPreChaseAnimationStarted() {
        return this.f_19804_.m_135370_(DATA_PRE_CHASE_ANIMATION_STARTED);
    }

    public boolean isPreChaseFinalPoseHeld() {
        return this.f_19804_.m_135370_(DATA_PRE_CHASE_FINAL_POSE_HELD);
    }

    public int getPreChaseSequenceTicks() {
        return this.f_19804_.m_135370_(DATA_PRE_CHASE_SEQUENCE_TICKS);
    }

    public int getChaseAttackCooldown() {
        return 0;
    }

    public boolean canOneShotTarget() {
        return false;
    }

    /**
     * Returns -1 here, while getChaseAttackCooldown returns 0.
     */
    public int getChaseScreamCooldown() {
        return -1;
    }

    public boolean canPlayChaseScream() {
        return false;
    }

    public boolean isChaseBlindnessRefreshing() {
        return false;
    }

    /**
     * Any vanishing entity reports Idle, whatever its form.
     */
    public String getCurrentAnimationNameForDebug() {
        if (this.isVanishingState()) {
            return "Idle";
        }

        return switch (this.getAnimationForm()) {
            case IDLE -> "Idle";
            case STALKING_DISTANCE -> "Stalk_01";
            case STALKING_BLOCK -> "Stalk_02";
            case PRE_CHASE -> this.isPreChaseAnimationStarted() ? "Agro" : "Idle";
            case CHASING -> "Run/Attack[Crawl]";
        };
    }

    /**
     * Pre-chase time maps progress onto at most 0.1667 seconds. With delay 25, duration 45 and 47
     * ticks, progress is 22/45 = 0.489, giving 0.0815; a held final pose gives 0.1667. Otherwise
     * the result is ticks × speed / 20, so 40 chase ticks at speed 1.5 give 3.0.
     */
    public double getCurrentAnimationTimeSecondsForDebug() {
        double ticks = this.getAnimationTicksInCurrentForm();
        if (this.getAnimationForm() == Form.PRE_CHASE && this.isPreChaseAnimationStarted()) {
            double animationTicks = Math.max(0.0D, ticks - configuredPreChaseAnimationDelayTicks());
            double progress = Math.min(1.0D, animationTicks / Math.max(1.0D, configuredPreChaseAnimationDurationTicks()));
            return this.isPreChaseFinalPoseHeld() ? 0.1667D : 0.1667D * progress;
        }

        return ticks * this.getCurrentAnimationSpeedForDebug() / 20.0D;
    }

    public double getCurrentAnimationSpeedForDebug() {
        return this.getAnimationForm() == Form.CHASING ? TheOneOutsideConfig.CHASE_ANIMATION_SPEED.get() : 1.0D;
    }

    /**
     * Every form except PRE_CHASE is reported as looping.
     */
    public boolean isCurrentAnimationLoopedForDebug() {
        return this.getAnimationForm() != Form.PRE_CHASE;
    }

    public boolean isScriptedMovementOverrideDisabledForDebug() {
        return true;
    }

    /**
     * True whenever the entity is not vanishing and the synced target is present.
     */
    public boolean isHeadTrackingActiveForDebug() {
        return !this.isVanishingState() && this.getSyncedTargetPlayerId().isPresent();
    }

    public int getForcedPreChaseDelayTicksForDebug() {
        return this.forcedPreChaseDelayTicks;
    }

    /**
     * Remaining time is the delay minus lifeTicks, floored at 0. It is reported only while the
     * sequence is waiting and the delay is positive.
     */
    public int getForcedPreChaseTimerForDebug() {
        return this.isChaseSequenceActive() && !this.isCinematicTriggered() && this.forcedPreChaseDelayTicks > 0
                ? Math.max(0, this.forcedPreChaseDelayTicks - this.lifeTicks)
                : 0;
    }

    /**
     * The delay falls in [min, max], with min floored at 20 and max never below min.
     */
    protected void configureForcedPreChaseDelay() {
        int min = Math.max(20, TheOneOutsideConfig.FORCED_PRE_CHASE_MIN_DELAY_TICKS.get());
        int max = Math.max(min, TheOneOutsideConfig.FORCED_PRE_CHASE_MAX_DELAY_TICKS.get());
        this.forcedPreChaseDelayTicks = min + this.f_19796_.m_188503_(max - min + 1);
    }

    /**
     * Moves at most 8 degrees per call and keeps the result, so repeated calls converge on the
     * target yaw.
     */
    public float smoothClientHeadLookYaw(float targetYaw) {
        this.clientHeadLookYaw = Mth.m_14148_(this.clientHeadLookYaw, targetYaw, 8.0F);
        return this.clientHeadLookYaw;
    }

    public float smoothClientHeadLookPitch(float targetPitch) {
        this.clientHeadLookPitch = Mth.m_14121_(this.clientHeadLookPitch, targetPitch, 6.0F);
        return this.clientHeadLookPitch;
    }

    /**
     * Eases both angles back toward 0 at the same step sizes rather than snapping them.
     */
    public void resetClientHeadLook() {
        this.clientHeadLookYaw = Mth.m_14148_(this.clientHeadLookYaw, 0.0F, 8.0F);
        this.clientHeadLookPitch = Mth.m_14121_(this.clientHeadLookPitch, 0.0F, 6.0F);
    }

    protected void setWallClimbing(boolean climbing) {
        this.f_19804_.m_135381_(DATA_WALL_CLIMBING, climbing);
    }

    public boolean isWallClimbing() {
        return this.f_19804_.m_135370_(DATA_WALL_CLIMBING);
    }

    /**
     * An IDLE form counts as active only while a chase sequence is active.
     */
    public boolean isEnvironmentEffectsActiveForDebug() {
        return TheOneOutsideConfig.ENABLE_ENVIRONMENT_EFFECTS.get()
                && !this.isVanishing()
                && (this.getForm() != Form.IDLE || this.isChaseSequenceActive());
    }

    /**
     * Priority runs CHASING, then pre-chase (the form, or an active and triggered sequence), then
     * an active sequence or a stalking form, then 0. For example, an IDLE entity in an untriggered
     * active sequence gets the stalking intensity.
     */
    public double getEnvironmentFogIntensityForDebug() {
        if (!TheOneOutsideConfig.ENABLE_ENVIRONMENT_EFFECTS.get() || !TheOneOutsideConfig.ENABLE_FOG_EFFECTS.get()) {
            return 0.0D;
        }

        if (this.getForm() == Form.CHASING) {
            return TheOneOutsideConfig.CHASE_FOG_INTENSITY.get();
        }

        if (this.getForm() == Form.PRE_CHASE || (this.isChaseSequenceActive() && this.isCinematicTriggered())) {
            return TheOneOutsideConfig.PRE_CHASE_FOG_INTENSITY.get();
        }

        if (this.isChaseSequenceActive() || this.getForm() == Form.STALKING_DISTANCE || this.getForm() == Form.STALKING_BLOCK) {
            return TheOneOutsideConfig.STALKING_FOG_INTENSITY.get();
        }

        return 0.0D;
    }

    /**
     * Reads the attribute through m_22115_ only for the CHASING form when the attribute exists;
     * otherwise it uses the config value.
     */
    public double getChaseMovementSpeed() {
        AttributeInstance movementSpeed = this.m_21051_(Attributes.f_22279_);
        if (this.getForm() == Form.CHASING && movementSpeed != null) {
            return movementSpeed.m_22115_();
        }

        return configuredChaseMovementSpeed();
    }

    public double getChaseNavigationSpeed() {
        return configuredChaseSpeed();
    }

    /**
     * Set at 0.86 of m_20206_, so a value of 3.0 places the focus 2.58 above the position.
     * isTargetLookingAtMe uses 0.5 instead.
     */
    public Vec3 getCinematicFocusPosition() {
        return this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.86D, 0.0D);
    }

    /**
     * An entity of any form type animates as PRE_CHASE while the sequence is active and its
     * animation has started.
     */
    public Form getAnimationForm() {
        if (this.isChaseSequenceActive() && this.isPreChaseAnimationStarted()) {
            return Form.PRE_CHASE;
        }

        return this.getForm();
    }

    /**
     * Uses the synced sequence ticks under the same condition as getAnimationForm, so the
     * animation's form and time switch together.
     */
    public int getAnimationTicksInCurrentForm() {
        if (this.isChaseSequenceActive() && this.isPreChaseAnimationStarted()) {
            return this.getPreChaseSequenceTicks();
        }

        return this.getTicksInCurrentForm();
    }

    /**
     * Compares the type by identity with the registered types, the inverse of createForm. Any
     * unmatched type, including THE_ONE_OUTSIDE, reports IDLE.
     */
    public Form getForm() {
        EntityType<?> type = this.m_6095_();

        if (type == ModEntities.THE_ONE_OUTSIDE_STALKER.get()) {
            return Form.STALKING_DISTANCE;
        }

        if (type == ModEntities.THE_ONE_OUTSIDE_BLOCK_STALKER.get()) {
            return Form.STALKING_BLOCK;
        }

        if (type == ModEntities.THE_ONE_OUTSIDE_PRE_CHASE.get()) {
            return Form.PRE_CHASE;
        }

        if (type == ModEntities.THE_ONE_OUTSIDE_CHASER.get()) {
            return Form.CHASING;
        }

        return Form.IDLE;
    }

    /**
     * vanishingTicks and forcedPreChaseDelayTicks are not written. The target ids are written only
     * when non-null.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("DebugSpawned", this.debugSpawned);
        tag.m_128379_("NaturalEncounter", this.naturalEncounter);
        tag.m_128405_("LifeTicks", this.lifeTicks);
        tag.m_128405_("MaxLifeTicks", this.maxLifeTicks);
        tag.m_128379_("ChaseSequenceMode", this.isChaseSequenceModeActive());
        tag.m_128379_("ChaseSequenceActive", this.isChaseSequenceActive());
        tag.m_128379_("CinematicTriggered", this.isCinematicTriggered());
        tag.m_128379_("PreChaseSoundPlayed", this.isPreChaseSoundPlayed());
        tag.m_128379_("PreChaseAnimationStarted", this.isPreChaseAnimationStarted());
        tag.m_128379_("PreChaseFinalPoseHeld", this.isPreChaseFinalPoseHeld());
        tag.m_128405_("PreChaseSequenceTicks", this.getPreChaseSequenceTicks());

        if (this.targetPlayerId != null) {
            tag.m_128362_("TargetPlayer", this.targetPlayerId);
        }

        if (this.cinematicTargetId != null) {
            tag.m_128362_("CinematicTarget", this.cinematicTargetId);
        }
    }

    /**
     * A missing MaxLifeTicks falls back to 240. A missing ChaseSequenceMode is taken from
     * ChaseSequenceActive.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.debugSpawned = tag.m_128471_("DebugSpawned");
        this.naturalEncounter = tag.m_128471_("NaturalEncounter");
        this.lifeTicks = tag.m_128451_("LifeTicks");
        this.maxLifeTicks = tag.m_128441_("MaxLifeTicks") ? tag.m_128451_("MaxLifeTicks") : STALKING_MIN_DURATION;
        this.f_19804_.m_135381_(DATA_CHASE_SEQUENCE_MODE, tag.m_128441_("ChaseSequenceMode")
                ? tag.m_128471_("ChaseSequenceMode")
                : tag.m_128471_("ChaseSequenceActive"));
        this.f_19804_.m_135381_(DATA_CHASE_SEQUENCE_ACTIVE, tag.m_128471_("ChaseSequenceActive"));
        this.f_19804_.m_135381_(DATA_CINEMATIC_TRIGGERED, tag.m_128471_("CinematicTriggered"));
        this.f_19804_.m_135381_(DATA_PRE_CHASE_SOUND_PLAYED, tag.m_128471_("PreChaseSoundPlayed"));
        this.f_19804_.m_135381_(DATA_PRE_CHASE_ANIMATION_STARTED, tag.m_128471_("PreChaseAnimationStarted"));
        this.f_19804_.m_135381_(DATA_PRE_CHASE_FINAL_POSE_HELD, tag.m_128471_("PreChaseFinalPoseHeld"));
        this.f_19804_.m_135381_(DATA_PRE_CHASE_SEQUENCE_TICKS, Math.max(0, tag.m_128451_("PreChaseSequenceTicks")));

        // The key is checked before reading. An absent key clears both the field and its synced
        // copy, so stale targets do not survive a load.
        if (tag.m_128403_("TargetPlayer")) {
            this.targetPlayerId = tag.m_128342_("TargetPlayer");
            this.f_19804_.m_135381_(DATA_TARGET_PLAYER, Optional.of(this.targetPlayerId));
        } else {
            this.targetPlayerId = null;
            this.f_19804_.m_135381_(DATA_TARGET_PLAYER, Optional.empty());
        }

        if (tag.m_128403_("CinematicTarget")) {
            this.cinematicTargetId = tag.m_128342_("CinematicTarget");
        } else {
            this.cinematicTargetId = null;
        }
    }

    /**
     * createForm and getForm map these five values one-to-one onto entity types.
     */
    public enum Form {
        IDLE,
        STALKING_DISTANCE,
        STALKING_BLOCK,
        PRE_CHASE,
        CHASING
    }
}
