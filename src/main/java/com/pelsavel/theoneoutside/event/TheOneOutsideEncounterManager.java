/*
 * The public entry points all delegate to TheOneOutsideEncounterDirector. The private members form
 * a separate natural-spawn path: trySpawn gates on dimension, difficulty and time checks, an
 * ACTIVE entry for the dimension and any live natural encounter. It then draws one random player,
 * rolls a stage-based chance, samples a surface point 35 to 80 blocks away and spawns the form
 * chosen for that stage. ACTIVE maps a dimension id to the UUID of the spawned entity, and cleanup
 * drops that entry once the entity is gone or fails m_6084_.
 */
package com.pelsavel.theoneoutside.event;

import com.pelsavel.theoneoutside.entity.ModEntities;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;
import com.pelsavel.theoneoutside.haunting.PlayerHauntingData;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Natural spawn manager for The One Outside.
 *
 * It looks for suitable covered ground away from a randomly picked player,
 * then spawns the entity in a form selected by the player's haunting stage.
 */
public class TheOneOutsideEncounterManager {
    public static final int SPAWN_CHECK_INTERVAL_TICKS = 300; // ~15 seconds
    /**
     * Bounds for randomCooldown: 3600 to 8400 ticks, which is 3 to 7 minutes at 20 ticks per
     * second.
     */
    public static final int SPAWN_MIN_COOLDOWN = 20 * 60 * 3;
    public static final int SPAWN_MAX_COOLDOWN = 20 * 60 * 7;

    /**
     * Per-check probability by haunting stage; spawnChance maps stage 1 or lower to 0.08 and stage
     * 4 or higher to 0.32.
     */
    public static final double STAGE_1_SPAWN_CHANCE = 0.08D;
    public static final double STAGE_2_SPAWN_CHANCE = 0.14D;
    public static final double STAGE_3_SPAWN_CHANCE = 0.22D;
    public static final double STAGE_4_SPAWN_CHANCE = 0.32D;

    public static final int MIN_SPAWN_DISTANCE = 35;
    public static final int MAX_SPAWN_DISTANCE = 80;

    private static final int MAX_SPAWN_LIGHT = 7;
    private static final int PLACEMENT_ATTEMPTS = 14;
    /**
     * Keyed by dimension id string, so at most one tracked encounter exists per dimension.
     */
    private static final Map<String, ActiveEncounter> ACTIVE = new HashMap<>();
    private static final Map<String, Integer> COOLDOWNS = new HashMap<>();

    private TheOneOutsideEncounterManager() {
    }

    public static void tick(ServerLevel level) {
        TheOneOutsideEncounterDirector.tick(level);
    }

    public static String activeInfo(ServerLevel level) {
        return TheOneOutsideEncounterDirector.activeInfo(level);
    }

    public static void clear(ServerLevel level) {
        TheOneOutsideEncounterDirector.clear(level);
    }

    public static void recordChaseSurvived(ServerPlayer player) {
        TheOneOutsideEncounterDirector.recordChaseSurvived(player);
    }

    /**
     * Resolves the stored UUID in this level; a missing entity, an entity of another type, or one
     * failing m_6084_ clears the slot so trySpawn can proceed again.
     */
    private static void cleanup(ServerLevel level, String dimensionId) {
        ActiveEncounter encounter = ACTIVE.get(dimensionId);

        if (encounter == null) {
            return;
        }

        Entity entity = level.m_8791_(encounter.entityId());

        if (!(entity instanceof TheOneOutsideBaseEntity) || !entity.m_6084_()) {
            ACTIVE.remove(dimensionId);
        }
    }

    /**
     * Gates run from cheapest to dearest: the level conditions, then the ACTIVE slot, then a scan
     * of all entities, so the full scan happens only when the slot is free.
     */
    private static void trySpawn(ServerLevel level, String dimensionId) {
        if (!canTryNaturalSpawn(level)) {
            return;
        }

        if (ACTIVE.containsKey(dimensionId)) {
            return;
        }

        if (hasExistingNatural(level)) {
            return;
        }

        Optional<ServerPlayer> targetOptional = pickTargetPlayer(level);

        if (targetOptional.isEmpty()) {
            return;
        }

        ServerPlayer target = targetOptional.get();
        int stage = PlayerHauntingData.stage(target);

        // Aborts when the m_188500_ draw exceeds spawnChance(stage), e.g. 0.14 at stage 2.
        if (level.f_46441_.m_188500_() > spawnChance(stage)) {
            return;
        }

        Optional<BlockPos> spawnPos = findSpawnPosition(level, target);

        if (spawnPos.isEmpty()) {
            return;
        }

        TheOneOutsideBaseEntity.Form form = pickForm(level, stage);
        TheOneOutsideBaseEntity entity = createForm(level, form);

        // A null result from createForm returns before ACTIVE or the haunting data are touched.
        if (entity == null) {
            return;
        }

        BlockPos pos = spawnPos.get();

        // Places the entity at the block centre (+0.5 on x and z) with a yaw of m_188501_ × 360
        // and zero pitch.
        entity.m_7678_(
                pos.m_123341_() + 0.5D,
                pos.m_123342_(),
                pos.m_123343_() + 0.5D,
                level.f_46441_.m_188501_() * 360.0F,
                0.0F
        );

        // configureNatural runs before m_7967_ adds the entity, so it is already configured when
        // it enters the level.
        entity.configureNatural(target);
        level.m_7967_(entity);

        // The slot is filled only after the add call, so an early return never leaves a stale
        // entry.
        ACTIVE.put(dimensionId, new ActiveEncounter(entity.m_20148_()));
        PlayerHauntingData.recordAppearance(target, level.m_46467_());
    }

    /**
     * Requires the level key to equal Level.f_46428_, a difficulty other than PEACEFUL, and both
     * m_46461_ and m_46470_ to return false.
     */
    private static boolean canTryNaturalSpawn(ServerLevel level) {
        return level.m_46472_() == Level.f_46428_
                && level.m_46791_() != Difficulty.PEACEFUL
                && !level.m_46461_()
                && !level.m_46470_();
    }

    private static boolean hasExistingNatural(ServerLevel level) {
        // Walks every entity from m_8583_; a live natural encounter blocks a new spawn even when
        // ACTIVE has no entry for it.
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof TheOneOutsideBaseEntity oneOutside
                    && oneOutside.isNaturalEncounter()
                    && entity.m_6084_()) {
                return true;
            }
        }

        return false;
    }

    private static Optional<ServerPlayer> pickTargetPlayer(ServerLevel level) {
        if (level.m_6907_().isEmpty()) {
            return Optional.empty();
        }

        // Draws one player by random index; if that player fails the checks, the method returns
        // empty instead of trying another, so ineligible players lower the odds for the whole
        // check.
        ServerPlayer target = level.m_6907_().get(level.f_46441_.m_188503_(level.m_6907_().size()));

        if (!target.m_6084_() || target.m_5833_() || target.m_7500_()) {
            return Optional.empty();
        }

        return Optional.of(target);
    }

    /**
     * Samples up to 14 points at random angles, 35 plus a draw bounded by 46 blocks away, and
     * returns the first valid surface; unlike the stalk finder it keeps no fallback.
     */
    private static Optional<BlockPos> findSpawnPosition(ServerLevel level, ServerPlayer target) {
        for (int i = 0; i < PLACEMENT_ATTEMPTS; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            int distance = MIN_SPAWN_DISTANCE + level.f_46441_.m_188503_(MAX_SPAWN_DISTANCE - MIN_SPAWN_DISTANCE + 1);

            int x = target.m_20183_().m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = target.m_20183_().m_123343_() + (int) Math.round(Math.sin(angle) * distance);

            BlockPos surface = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    new BlockPos(x, target.m_20183_().m_123342_(), z)
            );

            if (isValidSpawnPosition(level, surface)) {
                return Optional.of(surface);
            }
        }

        return Optional.empty();
    }

    /**
     * Stricter on sky than StalkPositionFinder's version: the cell must not be sky-exposed,
     * whatever the time. It has no dangerous-block, m_280555_ or m_46805_ check.
     */
    private static boolean isValidSpawnPosition(ServerLevel level, BlockPos pos) {
        BlockPos below = pos.m_7495_();

        BlockState body = level.m_8055_(pos);
        BlockState head = level.m_8055_(pos.m_7494_());
        BlockState floor = level.m_8055_(below);

        return !level.m_45527_(pos)
                && level.m_46803_(pos) <= MAX_SPAWN_LIGHT
                && body.m_60812_(level, pos).m_83281_()
                && head.m_60812_(level, pos.m_7494_()).m_83281_()
                && floor.m_60804_(level, below)
                && !level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                && !level.m_6425_(pos).m_205070_(FluidTags.f_13132_)
                && !level.m_6425_(below).m_205070_(FluidTags.f_13131_)
                && !level.m_6425_(below).m_205070_(FluidTags.f_13132_);
    }

    /**
     * Stage 4 or higher gives PRE_CHASE; stage 3 flips between PRE_CHASE and STALKING_BLOCK, stage
     * 2 between STALKING_BLOCK and STALKING_DISTANCE, and any other stage, including 0 or
     * negative, gives STALKING_DISTANCE.
     */
    private static TheOneOutsideBaseEntity.Form pickForm(ServerLevel level, int stage) {
        if (stage >= 4) {
            return TheOneOutsideBaseEntity.Form.PRE_CHASE;
        }

        if (stage >= 3) {
            return level.f_46441_.m_188499_()
                    ? TheOneOutsideBaseEntity.Form.PRE_CHASE
                    : TheOneOutsideBaseEntity.Form.STALKING_BLOCK;
        }

        if (stage == 2) {
            return level.f_46441_.m_188499_()
                    ? TheOneOutsideBaseEntity.Form.STALKING_BLOCK
                    : TheOneOutsideBaseEntity.Form.STALKING_DISTANCE;
        }

        return TheOneOutsideBaseEntity.Form.STALKING_DISTANCE;
    }

    private static TheOneOutsideBaseEntity createForm(ServerLevel level, TheOneOutsideBaseEntity.Form form) {
        // A switch expression over the enum must cover every Form constant, so a new constant
        // fails to compile until it gets a case here.
        EntityType<? extends TheOneOutsideBaseEntity> entityType = switch (form) {
            case IDLE -> ModEntities.THE_ONE_OUTSIDE.get();
            case STALKING_DISTANCE -> ModEntities.THE_ONE_OUTSIDE_STALKER.get();
            case STALKING_BLOCK -> ModEntities.THE_ONE_OUTSIDE_BLOCK_STALKER.get();
            case PRE_CHASE -> ModEntities.THE_ONE_OUTSIDE_PRE_CHASE.get();
            case CHASING -> ModEntities.THE_ONE_OUTSIDE_CHASER.get();
        };

        return entityType.m_20615_(level);
    }

    /**
     * The checks cover every int: 4 or more, exactly 3, exactly 2, and anything else falls to the
     * stage-1 chance.
     */
    private static double spawnChance(int stage) {
        if (stage >= 4) {
            return STAGE_4_SPAWN_CHANCE;
        }

        if (stage == 3) {
            return STAGE_3_SPAWN_CHANCE;
        }

        if (stage == 2) {
            return STAGE_2_SPAWN_CHANCE;
        }

        return STAGE_1_SPAWN_CHANCE;
    }

    /**
     * A bound of 4801 added to 3600 gives values from 3600 to 8400 ticks.
     */
    private static int randomCooldown(ServerLevel level) {
        return SPAWN_MIN_COOLDOWN + level.f_46441_.m_188503_(SPAWN_MAX_COOLDOWN - SPAWN_MIN_COOLDOWN + 1);
    }

    /**
     * Stores only the UUID; cleanup looks the entity up through the level on each call rather than
     * holding a reference to it.
     */
    private record ActiveEncounter(UUID entityId) {
    }
}
