/*
 * Server-side scheduler for the mod's sounds and subtle effects. tick runs on a level once every
 * AMBIENCE_TICK_INTERVAL. For each eligible player it lowers that player's cooldowns and builds an
 * EncounterContext from nearby TheOneOutsideBaseEntity instances. It skips players during a chase
 * or pre-chase, and otherwise tries the sound categories in a rotated order until one plays.
 * tryEarlyActivity is a separate entry point that picks a wood, cave or distant sound by haunting
 * stage and may start fog effects through ModMessages. All per-player state lives in static maps
 * keyed by player UUID, so it is shared across every level, while the chase-scream helpers keep no
 * state and hand their cooldown back to the caller.
 */
package com.pelsavel.theoneoutside.event;

import com.pelsavel.theoneoutside.TheOneOutsideMod;
import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;
import com.pelsavel.theoneoutside.haunting.PlayerHauntingData;
import com.pelsavel.theoneoutside.network.ModMessages;
import com.pelsavel.theoneoutside.sound.ModSounds;
import com.pelsavel.theoneoutside.world.TheOneOutsideBanishment;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.registries.RegistryObject;

public class TheOneOutsideAmbienceManager {
    /**
     * tick only acts on multiples of this value, and decrementCooldown subtracts the same amount,
     * so every cooldown below is measured in the same units as level.m_46467_() even though it is
     * only checked every 300.
     */
    public static final int AMBIENCE_TICK_INTERVAL = 300;

    /**
     * A global cooldown of 360 to 600 blocks exactly one later run of tick (360 becomes 60, then
     * 0), and 601 to 900 blocks two (900 becomes 600, 300, then 0), because cooldowns are lowered
     * before they are checked within the same run.
     */
    private static final int GLOBAL_AMBIENCE_MIN_COOLDOWN = 360;
    private static final int GLOBAL_AMBIENCE_MAX_COOLDOWN = 900;
    private static final int AMBIENCE_MIN_DISTANCE = 8;
    private static final int AMBIENCE_MAX_DISTANCE = 24;
    private static final int WOOD_MIN_DISTANCE = 8;
    private static final int WOOD_MAX_DISTANCE = 22;
    private static final int CAVE_MIN_DISTANCE = 10;
    private static final int CAVE_MAX_DISTANCE = 28;
    private static final int VOICE_MIN_DISTANCE = 4;
    private static final int VOICE_MAX_DISTANCE = 14;
    /**
     * randomSurfaceSoundPosition gives up after this many misses, while randomAirSoundPosition
     * falls back to the player's own block instead.
     */
    private static final int SOUND_POSITION_ATTEMPTS = 10;
    /**
     * Bounds passed to randomBetween for the duration sent to
     * ModMessages.startSubtleEncounterEffects.
     */
    private static final int SUBTLE_EFFECT_MIN_DURATION = 200;
    private static final int SUBTLE_EFFECT_MAX_DURATION = 800;
    /**
     * Added to level.m_46467_() and stored in MUSIC_ACTIVE_UNTIL, so a second track cannot start
     * inside this window even if the music cooldown has already run out.
     */
    private static final int MUSIC_ACTIVE_TICKS = 3600;

    /**
     * Each chance is compared against a random roll, and a roll above it aborts that category for
     * this run. These rolls come after all the config and cooldown gates have passed.
     */
    private static final double VOICE_CHANCE = 0.08D;
    private static final double CAVE_CHANCE = 0.35D;
    private static final double IDLE_AMBIENCE_CHANCE = 0.12D;

    /**
     * A missing key reads as 0 through getOrDefault, so a player never seen before has every
     * category ready.
     */
    private static final Map<UUID, Integer> GLOBAL_AMBIENCE_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, Integer> AMBIENCE_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, Integer> WOOD_CRACK_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, Integer> CAVE_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, Integer> BACKGROUND_MUSIC_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, Integer> VOICE_COOLDOWNS = new HashMap<>();
    /**
     * Holds an absolute level time rather than a countdown, which is why tickPlayerCooldowns
     * leaves it alone.
     */
    private static final Map<UUID, Long> MUSIC_ACTIVE_UNTIL = new HashMap<>();
    /**
     * Written only by playTrackedSound. tryPlayCategory reads it to damp repeats of a category,
     * and pickDifferent reads LAST_SOUND to avoid repeating a sound.
     */
    private static final Map<UUID, SoundCategory> LAST_CATEGORY = new HashMap<>();
    private static final Map<UUID, SoundChoice> LAST_SOUND = new HashMap<>();

    private TheOneOutsideAmbienceManager() {
    }

    /**
     * The order of the three guards lets disabled or banished levels return before the interval
     * check. Everything after them runs only on one tick in every AMBIENCE_TICK_INTERVAL.
     */
    public static void tick(ServerLevel level) {
        if (!TheOneOutsideConfig.ENABLE_SOUNDS.get()
                || TheOneOutsideBanishment.isPermanentlyBanished(level)
                || level.m_46467_() % AMBIENCE_TICK_INTERVAL != 0L) {
            return;
        }

        for (ServerPlayer player : level.m_6907_()) {
            // Players who fail these checks are skipped before tickPlayerCooldowns, so their
            // cooldowns stay frozen until they pass again.
            if (!player.m_6084_() || player.m_5833_() || player.m_7500_()) {
                continue;
            }

            // Cooldowns are lowered before the chase check, so they keep running down while an
            // encounter suppresses ambience.
            tickPlayerCooldowns(player.m_20148_());
            EncounterContext context = encounterContext(level, player);
            // While any entity within range of the player is chasing or in pre-chase, no ambience
            // is attempted for that player.
            if (context.chasing() || context.preChase()) {
                continue;
            }

            tryAmbientCategory(level, player, context);
        }
    }

    /**
     * Keeps no state, so playing this only once per pre-chase is up to the caller. The pitch is
     * randomised upward from 0.92.
     */
    public static void playPreChaseOnce(TheOneOutsideBaseEntity entity) {
        if (!TheOneOutsideConfig.ENABLE_SOUNDS.get() || !(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        float volume = TheOneOutsideConfig.PRE_CHASE_VOLUME.get().floatValue();
        playPositionedSound(
                level,
                entity.m_20183_(),
                ModSounds.PRE_CHASE,
                SoundSource.HOSTILE,
                volume,
                0.92F + level.f_46441_.m_188501_() * 0.12F
        );
    }

    /**
     * The caller stores the returned value and passes it back on the next call. For example, a
     * cooldown of 3 returns 2, then 1, then 0, and the call after that screams and returns a fresh
     * value from the config range.
     */
    public static int playChaseScreamWithCooldown(TheOneOutsideBaseEntity entity, int cooldown) {
        if (!TheOneOutsideConfig.ENABLE_SOUNDS.get() || !(entity.m_9236_() instanceof ServerLevel level)) {
            // When sounds are off or the entity cannot scream, a negative cooldown is clamped to 0
            // and a positive one is held. The next eligible call with 0 then screams at once
            // instead of taking the short first delay.
            return Math.max(0, cooldown);
        }

        if (!entity.canPlayChaseScream()) {
            return Math.max(0, cooldown);
        }

        // A negative cooldown means the chase just started: schedule the first scream shortly.
        if (cooldown < 0) {
            // Returns a value from 10 to 25, so the first scream comes that many calls after the
            // chase starts.
            return randomBetween(level, 10, 25);
        }

        if (cooldown > 0) {
            return cooldown - 1;
        }

        float volume = 1.15F + level.f_46441_.m_188501_() * 0.25F;
        float pitch = 0.90F + level.f_46441_.m_188501_() * 0.18F;
        playPositionedSound(level, entity.m_20183_(), ModSounds.CHASE_SCREAM, SoundSource.HOSTILE, volume, pitch);
        return randomBetween(
                level,
                TheOneOutsideConfig.CHASE_SCREAM_MIN_COOLDOWN_TICKS.get(),
                TheOneOutsideConfig.CHASE_SCREAM_MAX_COOLDOWN_TICKS.get()
        );
    }

    public static void stopChaseScreamForPlayer(ServerPlayer player) {
        try {
            // Sends the stop packet to this one client only, naming the scream's sound id within
            // the HOSTILE source.
            player.f_8906_.m_9829_(new ClientboundStopSoundPacket(ModSounds.CHASE_SCREAM.getId(), SoundSource.HOSTILE));
        } catch (RuntimeException exception) {
            TheOneOutsideMod.LOGGER.warn(
                    "Could not stop The One Outside chase scream safely for {}.",
                    player.m_36316_().getName(),
                    exception
            );
        }
    }

    public static void stopChaseScreamNear(TheOneOutsideBaseEntity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // 85 blocks matches the radius encounterContext uses. Squared distances are compared, so
        // 7225 here means 85 blocks.
        double maxDistanceSqr = 85.0D * 85.0D;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20280_(entity) <= maxDistanceSqr) {
                stopChaseScreamForPlayer(player);
            }
        }
    }

    /**
     * Returns true if a sound played or fog effects started. Sound-only calls with effects
     * disabled return the sound result.
     */
    public static boolean tryEarlyActivity(ServerLevel level, ServerPlayer player) {
        int stage = PlayerHauntingData.stage(player);
        boolean soundPlayed = TheOneOutsideConfig.ENABLE_SOUNDS.get() && tryPlayEarlySound(level, player, stage);
        // The effect starts when the roll is under earlyEnvironmentChance or when no sound played,
        // so it serves as the fallback whenever environment effects are enabled. With sounds
        // disabled, soundPlayed is false and the effect always starts.
        boolean shouldStartSubtleEffect = level.f_46441_.m_188500_() < earlyEnvironmentChance(level, stage)
                || !soundPlayed;

        if (shouldStartSubtleEffect && TheOneOutsideConfig.ENABLE_ENVIRONMENT_EFFECTS.get()) {
            int duration = randomBetween(level, SUBTLE_EFFECT_MIN_DURATION, SUBTLE_EFFECT_MAX_DURATION);
            // The stage factor is min(1, 0.65 + stage * 0.12), which gives 0.77 at stage 1, 0.89
            // at stage 2 and 1.0 from stage 3 on, where 1.01 is capped.
            float fogIntensity = (0.05F + level.f_46441_.m_188501_() * 0.06F)
                    * Math.min(1.0F, 0.65F + stage * 0.12F);
            ModMessages.startSubtleEncounterEffects(player, duration, fogIntensity);
            // Recorded here because this path bypasses playTrackedSound, which is where sound
            // plays get recorded.
            PlayerHauntingData.recordAmbience(player, level.m_46467_());
            return true;
        }

        return soundPlayed;
    }

    /**
     * Tries the branches in priority order: wood, then cave, then distant ambience. Once a
     * branch's conditions pass, its result is returned even if placement fails. For example, a
     * forest roll that finds no surface spot returns false without trying the cave branch. Unlike
     * tryPlayCategory, this ignores LAST_CATEGORY and the encounter context.
     */
    private static boolean tryPlayEarlySound(ServerLevel level, ServerPlayer player, int stage) {
        UUID playerId = player.m_20148_();
        // Only checks the global cooldown and never lowers it. Lowering happens solely in tick.
        if (GLOBAL_AMBIENCE_COOLDOWNS.getOrDefault(playerId, 0) > 0) {
            return false;
        }

        if (TheOneOutsideConfig.ENABLE_WOOD_CRACKING.get()
                && TheOneOutsideConfig.ENABLE_WOOD_CRACK_SOUNDS.get()
                && WOOD_CRACK_COOLDOWNS.getOrDefault(playerId, 0) <= 0
                && isForestLikeArea(level, player.m_20183_())
                && level.f_46441_.m_188500_() < earlyWoodChance(level, stage)) {
            return playEarlyWoodCrack(level, player);
        }

        if (TheOneOutsideConfig.ENABLE_CAVE_SOUNDS.get()
                && CAVE_COOLDOWNS.getOrDefault(playerId, 0) <= 0
                && isCaveLike(level, player)
                && level.f_46441_.m_188500_() < earlyCaveChance(level, stage)) {
            return playEarlyCaveAmbience(level, player);
        }

        return playEarlyDistantAmbience(level, player);
    }

    private static boolean playEarlyDistantAmbience(ServerLevel level, ServerPlayer player) {
        if (!TheOneOutsideConfig.ENABLE_AMBIENCE_SOUNDS.get()) {
            return false;
        }

        UUID playerId = player.m_20148_();
        // Surface placement is tried first. The air search always yields a spot, falling back to
        // the player's block, so once ambience sounds are enabled this method always plays.
        Optional<SoundPlacement> placement = randomSurfaceSoundPosition(level, player, AMBIENCE_MIN_DISTANCE, AMBIENCE_MAX_DISTANCE)
                .or(() -> randomAirSoundPosition(level, player, AMBIENCE_MIN_DISTANCE, AMBIENCE_MAX_DISTANCE));
        if (placement.isEmpty()) {
            return false;
        }

        SoundChoice sound = pickDifferent(
                level,
                playerId,
                SoundChoice.AMBIENCE_RANDOM_01,
                SoundChoice.AMBIENCE_RANDOM_02,
                SoundChoice.AMBIENCE_RANDOM_05
        );
        // Uses a quieter range (0.22 to 0.48) than the regular ambience path (0.35 to 0.80) before
        // distance scaling.
        float volume = distanceVolume(level, placement.get(), 0.22F, 0.48F);
        playTrackedSound(level, player, placement.get().pos(), sound, SoundSource.AMBIENT, volume, randomPitch(level, 0.78F, 1.02F), SoundCategory.AMBIENCE);
        AMBIENCE_COOLDOWNS.put(playerId, randomBetween(level, TheOneOutsideConfig.AMBIENCE_MIN_COOLDOWN_TICKS.get(), TheOneOutsideConfig.AMBIENCE_MAX_COOLDOWN_TICKS.get()));
        setGlobalAmbienceCooldown(level, playerId);
        return true;
    }

    private static boolean playEarlyWoodCrack(ServerLevel level, ServerPlayer player) {
        UUID playerId = player.m_20148_();
        // Surface placement only, with no air fallback, so this can return false after all
        // attempts miss.
        Optional<SoundPlacement> placement = randomSurfaceSoundPosition(level, player, WOOD_MIN_DISTANCE, WOOD_MAX_DISTANCE);
        if (placement.isEmpty()) {
            return false;
        }

        SoundChoice sound = pickDifferent(level, playerId, SoundChoice.WOOD_CRACK_01, SoundChoice.WOOD_CRACK_02);
        float volume = distanceVolume(level, placement.get(), 0.28F, 0.58F);
        playTrackedSound(level, player, placement.get().pos(), sound, SoundSource.AMBIENT, volume, randomPitch(level, 0.78F, 1.08F), SoundCategory.WOOD);
        WOOD_CRACK_COOLDOWNS.put(playerId, randomBetween(level, TheOneOutsideConfig.WOOD_MIN_COOLDOWN_TICKS.get(), TheOneOutsideConfig.WOOD_MAX_COOLDOWN_TICKS.get()));
        setGlobalAmbienceCooldown(level, playerId);
        return true;
    }

    private static boolean playEarlyCaveAmbience(ServerLevel level, ServerPlayer player) {
        UUID playerId = player.m_20148_();
        // The air search always returns a placement, so the isEmpty check below never triggers
        // here.
        Optional<SoundPlacement> placement = randomAirSoundPosition(level, player, CAVE_MIN_DISTANCE, CAVE_MAX_DISTANCE);
        if (placement.isEmpty()) {
            return false;
        }

        float volume = distanceVolume(level, placement.get(), 0.18F, 0.40F);
        playTrackedSound(level, player, placement.get().pos(), SoundChoice.CAVE, SoundSource.AMBIENT, volume, randomPitch(level, 0.74F, 0.98F), SoundCategory.CAVE);
        CAVE_COOLDOWNS.put(playerId, randomBetween(level, TheOneOutsideConfig.CAVE_MIN_COOLDOWN_TICKS.get(), TheOneOutsideConfig.CAVE_MAX_COOLDOWN_TICKS.get()));
        setGlobalAmbienceCooldown(level, playerId);
        return true;
    }

    /**
     * Any stage other than 1, 2 or 3, including 0, takes the default value. When level.m_46461_()
     * is true the chance is scaled down, so stage 2 gives 0.12 * 0.65 = 0.078.
     */
    private static double earlyEnvironmentChance(ServerLevel level, int stage) {
        double chance = switch (stage) {
            case 1 -> 0.08D;
            case 2 -> 0.12D;
            case 3 -> 0.16D;
            default -> 0.20D;
        };
        return level.m_46461_() ? chance * 0.65D : chance;
    }

    /**
     * Follows the same stage table pattern. Stage 3 with level.m_46461_() true gives 0.55 * 0.65 =
     * 0.3575.
     */
    private static double earlyWoodChance(ServerLevel level, int stage) {
        double chance = switch (stage) {
            case 1 -> 0.30D;
            case 2 -> 0.42D;
            case 3 -> 0.55D;
            default -> 0.64D;
        };
        return level.m_46461_() ? chance * 0.65D : chance;
    }

    /**
     * Uses a milder 0.70 multiplier than the other two tables. Stage 1 with level.m_46461_() true
     * gives 0.126.
     */
    private static double earlyCaveChance(ServerLevel level, int stage) {
        double chance = switch (stage) {
            case 1 -> 0.18D;
            case 2 -> 0.26D;
            case 3 -> 0.34D;
            default -> 0.42D;
        };
        return level.m_46461_() ? chance * 0.70D : chance;
    }

    private static void tryAmbientCategory(ServerLevel level, ServerPlayer player, EncounterContext context) {
        // An active global cooldown blocks every category, music included, even though music never
        // sets it.
        if (GLOBAL_AMBIENCE_COOLDOWNS.getOrDefault(player.m_20148_(), 0) > 0) {
            return;
        }

        // Start at a random category and try each one once until something plays.
        int firstCategory = level.f_46441_.m_188503_(SoundCategory.values().length);
        for (int offset = 0; offset < SoundCategory.values().length; offset++) {
            // With five categories and firstCategory 3, the order is MUSIC, VOICE, AMBIENCE, WOOD,
            // CAVE. Each category is tried at most once per run.
            SoundCategory category = SoundCategory.values()[(firstCategory + offset) % SoundCategory.values().length];
            if (tryPlayCategory(level, player, context, category)) {
                return;
            }
        }
    }

    private static boolean tryPlayCategory(ServerLevel level, ServerPlayer player, EncounterContext context, SoundCategory category) {
        // A repeat of the last played category is refused on 60% of rolls, letting the loop move
        // on. If every other category also fails, nothing plays this run.
        if (LAST_CATEGORY.get(player.m_20148_()) == category && level.f_46441_.m_188501_() < 0.60F) {
            return false;
        }

        // The switch covers every SoundCategory constant with no default, so adding a constant
        // requires a new case here.
        return switch (category) {
            case AMBIENCE -> tryPlayRandomAmbience(level, player, context);
            case WOOD -> tryPlayRandomWoodCrack(level, player, context);
            case CAVE -> tryPlayCaveAmbience(level, player, context);
            case MUSIC -> tryPlayRareMusic(level, player, context);
            case VOICE -> tryPlayRareVoice(level, player, context);
        };
    }

    private static boolean tryPlayRandomAmbience(ServerLevel level, ServerPlayer player, EncounterContext context) {
        UUID playerId = player.m_20148_();
        // Needs either an entity nearby or stage 3 and above. When level.m_46461_() is true, stage
        // 3 and above is required regardless.
        if (!TheOneOutsideConfig.ENABLE_AMBIENCE_SOUNDS.get()
                || AMBIENCE_COOLDOWNS.getOrDefault(playerId, 0) > 0
                || (!context.nearbyEncounter() && PlayerHauntingData.stage(player) < 3)
                || (level.m_46461_() && PlayerHauntingData.stage(player) < 3)) {
            return false;
        }

        // form() reports IDLE when no entity is nearby, so at stage 3 and above with nothing in
        // range, only 12% of these attempts pass.
        if (context.form() == TheOneOutsideBaseEntity.Form.IDLE && level.f_46441_.m_188500_() > IDLE_AMBIENCE_CHANCE) {
            return false;
        }

        // Surface placement only, unlike playEarlyDistantAmbience, so a miss on all attempts lets
        // the rotation try the next category.
        Optional<SoundPlacement> placement = randomSurfaceSoundPosition(level, player, AMBIENCE_MIN_DISTANCE, AMBIENCE_MAX_DISTANCE);
        if (placement.isEmpty()) {
            return false;
        }

        SoundChoice sound = pickDifferent(level, playerId, SoundChoice.AMBIENCE_RANDOM_01, SoundChoice.AMBIENCE_RANDOM_02, SoundChoice.AMBIENCE_RANDOM_05);
        float volume = distanceVolume(level, placement.get(), 0.35F, 0.80F);
        playTrackedSound(level, player, placement.get().pos(), sound, SoundSource.AMBIENT, volume, randomPitch(level, 0.85F, 1.08F), SoundCategory.AMBIENCE);
        AMBIENCE_COOLDOWNS.put(playerId, randomBetween(level, TheOneOutsideConfig.AMBIENCE_MIN_COOLDOWN_TICKS.get(), TheOneOutsideConfig.AMBIENCE_MAX_COOLDOWN_TICKS.get()));
        setGlobalAmbienceCooldown(level, playerId);
        return true;
    }

    private static boolean tryPlayRandomWoodCrack(ServerLevel level, ServerPlayer player, EncounterContext context) {
        UUID playerId = player.m_20148_();
        // Wood cracks need both config switches, a spent wood cooldown, and either a stalking
        // entity in range or stage 2 and above, all inside a forest-like area.
        if (!TheOneOutsideConfig.ENABLE_WOOD_CRACKING.get()
                || !TheOneOutsideConfig.ENABLE_WOOD_CRACK_SOUNDS.get()
                || WOOD_CRACK_COOLDOWNS.getOrDefault(playerId, 0) > 0
                || (!context.stalking() && PlayerHauntingData.stage(player) < 2)
                || !isForestLikeArea(level, player.m_20183_())) {
            return false;
        }

        Optional<SoundPlacement> placement = randomSurfaceSoundPosition(level, player, WOOD_MIN_DISTANCE, WOOD_MAX_DISTANCE);
        if (placement.isEmpty()) {
            return false;
        }

        SoundChoice sound = pickDifferent(level, playerId, SoundChoice.WOOD_CRACK_01, SoundChoice.WOOD_CRACK_02);
        float volume = distanceVolume(level, placement.get(), 0.45F, 0.85F);
        playTrackedSound(level, player, placement.get().pos(), sound, SoundSource.AMBIENT, volume, randomPitch(level, 0.82F, 1.12F), SoundCategory.WOOD);
        WOOD_CRACK_COOLDOWNS.put(playerId, randomBetween(level, TheOneOutsideConfig.WOOD_MIN_COOLDOWN_TICKS.get(), TheOneOutsideConfig.WOOD_MAX_COOLDOWN_TICKS.get()));
        setGlobalAmbienceCooldown(level, playerId);
        return true;
    }

    private static boolean tryPlayCaveAmbience(ServerLevel level, ServerPlayer player, EncounterContext context) {
        UUID playerId = player.m_20148_();
        // The 35% roll below is taken only after the config, cooldown, stage and isCaveLike gates
        // pass.
        if (!TheOneOutsideConfig.ENABLE_CAVE_SOUNDS.get()
                || CAVE_COOLDOWNS.getOrDefault(playerId, 0) > 0
                || (!context.nearbyEncounter() && PlayerHauntingData.stage(player) < 2)
                || !isCaveLike(level, player)) {
            return false;
        }

        if (level.f_46441_.m_188500_() > CAVE_CHANCE) {
            return false;
        }

        Optional<SoundPlacement> placement = randomAirSoundPosition(level, player, CAVE_MIN_DISTANCE, CAVE_MAX_DISTANCE);
        if (placement.isEmpty()) {
            return false;
        }

        float volume = distanceVolume(level, placement.get(), 0.25F, 0.55F);
        playTrackedSound(level, player, placement.get().pos(), SoundChoice.CAVE, SoundSource.AMBIENT, volume, randomPitch(level, 0.78F, 1.02F), SoundCategory.CAVE);
        CAVE_COOLDOWNS.put(playerId, randomBetween(level, TheOneOutsideConfig.CAVE_MIN_COOLDOWN_TICKS.get(), TheOneOutsideConfig.CAVE_MAX_COOLDOWN_TICKS.get()));
        setGlobalAmbienceCooldown(level, playerId);
        return true;
    }

    private static boolean tryPlayRareMusic(ServerLevel level, ServerPlayer player, EncounterContext context) {
        UUID playerId = player.m_20148_();
        // Music needs no entity within range, spent music cooldown, no track still active,
        // stalking when level.m_46461_() is true, and stalking or stage 3 and above otherwise.
        if (!TheOneOutsideConfig.ENABLE_BACKGROUND_MUSIC.get()
                || !TheOneOutsideConfig.ENABLE_RARE_MUSIC.get()
                || context.nearbyEncounter()
                || BACKGROUND_MUSIC_COOLDOWNS.getOrDefault(playerId, 0) > 0
                || MUSIC_ACTIVE_UNTIL.getOrDefault(playerId, 0L) > level.m_46467_()
                || (level.m_46461_() && !context.stalking())
                || (!context.stalking() && PlayerHauntingData.stage(player) < 3)) {
            return false;
        }

        if (level.f_46441_.m_188500_() > TheOneOutsideConfig.BACKGROUND_MUSIC_CHANCE.get()) {
            return false;
        }

        SoundChoice sound = pickDifferent(level, playerId, SoundChoice.BACKGROUND_MUSIC_01, SoundChoice.BACKGROUND_MUSIC_02);
        // Plays at the player's own block with no distance scaling. Volume is 0.22 plus up to 0.16
        // from the random factor.
        playTrackedSound(level, player, player.m_20183_(), sound, SoundSource.AMBIENT, 0.22F + level.f_46441_.m_188501_() * 0.16F, 0.96F + level.f_46441_.m_188501_() * 0.05F, SoundCategory.MUSIC);
        // Unlike the other categories, music does not set the global cooldown, so other categories
        // stay available on the next run.
        BACKGROUND_MUSIC_COOLDOWNS.put(playerId, randomBetween(level, TheOneOutsideConfig.MUSIC_MIN_COOLDOWN_TICKS.get(), TheOneOutsideConfig.MUSIC_MAX_COOLDOWN_TICKS.get()));
        MUSIC_ACTIVE_UNTIL.put(playerId, level.m_46467_() + MUSIC_ACTIVE_TICKS);
        return true;
    }

    private static boolean tryPlayRareVoice(ServerLevel level, ServerPlayer player, EncounterContext context) {
        UUID playerId = player.m_20148_();
        // Voices need a stalking entity in range and stage 2 and above, and then still pass only
        // 8% of the rolls below.
        if (!TheOneOutsideConfig.ENABLE_VOICE_SOUNDS.get()
                || VOICE_COOLDOWNS.getOrDefault(playerId, 0) > 0
                || !context.stalking()
                || PlayerHauntingData.stage(player) < 2) {
            return false;
        }

        if (level.f_46441_.m_188500_() > VOICE_CHANCE) {
            return false;
        }

        // Placed 4 to 14 blocks away, closer than any other category, and played under HOSTILE
        // rather than AMBIENT.
        Optional<SoundPlacement> placement = randomAirSoundPosition(level, player, VOICE_MIN_DISTANCE, VOICE_MAX_DISTANCE);
        if (placement.isEmpty()) {
            return false;
        }

        SoundChoice sound = pickDifferent(level, playerId, SoundChoice.VOICE_I_WILL_HAVE_YOU, SoundChoice.VOICE_JAW_HELP);
        float volume = distanceVolume(level, placement.get(), 0.42F, 0.72F);
        playTrackedSound(level, player, placement.get().pos(), sound, SoundSource.HOSTILE, volume, randomPitch(level, 0.90F, 1.06F), SoundCategory.VOICE);
        VOICE_COOLDOWNS.put(playerId, randomBetween(level, TheOneOutsideConfig.VOICE_MIN_COOLDOWN_TICKS.get(), TheOneOutsideConfig.VOICE_MAX_COOLDOWN_TICKS.get()));
        setGlobalAmbienceCooldown(level, playerId);
        return true;
    }

    public static boolean isForestLikeArea(ServerLevel level, BlockPos playerPos) {
        // Levels whose m_46472_() differs from Level.f_46428_ count only when modded dimensions
        // are allowed in config.
        if (level.m_46472_() != Level.f_46428_ && !TheOneOutsideConfig.ALLOW_MODDED_DIMENSIONS.get()) {
            return false;
        }

        int nearbyLeaves = countNearbyLogsAndLeaves(level, playerPos);
        // countNearbyLogsAndLeaves stops counting at 14, so reaching that value is enough to
        // settle the answer without a biome lookup.
        if (nearbyLeaves >= 14) {
            return true;
        }

        // The heightmap ignores leaves, so under a canopy the surface stays near the ground. A
        // player more than 8 blocks above or below it is not treated as being in a forest.
        BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, playerPos);
        if (Math.abs(surface.m_123342_() - playerPos.m_123342_()) > 8) {
            return false;
        }

        try {
            Holder<Biome> biome = level.m_204166_(playerPos);
            // Any one of the three biome tags is enough.
            if (biome.m_203656_(BiomeTags.f_207611_)
                    || biome.m_203656_(BiomeTags.f_207609_)
                    || biome.m_203656_(BiomeTags.f_207610_)) {
                return true;
            }

            // Fall back to the biome's registry name for biomes missing from the tags.
            return biome.m_203543_()
                    .map(ResourceKey::m_135782_)
                    .map(ResourceLocation::m_135815_)
                    .map(path -> path.contains("forest")
                            || path.contains("taiga")
                            || path.contains("jungle")
                            || path.contains("wooded")
                            || path.contains("old_growth")
                            || path.contains("mangrove")
                            || path.contains("grove"))
                    .orElse(false);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    private static EncounterContext encounterContext(ServerLevel level, ServerPlayer player) {
        TheOneOutsideBaseEntity nearest = null;
        // Starts at 85 squared (7225), so only entities closer than 85 blocks can become nearest.
        double nearestDistanceSqr = 85.0D * 85.0D;
        boolean stalking = false;
        boolean preChase = false;
        boolean chasing = false;

        // Scans every entity in the level for each player, keeping only living
        // TheOneOutsideBaseEntity instances within range.
        for (Entity entity : level.m_8583_()) {
            if (!(entity instanceof TheOneOutsideBaseEntity oneOutside) || !oneOutside.m_6084_()) {
                continue;
            }

            double distanceSqr = oneOutside.m_20280_(player);
            if (distanceSqr > 85.0D * 85.0D) {
                continue;
            }

            TheOneOutsideBaseEntity.Form form = oneOutside.getForm();
            // The flags are OR'ed across all entities in range, so a single stalking entity sets
            // stalking even when the nearest one is in another form.
            stalking |= form == TheOneOutsideBaseEntity.Form.STALKING_DISTANCE
                    || form == TheOneOutsideBaseEntity.Form.STALKING_BLOCK;
            // An active chase sequence with its cinematic triggered counts as pre-chase whatever
            // form the entity is in.
            preChase |= form == TheOneOutsideBaseEntity.Form.PRE_CHASE
                    || (oneOutside.isChaseSequenceActive() && oneOutside.isCinematicTriggered());
            chasing |= form == TheOneOutsideBaseEntity.Form.CHASING;

            // The strict comparison means an entity at exactly 85 blocks still sets the flags but
            // never becomes nearest.
            if (distanceSqr < nearestDistanceSqr) {
                nearestDistanceSqr = distanceSqr;
                nearest = oneOutside;
            }
        }

        return new EncounterContext(Optional.ofNullable(nearest), stalking, preChase, chasing);
    }

    /**
     * Picks a random angle and radius, then rounds to block coordinates. For example, angle 0 and
     * distance 10 lands at the player's x plus 10 and the same z. The placement records the chosen
     * radius, not a measured distance.
     */
    private static Optional<SoundPlacement> randomSurfaceSoundPosition(ServerLevel level, ServerPlayer player, int minDistance, int maxDistance) {
        for (int attempt = 0; attempt < SOUND_POSITION_ATTEMPTS; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            int distance = randomBetween(level, minDistance, maxDistance);
            int x = player.m_20183_().m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = player.m_20183_().m_123343_() + (int) Math.round(Math.sin(angle) * distance);
            BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, player.m_20183_().m_123342_(), z));

            // Rejects spots more than 16 blocks above or below the player, spots where the surface
            // block or the block beneath carries either fluid tag, and spots where the block
            // beneath fails m_60804_.
            if (Math.abs(surface.m_123342_() - player.m_20186_()) > 16.0D
                    || level.m_6425_(surface).m_205070_(FluidTags.f_13131_)
                    || level.m_6425_(surface).m_205070_(FluidTags.f_13132_)
                    || level.m_6425_(surface.m_7495_()).m_205070_(FluidTags.f_13131_)
                    || level.m_6425_(surface.m_7495_()).m_205070_(FluidTags.f_13132_)
                    || !level.m_8055_(surface.m_7495_()).m_60804_(level, surface.m_7495_())) {
                continue;
            }

            return Optional.of(new SoundPlacement(surface, distance));
        }

        return Optional.empty();
    }

    private static Optional<SoundPlacement> randomAirSoundPosition(ServerLevel level, ServerPlayer player, int minDistance, int maxDistance) {
        for (int attempt = 0; attempt < SOUND_POSITION_ATTEMPTS; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            int distance = randomBetween(level, minDistance, maxDistance);
            int x = player.m_20183_().m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = player.m_20183_().m_123343_() + (int) Math.round(Math.sin(angle) * distance);
            // The vertical offset comes from randomBetween(-3, 4), a span of 8 values around the
            // player's y.
            int y = player.m_20183_().m_123342_() + randomBetween(level, -3, 4);
            BlockPos pos = new BlockPos(x, y, z);

            // The spot must pass m_60795_ and carry neither fluid tag. Otherwise it is retried.
            if (!level.m_8055_(pos).m_60795_()
                    || level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                    || level.m_6425_(pos).m_205070_(FluidTags.f_13132_)) {
                continue;
            }

            return Optional.of(new SoundPlacement(pos, distance));
        }

        // No free spot found: play at the player's own position.
        return Optional.of(new SoundPlacement(player.m_20183_(), 0));
    }

    private static void playTrackedSound(
            ServerLevel level,
            ServerPlayer player,
            BlockPos pos,
            SoundChoice sound,
            SoundSource source,
            float volume,
            float pitch,
            SoundCategory category
    ) {
        // Every tracked play goes through here, including the early paths, so LAST_CATEGORY and
        // LAST_SOUND always reflect the most recent sound of any kind.
        playPositionedSound(level, pos, sound.sound(), source, volume, pitch);
        UUID playerId = player.m_20148_();
        LAST_CATEGORY.put(playerId, category);
        LAST_SOUND.put(playerId, sound);
        PlayerHauntingData.recordAmbience(player, level.m_46467_());
    }

    private static void playPositionedSound(
            ServerLevel level,
            BlockPos pos,
            RegistryObject<SoundEvent> sound,
            SoundSource source,
            float volume,
            float pitch
    ) {
        // The +0.5 offsets centre the sound in the block.
        try {
            level.m_6263_(
                    null,
                    pos.m_123341_() + 0.5D,
                    pos.m_123342_() + 0.5D,
                    pos.m_123343_() + 0.5D,
                    sound.get(),
                    source,
                    volume,
                    pitch
            );
        } catch (RuntimeException exception) {
            TheOneOutsideMod.LOGGER.warn("Could not play The One Outside sound {} safely.", sound.getId(), exception);
        }
    }

    /**
     * MUSIC_ACTIVE_UNTIL is not listed because it holds an absolute time, not a countdown.
     */
    private static void tickPlayerCooldowns(UUID playerId) {
        decrementCooldown(GLOBAL_AMBIENCE_COOLDOWNS, playerId);
        decrementCooldown(AMBIENCE_COOLDOWNS, playerId);
        decrementCooldown(WOOD_CRACK_COOLDOWNS, playerId);
        decrementCooldown(CAVE_COOLDOWNS, playerId);
        decrementCooldown(BACKGROUND_MUSIC_COOLDOWNS, playerId);
        decrementCooldown(VOICE_COOLDOWNS, playerId);
    }

    /**
     * Missing keys stay absent rather than being written as 0. A value of 450 becomes 150 and then
     * 0, never negative.
     */
    private static void decrementCooldown(Map<UUID, Integer> cooldowns, UUID playerId) {
        int cooldown = cooldowns.getOrDefault(playerId, 0);
        if (cooldown > 0) {
            cooldowns.put(playerId, Math.max(0, cooldown - AMBIENCE_TICK_INTERVAL));
        }
    }

    private static void setGlobalAmbienceCooldown(ServerLevel level, UUID playerId) {
        // Called by every category except music.
        GLOBAL_AMBIENCE_COOLDOWNS.put(playerId, randomBetween(level, GLOBAL_AMBIENCE_MIN_COOLDOWN, GLOBAL_AMBIENCE_MAX_COOLDOWN));
    }

    // Picks a random choice, avoiding an immediate repeat of the player's last sound.
    private static SoundChoice pickDifferent(ServerLevel level, UUID playerId, SoundChoice... choices) {
        // With a single choice, repeat avoidance is impossible, so it is returned directly.
        if (choices.length == 1) {
            return choices[0];
        }

        SoundChoice last = LAST_SOUND.get(playerId);
        SoundChoice choice = choices[level.f_46441_.m_188503_(choices.length)];
        if (choice == last) {
            // Shifts by 1 to length-1 places, so it can never land back on the last sound. With
            // three choices and last at index 1, the new index is (2 + r) % 3 with r from a span
            // of 2, giving 2 or 0. If the last sound is not among the choices, the first roll
            // stands.
            choice = choices[(indexOf(choices, choice) + 1 + level.f_46441_.m_188503_(choices.length - 1)) % choices.length];
        }
        return choice;
    }

    /**
     * Returns 0 when the target is absent, but pickDifferent only passes a value drawn from the
     * same array, so it is always found.
     */
    private static int indexOf(SoundChoice[] choices, SoundChoice target) {
        for (int index = 0; index < choices.length; index++) {
            if (choices[index] == target) {
                return index;
            }
        }
        return 0;
    }

    private static boolean isCaveLike(ServerLevel level, ServerPlayer player) {
        // Either condition alone qualifies: a player m_20186_ below 50, or level.m_45527_ false at
        // the player's block.
        return player.m_20186_() < 50.0D || !level.m_45527_(player.m_20183_());
    }

    private static int countNearbyLogsAndLeaves(ServerLevel level, BlockPos center) {
        int count = 0;
        // The box spans 15 by 10 by 15 blocks, or 2250 positions, sitting higher above the player
        // than below.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-7, -3, -7), center.m_7918_(7, 6, 7))) {
            if (level.m_8055_(pos).m_204336_(BlockTags.f_13106_) || level.m_8055_(pos).m_204336_(BlockTags.f_13035_)) {
                count++;
                // Returns as soon as 14 matching blocks are found, the same threshold
                // isForestLikeArea checks, which saves scanning the rest of the box.
                if (count >= 14) {
                    return count;
                }
            }
        }
        return count;
    }

    private static float randomPitch(ServerLevel level, float min, float max) {
        return min + level.f_46441_.m_188501_() * (max - min);
    }

    private static float distanceVolume(ServerLevel level, SoundPlacement placement, float min, float max) {
        float volume = min + level.f_46441_.m_188501_() * (max - min);
        // The scale is 1 - (d - 8) / 24, clamped to 0.65 to 1. At d = 8 it is 1, at d = 14 it is
        // 0.75, and from about 16.4 onward it stays at 0.65. Distances below 8 clamp to 1.
        float distanceScale = placement.distance() <= 0 ? 1.0F : clamp(1.0F - (placement.distance() - 8.0F) / 24.0F, 0.65F, 1.0F);
        return volume * distanceScale;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int randomBetween(ServerLevel level, int min, int max) {
        // If max is below min, adjustedMax collapses to min and the result is always min. For min
        // 10 and max 25 the span passed is 16.
        int adjustedMax = Math.max(min, max);
        return min + level.f_46441_.m_188503_(adjustedMax - min + 1);
    }

    /**
     * The declaration order sets the rotation that tryAmbientCategory walks through.
     */
    private enum SoundCategory {
        AMBIENCE,
        WOOD,
        CAVE,
        MUSIC,
        VOICE
    }

    /**
     * Pairs each playable sound with its registry object so LAST_SOUND can compare plain enum
     * values.
     */
    private enum SoundChoice {
        AMBIENCE_RANDOM_01(ModSounds.AMBIENCE_RANDOM_01),
        AMBIENCE_RANDOM_02(ModSounds.AMBIENCE_RANDOM_02),
        AMBIENCE_RANDOM_05(ModSounds.AMBIENCE_RANDOM_05),
        CAVE(ModSounds.CAVE),
        WOOD_CRACK_01(ModSounds.WOOD_CRACK_01),
        WOOD_CRACK_02(ModSounds.WOOD_CRACK_02),
        BACKGROUND_MUSIC_01(ModSounds.BACKGROUND_MUSIC_01),
        BACKGROUND_MUSIC_02(ModSounds.BACKGROUND_MUSIC_02),
        VOICE_I_WILL_HAVE_YOU(ModSounds.VOICE_I_WILL_HAVE_YOU),
        VOICE_JAW_HELP(ModSounds.VOICE_JAW_HELP);

        private final RegistryObject<SoundEvent> sound;

        SoundChoice(RegistryObject<SoundEvent> sound) {
            this.sound = sound;
        }

        RegistryObject<SoundEvent> sound() {
            return sound;
        }
    }

    /**
     * distance is the radius picked by the placement search, or 0 for the air fallback at the
     * player's block.
     */
    private record SoundPlacement(BlockPos pos, int distance) {
    }

    private record EncounterContext(
            Optional<TheOneOutsideBaseEntity> nearest,
            boolean stalking,
            boolean preChase,
            boolean chasing
    ) {
        boolean nearbyEncounter() {
            // Presence of nearest means some living entity was strictly closer than 85 blocks.
            return nearest.isPresent();
        }

        TheOneOutsideBaseEntity.Form form() {
            // Falls back to IDLE when nothing is nearby, so the IDLE chance in
            // tryPlayRandomAmbience also applies with no entity around.
            return nearest.map(TheOneOutsideBaseEntity::getForm).orElse(TheOneOutsideBaseEntity.Form.IDLE);
        }
    }
}
