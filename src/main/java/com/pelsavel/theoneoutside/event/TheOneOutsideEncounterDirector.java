/*
 * Paces natural appearances of The One Outside on the server. tick runs once every
 * DIRECTOR_TICK_INTERVAL ticks per level: it drops stale or surplus tracked entities, then, if
 * activity is allowed in that level, takes each player through early activity, a stalk attempt and
 * a chase attempt, in that order. Each level holds one tracked encounter in ACTIVE, keyed by its
 * dimension id string, so the first spawn in a pass blocks the remaining players until that
 * encounter ends or is cleared. Per-player cooldown maps count down by DIRECTOR_TICK_INTERVAL on
 * each pass. Stalk chances, cooldown ranges and forms scale with the player's haunting stage from
 * PlayerHauntingData, and the debug helpers report the same gates the pacing uses.
 */
package com.pelsavel.theoneoutside.event;

import com.pelsavel.theoneoutside.block.entity.SealBlockEntity;
import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;
import com.pelsavel.theoneoutside.entity.ModEntities;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;
import com.pelsavel.theoneoutside.haunting.PlayerHauntingData;
import com.pelsavel.theoneoutside.world.BlessedCrossProtection;
import com.pelsavel.theoneoutside.world.TheOneOutsideBanishment;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class TheOneOutsideEncounterDirector {
    /**
     * Ticks between director passes, and also the amount decrementCooldown takes off each cooldown
     * per pass, so a cooldown of 3600 needs 12 passes to reach zero.
     */
    public static final int DIRECTOR_TICK_INTERVAL = 300;
    /**
     * Stalk cooldown ranges per haunting stage, in ticks. Stage 1 spans 3600 to 7200, which
     * ticksToSeconds reports as 180 to 360 seconds, and each higher stage lowers both ends.
     */
    private static final int STAGE_1_STALK_MIN_COOLDOWN_TICKS = 3600;
    private static final int STAGE_1_STALK_MAX_COOLDOWN_TICKS = 7200;
    private static final int STAGE_2_STALK_MIN_COOLDOWN_TICKS = 1800;
    private static final int STAGE_2_STALK_MAX_COOLDOWN_TICKS = 4800;
    private static final int STAGE_3_STALK_MIN_COOLDOWN_TICKS = 900;
    private static final int STAGE_3_STALK_MAX_COOLDOWN_TICKS = 2400;
    private static final int STAGE_4_STALK_MIN_COOLDOWN_TICKS = 400;
    private static final int STAGE_4_STALK_MAX_COOLDOWN_TICKS = 1200;
    /**
     * Base probability that a ready stalk attempt goes ahead at each stage, before
     * stalkingChanceMultiplier is applied.
     */
    private static final double STAGE_1_STALK_CHANCE = 0.50D;
    private static final double STAGE_2_STALK_CHANCE = 0.64D;
    private static final double STAGE_3_STALK_CHANCE = 0.75D;
    private static final double STAGE_4_STALK_CHANCE = 0.82D;
    /**
     * The day value applies when m_46461_ is true and the night value otherwise. Stage 4 at night
     * gives 0.82 × 1.15 = 0.943, and stage 1 by day gives 0.50 × 0.40 = 0.20.
     */
    private static final double NIGHT_STALK_MULTIPLIER = 1.15D;
    private static final double DAY_STALK_MULTIPLIER = 0.40D;
    /**
     * Chance that pickStalkForm picks the block form over the distance form. Stage 1 has no entry
     * because it always gets the distance form.
     */
    private static final double STAGE_2_BLOCK_STALK_CHANCE = 0.34D;
    private static final double STAGE_3_BLOCK_STALK_CHANCE = 0.58D;
    private static final double STAGE_4_BLOCK_STALK_CHANCE = 0.72D;
    /**
     * Multipliers on the configured per-second chase chance: stage 3 uses 0.35, stage 4 and above
     * use 1.0, and DAY_CHASE_MULTIPLIER stacks on top when m_46461_ is true.
     */
    private static final double STAGE_3_CHASE_MULTIPLIER = 0.35D;
    private static final double STAGE_4_CHASE_MULTIPLIER = 1.0D;
    private static final double DAY_CHASE_MULTIPLIER = 0.35D;
    /**
     * Ring of 10 to 22 blocks around the player that findChaseSequencePosition samples, with up to
     * 34 random tries.
     */
    private static final int CHASE_SEQUENCE_MIN_DISTANCE = 10;
    private static final int CHASE_SEQUENCE_MAX_DISTANCE = 22;
    private static final int CHASE_SEQUENCE_PLACEMENT_ATTEMPTS = 34;
    /**
     * One tracked encounter per level, keyed by the dimension id string that every method here
     * builds the same way from m_46472_.
     */
    private static final Map<String, ActiveEncounter> ACTIVE = new HashMap<>();
    /**
     * Per-player cooldowns in ticks, keyed by player UUID. These maps are static and not split by
     * level, so a player keeps their countdowns when moving between levels.
     */
    private static final Map<UUID, Integer> EARLY_ACTIVITY_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, Integer> STALKING_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, Integer> CHASE_COOLDOWNS = new HashMap<>();

    private TheOneOutsideEncounterDirector() {
    }

    /**
     * Returning unless the value is a multiple of DIRECTOR_TICK_INTERVAL keeps the 300-tick
     * subtraction in decrementCooldown in step with elapsed ticks. cleanup runs first, so a dead
     * or missing tracked entity is untracked and the duplicate pass can adopt a surviving natural
     * one.
     */
    public static void tick(ServerLevel level) {
        if (level.m_46467_() % DIRECTOR_TICK_INTERVAL != 0L) {
            return;
        }

        String key = level.m_46472_().m_135782_().toString();
        cleanup(level, key);
        cleanupDuplicateNaturalEntities(level, key);

        if (TheOneOutsideBanishment.isPermanentlyBanished(level)) {
            // While permanent banish is active, natural activity stays fully gated off.
            TheOneOutsideBanishment.cleanupNaturalEntities(level);
            // Tracking for this level is dropped as well, so no encounter key outlives the banish.
            clearTracking(level);
            return;
        }

        // The cleanup above runs either way. Players are paced only when config, banishment,
        // dimension and difficulty all allow it.
        if (!isNaturalActivityEnabled(level)) {
            return;
        }

        for (ServerPlayer player : level.m_6907_()) {
            tickPlayerPacing(level, key, player);
        }
    }

    /**
     * Reports only this level's tracked encounter. A tracked id whose entity does not resolve to a
     * TheOneOutsideBaseEntity yields the second message rather than a failure.
     */
    public static String activeInfo(ServerLevel level) {
        ActiveEncounter encounter = ACTIVE.get(level.m_46472_().m_135782_().toString());
        if (encounter == null) {
            return "No active natural encounter.";
        }

        Entity entity = level.m_8791_(encounter.entityId());
        if (!(entity instanceof TheOneOutsideBaseEntity oneOutside)) {
            return "Tracked encounter has no loaded The One Outside entity.";
        }

        return "Active natural encounter: form=" + oneOutside.getForm()
                + ", sequenceActive=" + oneOutside.isChaseSequenceActive()
                + ", cinematicTriggered=" + oneOutside.isCinematicTriggered()
                + ", type=" + entity.m_6095_().m_204041_().m_205785_().m_135782_()
                + ", target=" + encounter.targetId();
    }

    /**
     * Calling this seeds or clamps the player's cooldowns through ensurePacingCooldowns, so a
     * debug query can change pacing state for a player who has not been paced yet.
     */
    public static String debugInfo(ServerLevel level, ServerPlayer player) {
        ensurePacingCooldowns(level, player);

        boolean permanentBanished = TheOneOutsideBanishment.isPermanentlyBanished(level);
        boolean naturalSpawningConfigEnabled = TheOneOutsideConfig.ENABLE_NATURAL_SPAWNING.get();
        boolean naturalActivityEnabledForLevel = isNaturalActivityEnabled(level);
        boolean playerValidForNaturalEncounters = isPlayerValidForNaturalEncounters(level, player);

        return "Natural activity debug: naturalSpawningConfigEnabled=" + naturalSpawningConfigEnabled
                + ", permanentBanishActive=" + permanentBanished
                + ", naturalActivityEnabledForLevel=" + naturalActivityEnabledForLevel
                + ", currentPlayerValidForEncounters=" + playerValidForNaturalEncounters
                + ", " + activityDebugInfo(level, player)
                + ", crossProtection={" + BlessedCrossProtection.debugInfo(player) + "}"
                + ", haunting={" + PlayerHauntingData.summary(player) + "}"
                + ", nextSubtleActivityCooldownTicks=" + EARLY_ACTIVITY_COOLDOWNS.getOrDefault(player.m_20148_(), 0)
                + ", nextChaseCooldownTicks=" + CHASE_COOLDOWNS.getOrDefault(player.m_20148_(), 0)
                + ", chaseEligibleNow=" + canTryNaturalChase(level, player)
                + ", " + SealBlockEntity.debugInfoNear(level, player.m_20183_(), 16.0D)
                + ", " + activeInfo(level);
    }

    /**
     * stalkingAllowedNow adds the one-encounter-per-level rule to canTryNaturalStalk, and
     * stalkingAttemptReadyNow also needs the cooldown at zero, the same gates tickPlayerPacing and
     * tickStalking apply. The chance shown is the capped product from stalkingChance.
     */
    public static String activityDebugInfo(ServerLevel level, ServerPlayer player) {
        ensurePacingCooldowns(level, player);

        int activityLevel = PlayerHauntingData.stage(player);
        int stalkingCooldown = STALKING_COOLDOWNS.getOrDefault(player.m_20148_(), 0);
        boolean permanentBanished = TheOneOutsideBanishment.isPermanentlyBanished(level);
        boolean activeEncounterExists = ACTIVE.containsKey(level.m_46472_().m_135782_().toString());
        boolean stalkingBaseAllowed = canTryNaturalStalk(level, player);
        boolean stalkingAllowedNow = stalkingBaseAllowed && !activeEncounterExists;
        boolean stalkingAttemptReadyNow = stalkingAllowedNow && stalkingCooldown <= 0;

        return "activityLevel=" + activityLevel
                + ", activityName=" + activityName(activityLevel)
                + ", stalkingCooldownTicks=" + stalkingCooldown
                + ", stalkingCooldownSeconds=" + ticksToSeconds(stalkingCooldown)
                + ", stalkingCooldownRangeTicks=" + stalkCooldownMinTicks(activityLevel) + "-" + stalkCooldownMaxTicks(activityLevel)
                + ", stalkingBaseChance=" + baseStalkingChance(activityLevel)
                + ", stalkingChanceMultiplier=" + stalkingChanceMultiplier(level)
                + ", stalkingAttemptChance=" + stalkingChance(level, player)
                + ", stalkingAllowedNow=" + stalkingAllowedNow
                + ", stalkingAttemptReadyNow=" + stalkingAttemptReadyNow
                + ", permanentBanishBlockingNaturalActivity=" + permanentBanished;
    }

    /**
     * Untracks first, then calls m_146870_ on each entity from m_8583_ that reports
     * isNaturalEncounter. Entities without that flag are left alone.
     */
    public static void clear(ServerLevel level) {
        clearTracking(level);
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof TheOneOutsideBaseEntity oneOutside && oneOutside.isNaturalEncounter()) {
                oneOutside.m_146870_();
            }
        }
    }

    /**
     * Only forgets the encounter; the entity itself stays. If it still counts as natural, the next
     * pass of cleanupDuplicateNaturalEntities tracks it again.
     */
    public static void clearTracking(ServerLevel level) {
        String key = level.m_46472_().m_135782_().toString();
        ACTIVE.remove(key);
    }

    /**
     * Removes tracking only when this player is the encounter's target, so clearing for another
     * player leaves the current encounter in place.
     */
    public static void clearTrackingForPlayer(ServerLevel level, UUID playerId) {
        String key = level.m_46472_().m_135782_().toString();
        ActiveEncounter active = ACTIVE.get(key);
        if (active != null && playerId.equals(active.targetId())) {
            ACTIVE.remove(key);
        }
    }

    /**
     * Removes tracking only when the given id is the tracked entity. Any other id leaves ACTIVE
     * unchanged.
     */
    public static void clearTrackingForEntity(ServerLevel level, UUID entityId) {
        String key = level.m_46472_().m_135782_().toString();
        ActiveEncounter active = ACTIVE.get(key);
        if (active != null && entityId.equals(active.entityId())) {
            ACTIVE.remove(key);
        }
    }

    /**
     * Passes straight to PlayerHauntingData; the director keeps no chase-survival state of its
     * own.
     */
    public static void recordChaseSurvived(ServerPlayer player) {
        PlayerHauntingData.recordChaseSurvived(player);
    }

    /**
     * Level-wide gate shared by tick, the player checks and the debug output. It looks at no
     * player.
     */
    public static boolean isNaturalActivityEnabled(ServerLevel level) {
        return TheOneOutsideConfig.ENABLE_NATURAL_SPAWNING.get()
                && !TheOneOutsideBanishment.isPermanentlyBanished(level)
                && isDimensionAllowed(level)
                && level.m_46791_() != Difficulty.PEACEFUL;
    }

    /**
     * The null test comes first, so the calls after it never see a null player. The dimension keys
     * are compared with ==, and isNaturalActivityEnabled is evaluated again for each player.
     */
    public static boolean isPlayerValidForNaturalEncounters(ServerLevel level, ServerPlayer player) {
        return player != null
                && player.m_6084_()
                && !player.m_5833_()
                && !player.m_7500_()
                && player.m_9236_().m_46472_() == level.m_46472_()
                && isNaturalActivityEnabled(level)
                && !BlessedCrossProtection.isProtected(player);
    }

    /**
     * Drops tracking when the tracked id no longer resolves to a TheOneOutsideBaseEntity or fails
     * m_6084_. The entity itself is not touched here.
     */
    private static void cleanup(ServerLevel level, String key) {
        ActiveEncounter encounter = ACTIVE.get(key);
        if (encounter == null) {
            return;
        }

        Entity entity = level.m_8791_(encounter.entityId());
        if (!(entity instanceof TheOneOutsideBaseEntity) || !entity.m_6084_()) {
            ACTIVE.remove(key);
        }
    }

    /**
     * With a tracked encounter, only that entity is kept, and every other live natural entity gets
     * m_146870_. Without one, the first max natural entities are kept and each overwrites ACTIVE
     * in turn, so the last one kept becomes tracked. For example, max 2 with three natural
     * entities keeps the first two, tracks the second and removes the third. max is at least 1
     * even if the config gives zero or less.
     */
    private static void cleanupDuplicateNaturalEntities(ServerLevel level, String key) {
        ActiveEncounter active = ACTIVE.get(key);
        int keptNatural = 0;
        int max = Math.max(1, TheOneOutsideConfig.MAX_NATURAL_ENTITIES_PER_LEVEL.get());
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof TheOneOutsideBaseEntity oneOutside
                    && oneOutside.isNaturalEncounter()
                    && entity.m_6084_()) {
                boolean usableTrackedEntity = active != null && entity.m_20148_().equals(active.entityId());
                boolean firstNaturalEntity = active == null && keptNatural < max;
                if (usableTrackedEntity || firstNaturalEntity) {
                    keptNatural++;
                    // Rebuilding the record from the entity makes targetId follow the entity's
                    // current target player.
                    ACTIVE.put(key, new ActiveEncounter(entity.m_20148_(), oneOutside.getTargetPlayerId()));
                    continue;
                }
                oneOutside.m_146870_();
            }
        }
    }

    /**
     * ACTIVE is checked again after each step because a level allows one encounter at a time. A
     * stalk spawned for this player skips its chase attempt, and an encounter already present
     * skips all three steps for the later players in the same pass.
     */
    private static void tickPlayerPacing(ServerLevel level, String key, ServerPlayer player) {
        if (!isPlayerValidForNaturalEncounters(level, player)) {
            return;
        }

        ensurePacingCooldowns(level, player);

        if (!ACTIVE.containsKey(key)) {
            tickEarlyActivity(level, player);
        }

        if (ACTIVE.containsKey(key)) {
            return;
        }

        tickStalking(level, key, player);

        if (ACTIVE.containsKey(key)) {
            return;
        }

        tickNaturalChase(level, key, player);
    }

    /**
     * This cooldown counts down only while no encounter is tracked, because tickPlayerPacing skips
     * the call otherwise. At zero it makes one try and rolls a fresh delay whatever the try did.
     */
    private static void tickEarlyActivity(ServerLevel level, ServerPlayer player) {
        UUID uuid = player.m_20148_();
        int cooldown = decrementCooldown(EARLY_ACTIVITY_COOLDOWNS, uuid);
        if (cooldown > 0) {
            return;
        }

        TheOneOutsideAmbienceManager.tryEarlyActivity(level, player);
        EARLY_ACTIVITY_COOLDOWNS.put(uuid, randomEarlyActivityCooldown(level));
    }

    /**
     * The new cooldown is set before the gate and the roll, so a blocked or failed attempt still
     * waits a full stage-based interval. Only a draw above stalkingChance stops the spawn: at
     * stage 2 at night, a draw of 0.70 against 0.64 × 1.15 = 0.736 still spawns.
     */
    private static void tickStalking(ServerLevel level, String key, ServerPlayer player) {
        UUID uuid = player.m_20148_();
        int cooldown = decrementCooldown(STALKING_COOLDOWNS, uuid);
        if (cooldown > 0) {
            return;
        }

        STALKING_COOLDOWNS.put(uuid, randomStalkCooldown(level, player));
        if (!canTryNaturalStalk(level, player)) {
            return;
        }

        if (level.f_46441_.m_188500_() > stalkingChance(level, player)) {
            return;
        }

        spawnNaturalStalk(level, key, player);
    }

    /**
     * Unlike stalking, the chase cooldown is reset only after a successful spawn. A failed gate,
     * roll or placement leaves it at zero, so the attempt repeats on the next pass 300 ticks
     * later.
     */
    private static void tickNaturalChase(ServerLevel level, String key, ServerPlayer player) {
        UUID uuid = player.m_20148_();
        int cooldown = decrementCooldown(CHASE_COOLDOWNS, uuid);
        if (cooldown > 0 || !canTryNaturalChase(level, player)) {
            return;
        }

        if (level.f_46441_.m_188500_() > naturalChaseIntervalChance(level, player)) {
            return;
        }

        if (spawnNaturalChaseSequence(level, key, player)) {
            CHASE_COOLDOWNS.put(uuid, naturalChaseMinDelay());
        }
    }

    /**
     * A block form with no position falls back to the distance form once. A distance form with no
     * position makes spawnNaturalEncounter return false.
     */
    private static boolean spawnNaturalStalk(ServerLevel level, String key, ServerPlayer player) {
        TheOneOutsideBaseEntity.Form form = pickStalkForm(level, PlayerHauntingData.stage(player));
        Optional<BlockPos> position = findPositionForForm(level, player, form);
        if (position.isEmpty() && form == TheOneOutsideBaseEntity.Form.STALKING_BLOCK) {
            form = TheOneOutsideBaseEntity.Form.STALKING_DISTANCE;
            position = findPositionForForm(level, player, form);
        }

        return spawnNaturalEncounter(level, key, player, form, position, false);
    }

    /**
     * Chase sequences always start in the IDLE form with approach waiting enabled. With no
     * placement nothing spawns, and the caller leaves its cooldown at zero.
     */
    private static boolean spawnNaturalChaseSequence(ServerLevel level, String key, ServerPlayer player) {
        Optional<BlockPos> position = findChaseSequencePosition(level, player);
        if (position.isEmpty()) {
            return false;
        }

        return spawnNaturalEncounter(level, key, player, TheOneOutsideBaseEntity.Form.IDLE, position, true);
    }

    /**
     * Returns false without side effects when there is no position or createForm gives null.
     * Tracking and recordAppearance happen only on the path that reaches m_7967_.
     */
    private static boolean spawnNaturalEncounter(
            ServerLevel level,
            String key,
            ServerPlayer player,
            TheOneOutsideBaseEntity.Form form,
            Optional<BlockPos> position,
            boolean beginWaitingForApproach
    ) {
        if (position.isEmpty()) {
            return false;
        }

        TheOneOutsideBaseEntity entity = createForm(level, form);
        if (entity == null) {
            return false;
        }

        // Adding 0.5 on x and z puts the entity in the middle of the block column at the block's
        // y. The yaw comes from faceYaw toward the player's block position, with pitch 0.
        BlockPos pos = position.get();
        entity.m_7678_(
                pos.m_123341_() + 0.5D,
                pos.m_123342_(),
                pos.m_123343_() + 0.5D,
                faceYaw(pos, player.m_20183_()),
                0.0F
        );
        // configureNatural runs before beginChaseSequenceWaiting, and both run before m_7967_
        // hands the entity to the level.
        entity.configureNatural(player);
        if (beginWaitingForApproach) {
            entity.beginChaseSequenceWaiting(player);
        }
        level.m_7967_(entity);
        // Replaces any earlier entry for this level key and records this player as the target.
        ACTIVE.put(key, new ActiveEncounter(entity.m_20148_(), player.m_20148_()));
        PlayerHauntingData.recordAppearance(player, level.m_46467_());
        return true;
    }

    /**
     * The block form tries a block position and then a distance one; other forms try only a
     * distance one. The last fallback uses m_5484_ with m_6350_ and 6 from the player's block
     * position, so the returned Optional is always present.
     */
    public static Optional<BlockPos> findDebugPosition(ServerLevel level, ServerPlayer player, TheOneOutsideBaseEntity.Form form) {
        Optional<BlockPos> position;
        if (form == TheOneOutsideBaseEntity.Form.STALKING_BLOCK) {
            position = StalkPositionFinder.findBlockStalkPosition(level, player)
                    .or(() -> StalkPositionFinder.findDistanceStalkPosition(level, player));
        } else {
            position = StalkPositionFinder.findDistanceStalkPosition(level, player);
        }
        return position.or(() -> Optional.of(player.m_20183_().m_5484_(player.m_6350_(), 6)));
    }

    /**
     * Each try picks a random angle and a distance from 10 to 22; angle 0 with distance 15 gives x
     * + 15 and z + 0 after rounding. A spot is returned at once only if the player has a clear
     * view of it and it has nearby cover or an m_46803_ value of at most 5. Otherwise the first
     * grounded spot is kept and returned after all 34 tries, and the result is empty only when no
     * try found ground.
     */
    public static Optional<BlockPos> findChaseSequencePosition(ServerLevel level, ServerPlayer player) {
        Optional<BlockPos> fallback = Optional.empty();
        for (int attempt = 0; attempt < CHASE_SEQUENCE_PLACEMENT_ATTEMPTS; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            int distance = randomBetween(level, CHASE_SEQUENCE_MIN_DISTANCE, CHASE_SEQUENCE_MAX_DISTANCE);
            int x = player.m_20183_().m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = player.m_20183_().m_123343_() + (int) Math.round(Math.sin(angle) * distance);
            Optional<BlockPos> candidate = findCloseGround(level, player, x, z);
            if (candidate.isEmpty()) {
                continue;
            }

            BlockPos position = candidate.get();
            if (!hasClearViewFromPlayer(level, player, position)) {
                // fallback.or keeps the earliest candidate; later candidates never replace it.
                fallback = fallback.or(() -> Optional.of(position));
                continue;
            }

            if (hasNearbyCover(level, position) || level.m_46803_(position) <= 5) {
                return Optional.of(position);
            }

            fallback = fallback.or(() -> Optional.of(position));
        }

        return fallback;
    }

    /**
     * Maps each form to its registered entity type. A switch expression with no default must cover
     * every Form constant, and a null from m_20615_ goes back to the caller, which checks for it.
     */
    public static TheOneOutsideBaseEntity createForm(ServerLevel level, TheOneOutsideBaseEntity.Form form) {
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
     * Degrees from atan2 minus 90, using only x and z. A target 5 blocks toward +z gives atan2(5,
     * 0) = 90, so a yaw of 0; a target 5 blocks toward +x gives 0 - 90 = -90.
     */
    public static float faceYaw(BlockPos from, BlockPos toward) {
        double dx = toward.m_123341_() - from.m_123341_();
        double dz = toward.m_123343_() - from.m_123343_();
        return (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
    }

    /**
     * Seeds any missing cooldown, then caps the stalk cooldown at the current stage's maximum so a
     * stage rise shortens a long pending wait. A stage 1 cooldown of 7000 becomes 2400 once the
     * player is at stage 3. The cap never lengthens a cooldown.
     */
    private static void ensurePacingCooldowns(ServerLevel level, ServerPlayer player) {
        UUID uuid = player.m_20148_();
        EARLY_ACTIVITY_COOLDOWNS.computeIfAbsent(uuid, ignored -> randomEarlyActivityCooldown(level));
        STALKING_COOLDOWNS.computeIfAbsent(uuid, ignored -> randomStalkCooldown(level, player));
        CHASE_COOLDOWNS.computeIfAbsent(uuid, ignored -> naturalChaseMinDelay());
        int stage = PlayerHauntingData.stage(player);
        int maxStageCooldown = stalkCooldownMaxTicks(stage);
        int activeCooldown = STALKING_COOLDOWNS.getOrDefault(uuid, 0);
        if (activeCooldown > maxStageCooldown) {
            STALKING_COOLDOWNS.put(uuid, maxStageCooldown);
        }
    }

    /**
     * A missing entry counts as 0 and stays absent. A positive value loses DIRECTOR_TICK_INTERVAL
     * but stops at 0, so 500 becomes 200 and then 0.
     */
    private static int decrementCooldown(Map<UUID, Integer> cooldowns, UUID uuid) {
        int cooldown = cooldowns.getOrDefault(uuid, 0);
        if (cooldown > 0) {
            cooldown = Math.max(0, cooldown - DIRECTOR_TICK_INTERVAL);
            cooldowns.put(uuid, cooldown);
        }
        return cooldown;
    }

    /**
     * The player gate plus a false m_46470_. No stage is required, so players at every stage can
     * be stalked.
     */
    private static boolean canTryNaturalStalk(ServerLevel level, ServerPlayer player) {
        return isPlayerValidForNaturalEncounters(level, player)
                && !level.m_46470_();
    }

    /**
     * The stage here comes from stageForScore on the raw score. A chase needs stage 3 or more, the
     * configured minimum score and a false m_46470_, and it also needs stage 4 or more when
     * m_46461_ is true.
     */
    private static boolean canTryNaturalChase(ServerLevel level, ServerPlayer player) {
        int score = PlayerHauntingData.score(player);
        int stage = PlayerHauntingData.stageForScore(score);
        return isPlayerValidForNaturalEncounters(level, player)
                && !level.m_46470_()
                && score >= TheOneOutsideConfig.CHASE_SEQUENCE_MIN_HAUNTING_SCORE.get()
                && stage >= 3
                && (!level.m_46461_() || stage >= 4);
    }

    /**
     * The three vanilla dimension keys each have their own config switch; every other key shares
     * ALLOW_MODDED_DIMENSIONS.
     */
    private static boolean isDimensionAllowed(ServerLevel level) {
        if (level.m_46472_() == Level.f_46428_) {
            return TheOneOutsideConfig.ALLOW_OVERWORLD.get();
        }
        if (level.m_46472_() == Level.f_46429_) {
            return TheOneOutsideConfig.ALLOW_NETHER.get();
        }
        if (level.m_46472_() == Level.f_46430_) {
            return TheOneOutsideConfig.ALLOW_END.get();
        }
        return TheOneOutsideConfig.ALLOW_MODDED_DIMENSIONS.get();
    }

    private static Optional<BlockPos> findPositionForForm(ServerLevel level, ServerPlayer player, TheOneOutsideBaseEntity.Form form) {
        if (form == TheOneOutsideBaseEntity.Form.STALKING_BLOCK) {
            return StalkPositionFinder.findBlockStalkPosition(level, player);
        }
        return StalkPositionFinder.findDistanceStalkPosition(level, player);
    }

    /**
     * Scans 12 heights from 4 above to 7 below the player's y, top down, so the highest valid spot
     * in that band wins. Failing that, it tries the m_5452_ heightmap top, but only within 10
     * blocks vertically of the player.
     */
    private static Optional<BlockPos> findCloseGround(ServerLevel level, ServerPlayer player, int x, int z) {
        int playerY = player.m_20183_().m_123342_();
        for (int y = playerY + 4; y >= playerY - 7; y--) {
            BlockPos candidate = new BlockPos(x, y, z);
            if (StalkPositionFinder.isValidSpawnPosition(level, candidate)) {
                return Optional.of(candidate);
            }
        }

        BlockPos top = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, playerY, z));
        if (Math.abs(top.m_123342_() - playerY) <= 10 && StalkPositionFinder.isValidSpawnPosition(level, top)) {
            return Optional.of(top);
        }

        return Optional.empty();
    }

    /**
     * Casts from the eye to a point 3.4 above the Vec3 built from footPos, with fluids ignored. A
     * miss counts as clear, and so does a hit whose squared distance is no more than 0.35 short of
     * the target's.
     */
    private static boolean hasClearViewFromPlayer(ServerLevel level, ServerPlayer player, BlockPos footPos) {
        Vec3 eye = player.m_146892_();
        Vec3 target = Vec3.m_82539_(footPos).m_82520_(0.0D, 3.4D, 0.0D);
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, target, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() == HitResult.Type.MISS) {
            return true;
        }

        // Squared distances
        double hitDistance = hit.m_82450_().m_82557_(eye);
        double targetDistance = target.m_82557_(eye);
        return hitDistance >= targetDistance - 0.35D;
    }

    /**
     * Checks the 9 × 5 × 9 box from (-4, -1, -4) to (4, 3, 4) around center, 405 positions, and
     * stops as soon as 8 of them match either tag or m_280555_.
     */
    private static boolean hasNearbyCover(ServerLevel level, BlockPos center) {
        int solidCount = 0;
        for (BlockPos checkPos : BlockPos.m_121940_(center.m_7918_(-4, -1, -4), center.m_7918_(4, 3, 4))) {
            BlockState state = level.m_8055_(checkPos);
            if (state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13035_) || state.m_280555_()) {
                solidCount++;
                if (solidCount >= 8) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Below stage 2, or with block interaction off, the distance form is the only result.
     * Otherwise a draw below 0.34, 0.58 or 0.72, for stage 2, stage 3 and stage 4 or above, picks
     * the block form.
     */
    private static TheOneOutsideBaseEntity.Form pickStalkForm(ServerLevel level, int stage) {
        if (stage >= 2 && TheOneOutsideConfig.ENABLE_BLOCK_INTERACTION.get()) {
            double blockChance = STAGE_2_BLOCK_STALK_CHANCE;
            if (stage >= 4) {
                blockChance = STAGE_4_BLOCK_STALK_CHANCE;
            } else if (stage == 3) {
                blockChance = STAGE_3_BLOCK_STALK_CHANCE;
            }
            return level.f_46441_.m_188500_() < blockChance
                    ? TheOneOutsideBaseEntity.Form.STALKING_BLOCK
                    : TheOneOutsideBaseEntity.Form.STALKING_DISTANCE;
        }

        return TheOneOutsideBaseEntity.Form.STALKING_DISTANCE;
    }

    /**
     * Base chance times the day or night multiplier, capped at 0.95; stage 3 at night gives 0.75 ×
     * 1.15 = 0.8625.
     */
    private static double stalkingChance(ServerLevel level, ServerPlayer player) {
        int stage = PlayerHauntingData.stage(player);
        double chance = baseStalkingChance(stage);
        return Math.min(0.95D, chance * stalkingChanceMultiplier(level));
    }

    /**
     * Example with a configured per-second chance of 0.01 at stage 3 at night: 0.01 × 0.35 =
     * 0.0035 per second, and 1 - (1 - 0.0035)^15 ≈ 0.051 per pass.
     */
    private static double naturalChaseIntervalChance(ServerLevel level, ServerPlayer player) {
        int stage = PlayerHauntingData.stage(player);
        double stageMultiplier = stage >= 4 ? STAGE_4_CHASE_MULTIPLIER : STAGE_3_CHASE_MULTIPLIER;
        if (level.m_46461_()) {
            stageMultiplier *= DAY_CHASE_MULTIPLIER;
        }

        // Chance of at least one success over the 15 seconds between director ticks
        double perSecondChance = TheOneOutsideConfig.NATURAL_CHASE_CHANCE_PER_SECOND.get() * stageMultiplier;
        // If the product exceeds 1 the clamp leaves 0 here, and the pass chance comes out as
        // exactly 1.
        perSecondChance = Math.max(0.0D, 1.0D - perSecondChance);
        return 1.0D - Math.pow(perSecondChance, 15.0D);
    }

    /**
     * The min is raised to at least 20 ticks and the max to at least that min, so a config whose
     * max is below its min yields exactly min.
     */
    private static int randomEarlyActivityCooldown(ServerLevel level) {
        int min = Math.max(20, TheOneOutsideConfig.EARLY_ACTIVITY_MIN_DELAY_TICKS.get());
        int max = Math.max(min, TheOneOutsideConfig.EARLY_ACTIVITY_MAX_DELAY_TICKS.get());
        return randomBetween(level, min, max);
    }

    private static int randomStalkCooldown(ServerLevel level, ServerPlayer player) {
        int stage = PlayerHauntingData.stage(player);
        int min = stalkCooldownMinTicks(stage);
        int max = stalkCooldownMaxTicks(stage);
        return randomBetween(level, min, max);
    }

    /**
     * Config value with a floor of 20 ticks. This fixed delay, not a random one, follows a
     * successful chase spawn and also seeds new players.
     */
    private static int naturalChaseMinDelay() {
        return Math.max(20, TheOneOutsideConfig.NATURAL_CHASE_MIN_DELAY_TICKS.get());
    }

    /**
     * safeMax handles a max below min by leaving a span of 1. The span max - min + 1 counts both
     * ends, so 3600 to 7200 passes 3601.
     */
    private static int randomBetween(ServerLevel level, int min, int max) {
        int safeMax = Math.max(min, max);
        return min + level.f_46441_.m_188503_(safeMax - min + 1);
    }

    /**
     * Stage 0 or below falls through to the stage 1 value, and anything above 4 takes the stage 4
     * value. stalkCooldownMaxTicks, baseStalkingChance and activityName follow the same ladder.
     */
    private static int stalkCooldownMinTicks(int stage) {
        if (stage >= 4) {
            return STAGE_4_STALK_MIN_COOLDOWN_TICKS;
        }
        if (stage == 3) {
            return STAGE_3_STALK_MIN_COOLDOWN_TICKS;
        }
        if (stage == 2) {
            return STAGE_2_STALK_MIN_COOLDOWN_TICKS;
        }
        return STAGE_1_STALK_MIN_COOLDOWN_TICKS;
    }

    private static int stalkCooldownMaxTicks(int stage) {
        if (stage >= 4) {
            return STAGE_4_STALK_MAX_COOLDOWN_TICKS;
        }
        if (stage == 3) {
            return STAGE_3_STALK_MAX_COOLDOWN_TICKS;
        }
        if (stage == 2) {
            return STAGE_2_STALK_MAX_COOLDOWN_TICKS;
        }
        return STAGE_1_STALK_MAX_COOLDOWN_TICKS;
    }

    private static double baseStalkingChance(int stage) {
        if (stage >= 4) {
            return STAGE_4_STALK_CHANCE;
        }
        if (stage == 3) {
            return STAGE_3_STALK_CHANCE;
        }
        if (stage == 2) {
            return STAGE_2_STALK_CHANCE;
        }
        return STAGE_1_STALK_CHANCE;
    }

    private static double stalkingChanceMultiplier(ServerLevel level) {
        return level.m_46461_() ? DAY_STALK_MULTIPLIER : NIGHT_STALK_MULTIPLIER;
    }

    /**
     * Negative ticks report as 0 and the division truncates, so 2399 ticks gives 119 seconds.
     */
    private static int ticksToSeconds(int ticks) {
        return Math.max(0, ticks) / 20;
    }

    /**
     * Display name for a stage, using the same stage ladder as the cooldown and chance helpers.
     */
    public static String activityName(int stage) {
        if (stage >= 4) {
            return "Insane";
        }
        if (stage == 3) {
            return "Hard";
        }
        if (stage == 2) {
            return "Medium";
        }
        return "Little";
    }

    /**
     * The tracked entity's UUID and the UUID of the player it targets. clearTrackingForPlayer,
     * clearTrackingForEntity and activeInfo read these fields.
     */
    private record ActiveEncounter(UUID entityId, UUID targetId) {
    }
}
