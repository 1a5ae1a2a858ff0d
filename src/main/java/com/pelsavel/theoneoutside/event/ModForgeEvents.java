/*
 * Connects Forge server events to the mod's haunting systems. Login shows a warning screen when
 * the config enables it and hands out the lore book. Respawn copies haunting data to the new
 * player, chunk load and unload feed the blessed-ore queue, and level unload clears per-level
 * state. The end of each server level tick drains the ore queue and, every 300 ticks, advances
 * haunting data, ambience and the encounter director. Private helpers keep per-player cooldowns in
 * static maps shared by all levels, pick random ground positions for sounds and spawns, and store
 * player progress in a tag inside the player's persistent data.
 */
package com.pelsavel.theoneoutside.event;

import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;
import com.pelsavel.theoneoutside.entity.ModEntities;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;
import com.pelsavel.theoneoutside.haunting.PlayerHauntingData;
import com.pelsavel.theoneoutside.item.TheOneOutsideLoreBook;
import com.pelsavel.theoneoutside.network.ModMessages;
import com.pelsavel.theoneoutside.sound.ModSounds;
import com.pelsavel.theoneoutside.world.BlessedCrossProtection;
import com.pelsavel.theoneoutside.world.BlessedOreChunkSpawner;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "theoneoutside")
public class ModForgeEvents {

    /**
     * Tick counts assume 20 ticks per second, so 300 ticks is 15 seconds and the spawn cooldown
     * range 3600 to 8400 is three to seven minutes.
     */
    private static final int SPAWN_CHECK_INTERVAL_TICKS = 300;
    private static final int MIN_SPAWN_COOLDOWN_TICKS = 3600;
    private static final int MAX_SPAWN_COOLDOWN_TICKS = 8400;
    /**
     * Spawn ring radius in blocks, inclusive at both ends, used by findSpawnPosition.
     */
    private static final int MIN_SPAWN_DISTANCE = 35;
    private static final int MAX_SPAWN_DISTANCE = 80;
    private static final int MAX_SPAWN_LIGHT = 7;
    private static final int PLACEMENT_ATTEMPTS = 14;

    /**
     * Public cooldown ranges are in ticks and feed randomBetween, which includes both bounds.
     */
    public static final int WOOD_CRACK_MIN_COOLDOWN = 400;
    public static final int WOOD_CRACK_MAX_COOLDOWN = 1200;
    public static final double BACKGROUND_MUSIC_CHANCE = 0.02;
    public static final int BACKGROUND_MUSIC_MIN_COOLDOWN = 6000;
    public static final int BACKGROUND_MUSIC_MAX_COOLDOWN = 14400;

    /**
     * Keyed by a value record, so equal strings share one entry; the UUID maps below are per
     * player across every level because they are static.
     */
    private static final Map<LevelKey, Integer> naturalSpawnCooldowns = new HashMap<>();
    private static final Map<UUID, Integer> woodCrackCooldowns = new HashMap<>();
    private static final Map<UUID, Integer> backgroundMusicCooldowns = new HashMap<>();
    private static final Map<UUID, Integer> randomAmbienceCooldowns = new HashMap<>();

    private static final int RANDOM_AMBIENCE_MIN_COOLDOWN = 600;
    private static final int RANDOM_AMBIENCE_MAX_COOLDOWN = 1800;

    private static final int MIN_SOUND_DISTANCE = 8;
    private static final int MAX_SOUND_DISTANCE = 24;
    private static final int SOUND_POSITION_ATTEMPTS = 8;

    private static final float WOOD_CRACK_VOLUME = 0.8F;
    private static final float RANDOM_AMBIENCE_VOLUME = 0.75F;
    private static final float BACKGROUND_MUSIC_VOLUME = 0.45F;

    private static final float AMBIENCE_PITCH_MIN = 0.86F;
    private static final float AMBIENCE_PITCH_RANDOM = 0.22F;

    /**
     * Keys inside the compound tag that modData keeps in the player's persistent data; renaming
     * one leaves earlier saved values under the old key.
     */
    private static final String DATA_ROOT = "theoneoutside";
    private static final String APPEARANCES_KEY = "appearances";
    private static final String ENTERED_NETHER_KEY = "entered_nether";
    private static final String LAST_NIGHT_KEY = "last_night";
    private static final String NIGHTS_SURVIVED_KEY = "nights_survived";
    private static final String DEBUG_SCORE_KEY = "debug_score";

    private ModForgeEvents() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The warning is sent only when the config flag is on, but the lore book branch below runs
        // on every login and leaves the once-only rule to giveOnce.
        if (TheOneOutsideConfig.ENABLE_WARNING_SCREEN.get() && event.getEntity() instanceof ServerPlayer player) {
            ModMessages.sendWarning(player);
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            TheOneOutsideLoreBook.giveOnce(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Both old and new player must be server players; the haunting data is copied from the
        // dying or returning player onto the fresh entity.
        if (event.getOriginal() instanceof ServerPlayer original && event.getEntity() instanceof ServerPlayer respawned) {
            PlayerHauntingData.copyToRespawnedPlayer(original, respawned);
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Only server levels are handled, and both the director's tracking and the ore queue for
        // that level are dropped so neither keeps state for an unloaded world.
        if (!event.getLevel().m_5776_() && event.getLevel() instanceof ServerLevel level) {
            TheOneOutsideEncounterDirector.clearTracking(level);
            BlessedOreChunkSpawner.clearQueue(level);
        }
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Only the chunk position is queued; the ore work happens later in processQueuedChunks
            // during level ticks, and the unload handler removes the position again.
            BlessedOreChunkSpawner.queueChunk(level, event.getChunk().m_7697_());
        }
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            BlessedOreChunkSpawner.unqueueChunk(level, event.getChunk().m_7697_());
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Runs once per tick, in the END phase and only for a ServerLevel, so the client never
        // touches these systems.
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_ || !(event.level instanceof ServerLevel level)) {
            return;
        }

        // The ore queue is drained every tick, before the interval check below.
        BlessedOreChunkSpawner.processQueuedChunks(level);

        // Example: at time 600 the remainder is 0 and the three systems tick; at 601 to 899 the
        // method returns early.
        if (level.m_46467_() % SPAWN_CHECK_INTERVAL_TICKS != 0L) {
            return;
        }

        // Haunting data, ambience and the director are advanced in this fixed order within the
        // same tick.
        PlayerHauntingData.tick(level);
        TheOneOutsideAmbienceManager.tick(level);
        TheOneOutsideEncounterDirector.tick(level);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Every END-phase server tick for each player, the main-hand item is checked for cross
        // activation.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        BlessedCrossProtection.tryActivateFromMainHand(player);
    }

    /**
     * Dead players and spectators are skipped, and each remaining player gets three independent
     * sound rolls with separate cooldown maps.
     */
    private static void tickAmbientSounds(ServerLevel level) {
        for (ServerPlayer player : level.m_6907_()) {
            if (!player.m_6084_() || player.m_5833_()) {
                continue;
            }

            tickWoodCracking(level, player);
            tickRandomAmbience(level, player);
            tickBackgroundMusic(level, player);
        }
    }

    private static void tickWoodCracking(ServerLevel level, ServerPlayer player) {
        UUID playerId = player.m_20148_();
        // tickCooldown lowers the stored value before this check, so a cooldown of 400 reads 100
        // on the first call and 0 on the second, when the sound can play; a player with no entry
        // reads 0 and qualifies at once.
        int cooldown = tickCooldown(woodCrackCooldowns, playerId);

        if (cooldown > 0) {
            return;
        }

        if (!isForestLikeArea(level, player.m_20183_())) {
            return;
        }

        // If no usable ground spot is found, the cooldown stays at 0 and the next call tries
        // again.
        Optional<BlockPos> soundPosition = randomLandSoundPosition(level, player);

        if (soundPosition.isEmpty()) {
            return;
        }

        playPositionedSound(
                level,
                soundPosition.get(),
                ModSounds.WOOD_CRACKING,
                SoundSource.AMBIENT,
                WOOD_CRACK_VOLUME,
                randomPitch(level)
        );

        woodCrackCooldowns.put(
                playerId,
                randomBetween(level, WOOD_CRACK_MIN_COOLDOWN, WOOD_CRACK_MAX_COOLDOWN)
        );
    }

    private static void tickRandomAmbience(ServerLevel level, ServerPlayer player) {
        UUID playerId = player.m_20148_();
        int cooldown = tickCooldown(randomAmbienceCooldowns, playerId);

        if (cooldown > 0) {
            return;
        }

        // Outside night, random ambience still plays when isStrongHauntingMoment holds.
        if (!isNightOrHaunted(level, player)) {
            return;
        }

        Optional<BlockPos> soundPosition = randomLandSoundPosition(level, player);

        if (soundPosition.isEmpty()) {
            return;
        }

        RegistryObject<SoundEvent> ambience = pickRandomAmbience(level);

        playPositionedSound(
                level,
                soundPosition.get(),
                ambience,
                SoundSource.AMBIENT,
                RANDOM_AMBIENCE_VOLUME,
                randomPitch(level)
        );

        randomAmbienceCooldowns.put(
                playerId,
                randomBetween(level, RANDOM_AMBIENCE_MIN_COOLDOWN, RANDOM_AMBIENCE_MAX_COOLDOWN)
        );
    }

    private static void tickBackgroundMusic(ServerLevel level, ServerPlayer player) {
        UUID playerId = player.m_20148_();
        int cooldown = tickCooldown(backgroundMusicCooldowns, playerId);

        if (cooldown > 0) {
            return;
        }

        // Music is skipped only in daytime without a strong haunting moment, so it can play at any
        // night or during a daytime chase.
        if (!isStrongHauntingMoment(level, player) && level.m_46461_()) {
            return;
        }

        // The roll is a double in [0, 1), so only values up to 0.02 pass, about a 2 percent chance
        // per eligible call; a failed roll sets no cooldown.
        if (level.f_46441_.m_188500_() > BACKGROUND_MUSIC_CHANCE) {
            return;
        }

        RegistryObject<SoundEvent> sound = level.f_46441_.m_188499_()
                ? ModSounds.BACKGROUND_MUSIC_01
                : ModSounds.BACKGROUND_MUSIC_02;

        // Music plays at the player's own coordinates with pitch 1.0, unlike the other sounds,
        // which use a random nearby block and a random pitch.
        level.m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                sound.get(),
                SoundSource.AMBIENT,
                BACKGROUND_MUSIC_VOLUME,
                1.0F
        );

        backgroundMusicCooldowns.put(
                playerId,
                randomBetween(level, BACKGROUND_MUSIC_MIN_COOLDOWN, BACKGROUND_MUSIC_MAX_COOLDOWN)
        );
    }

    private static void tickNaturalSpawning(ServerLevel level) {
        TheOneOutsideEncounterManager.tick(level);
    }

    private static boolean canTryNaturalSpawn(ServerLevel level) {
        // All four conditions must hold: the Level.f_46428_ dimension, any difficulty but
        // peaceful, and both time and weather checks negative.
        return level.m_46472_() == Level.f_46428_
                && level.m_46791_() != Difficulty.PEACEFUL
                && !level.m_46461_()
                && !level.m_46470_();
    }

    private static boolean hasExistingOneOutside(ServerLevel level) {
        for (Entity entity : level.m_8583_()) {
            // Counts only living entities whose type ModEntities recognises.
            if (ModEntities.isTheOneOutside(entity.m_6095_()) && entity.m_6084_()) {
                return true;
            }
        }

        return false;
    }

    private static boolean isNightOrHaunted(ServerLevel level, ServerPlayer player) {
        return !level.m_46461_() || isStrongHauntingMoment(level, player);
    }

    private static boolean isStrongHauntingMoment(ServerLevel level, ServerPlayer player) {
        // Returns on the first living recognised entity within 85 blocks (squared distance 7225),
        // so the result depends on that entity's form alone.
        for (Entity entity : level.m_8583_()) {
            if (!ModEntities.isTheOneOutside(entity.m_6095_()) || !entity.m_6084_()) {
                continue;
            }

            double distanceSqr = entity.m_20280_(player);

            if (distanceSqr <= 85.0D * 85.0D) {
                // The cast relies on every type accepted by ModEntities.isTheOneOutside being a
                // TheOneOutsideBaseEntity.
                TheOneOutsideBaseEntity.Form form = ((TheOneOutsideBaseEntity) entity).getForm();
                return form == TheOneOutsideBaseEntity.Form.PRE_CHASE
                        || form == TheOneOutsideBaseEntity.Form.CHASING
                        || form == TheOneOutsideBaseEntity.Form.STALKING_BLOCK;
            }
        }

        return false;
    }

    private static boolean isForestLikeArea(ServerLevel level, BlockPos playerPos) {
        if (level.m_46472_() != Level.f_46428_) {
            return false;
        }

        // The heightmap gives the first position above the highest motion-blocking non-leaf block
        // in the player's column, ignoring canopy.
        BlockPos surface = level.m_5452_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                playerPos
        );

        int surfaceY = surface.m_123342_();
        int playerY = playerPos.m_123342_();

        // Example: surface at 70 and player at 60 differ by 10, so a player deep underground gets
        // no wood sounds.
        if (Math.abs(surfaceY - playerY) > 8) {
            return false;
        }

        Holder<Biome> holder = level.m_204166_(playerPos);

        if (holder.m_203656_(BiomeTags.f_207611_)
                || holder.m_203656_(BiomeTags.f_207609_)
                || holder.m_203656_(BiomeTags.f_207610_)) {
            return true;
        }

        // Fall back to the biome's path for modded or untagged wooded biomes
        String biomeId = holder.m_203543_()
                .map(key -> key.m_135782_().m_135815_())
                .orElse("");

        // Substring checks on the biome path, so a path like dark_forest matches; the empty string
        // used when the holder has no key matches nothing.
        return biomeId.contains("forest")
                || biomeId.contains("taiga")
                || biomeId.contains("jungle")
                || biomeId.contains("wooded")
                || biomeId.contains("old_growth")
                || biomeId.contains("mangrove");
    }

    private static Optional<BlockPos> randomLandSoundPosition(ServerLevel level, ServerPlayer player) {
        for (int attempt = 0; attempt < SOUND_POSITION_ATTEMPTS; attempt++) {
            // Picks a uniform angle and a distance of 8 to 24 blocks; example: angle 0 and
            // distance 10 give x plus 10 with z unchanged.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            int distance = randomBetween(level, MIN_SOUND_DISTANCE, MAX_SOUND_DISTANCE);

            int x = player.m_20183_().m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = player.m_20183_().m_123343_() + (int) Math.round(Math.sin(angle) * distance);

            BlockPos columnPos = new BlockPos(x, player.m_20183_().m_123342_(), z);
            BlockPos surface = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    columnPos
            );

            // Rejects spots where the surface or the block under it carries either fluid tag.
            if (level.m_6425_(surface).m_205070_(FluidTags.f_13131_)
                    || level.m_6425_(surface).m_205070_(FluidTags.f_13132_)
                    || level.m_6425_(surface.m_7495_()).m_205070_(FluidTags.f_13131_)
                    || level.m_6425_(surface.m_7495_()).m_205070_(FluidTags.f_13132_)) {
                continue;
            }

            // The block under the surface must pass m_60804_; otherwise the next of the 8 attempts
            // runs, and after the last one the result is empty.
            if (!level.m_8055_(surface.m_7495_()).m_60804_(level, surface.m_7495_())) {
                continue;
            }

            return Optional.of(surface);
        }

        return Optional.empty();
    }

    private static RegistryObject<SoundEvent> pickRandomAmbience(ServerLevel level) {
        // Draws 0, 1 or 2 with equal chance; 2 falls to the default case.
        return switch (level.f_46441_.m_188503_(3)) {
            case 0 -> ModSounds.RANDOM_01;
            case 1 -> ModSounds.RANDOM_02;
            default -> ModSounds.RANDOM_05;
        };
    }

    private static void playPositionedSound(
            ServerLevel level,
            BlockPos pos,
            RegistryObject<SoundEvent> sound,
            SoundSource source,
            float volume,
            float pitch
    ) {
        // The 0.5 offsets centre the sound in the block; a null first argument leaves no player
        // out of those who hear it.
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
    }

    private static float randomPitch(ServerLevel level) {
        // Gives a pitch from 0.86 up to but not including 1.08.
        return AMBIENCE_PITCH_MIN + level.f_46441_.m_188501_() * AMBIENCE_PITCH_RANDOM;
    }

    // Cooldowns are ticked once per check interval, so they drop by the whole interval each time
    private static int tickCooldown(Map<UUID, Integer> cooldowns, UUID playerId) {
        // A missing player reads as 0, and values at 0 are not written back, so the map only
        // changes while a cooldown is counting down.
        int cooldown = cooldowns.getOrDefault(playerId, 0);

        if (cooldown > 0) {
            cooldown = Math.max(0, cooldown - SPAWN_CHECK_INTERVAL_TICKS);
            cooldowns.put(playerId, cooldown);
        }

        return cooldown;
    }

    private static Optional<ServerPlayer> pickTargetPlayer(ServerLevel level) {
        if (level.m_6907_().isEmpty()) {
            return Optional.empty();
        }

        // One player is picked uniformly; if that player is dead, a spectator or in creative, the
        // method returns empty instead of picking another.
        ServerPlayer player = level.m_6907_().get(level.f_46441_.m_188503_(level.m_6907_().size()));

        if (!player.m_6084_() || player.m_5833_() || player.m_7500_()) {
            return Optional.empty();
        }

        return Optional.of(player);
    }

    private static Optional<BlockPos> findSpawnPosition(ServerLevel level, ServerPlayer player) {
        for (int attempt = 0; attempt < PLACEMENT_ATTEMPTS; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            // Distance is 35 plus a value from 0 to 45, so 35 to 80 inclusive.
            int distance = MIN_SPAWN_DISTANCE
                    + level.f_46441_.m_188503_(MAX_SPAWN_DISTANCE - MIN_SPAWN_DISTANCE + 1);

            int x = player.m_20183_().m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = player.m_20183_().m_123343_() + (int) Math.round(Math.sin(angle) * distance);

            BlockPos columnPos = new BlockPos(x, player.m_20183_().m_123342_(), z);
            BlockPos groundPos = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    columnPos
            );

            if (isValidSpawnPosition(level, groundPos)) {
                return Optional.of(groundPos);
            }
        }

        return Optional.empty();
    }

    private static boolean isValidSpawnPosition(ServerLevel level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockState belowState = level.m_8055_(below);
        BlockState feet = level.m_8055_(pos);
        BlockState head = level.m_8055_(pos.m_7494_());

        // A valid spot needs m_45527_ false, light at most 7, empty collision at feet and head, a
        // ground block passing m_60804_, and neither fluid tag at the spot or below it.
        return !level.m_45527_(pos)
                && level.m_46803_(pos) <= MAX_SPAWN_LIGHT
                && feet.m_60812_(level, pos).m_83281_()
                && head.m_60812_(level, pos.m_7494_()).m_83281_()
                && belowState.m_60804_(level, below)
                && !level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                && !level.m_6425_(pos).m_205070_(FluidTags.f_13132_)
                && !level.m_6425_(below).m_205070_(FluidTags.f_13131_)
                && !level.m_6425_(below).m_205070_(FluidTags.f_13132_);
    }

    /**
     * Stage thresholds belong to PlayerHauntingData; this only forwards the score.
     */
    public static int hauntingStage(int score) {
        return PlayerHauntingData.stageForScore(score);
    }

    private static TheOneOutsideBaseEntity.Form stateForStage(int stage) {
        // Stage 3 and above map to PRE_CHASE, stage 2 to STALKING_BLOCK, and every lower stage,
        // including 0 and negatives, to STALKING_DISTANCE.
        if (stage >= 3) {
            return TheOneOutsideBaseEntity.Form.PRE_CHASE;
        }

        if (stage == 2) {
            return TheOneOutsideBaseEntity.Form.STALKING_BLOCK;
        }

        return TheOneOutsideBaseEntity.Form.STALKING_DISTANCE;
    }

    public static int hauntingScore(ServerPlayer player) {
        return PlayerHauntingData.score(player);
    }

    public static void setDebugHauntingScore(ServerPlayer player, int score) {
        PlayerHauntingData.setDebugScore(player, score);
    }

    private static void updatePlayerProgression(ServerLevel level) {
        // Day number from day time, for example 50000 / 24000 gives day 2.
        long day = level.m_46468_() / 24000L;
        boolean night = !level.m_46461_();

        for (ServerPlayer player : level.m_6907_()) {
            CompoundTag data = modData(player);

            if (player.m_9236_().m_46472_() == Level.f_46429_) {
                data.m_128379_(ENTERED_NETHER_KEY, true);
            }

            // Storing the day before incrementing lets each day number add at most one night per
            // player, however many times this runs that night.
            if (night && data.m_128454_(LAST_NIGHT_KEY) != day) {
                data.m_128356_(LAST_NIGHT_KEY, day);
                data.m_128405_(NIGHTS_SURVIVED_KEY, data.m_128451_(NIGHTS_SURVIVED_KEY) + 1);
            }
        }
    }

    private static boolean hasItem(ServerPlayer player, Item item) {
        // Builds a one-item stack of the item and asks the inventory whether it holds a match.
        return player.m_150109_().m_36063_(new ItemStack(item));
    }

    private static void incrementAppearances(ServerPlayer player) {
        CompoundTag data = modData(player);
        // A missing key reads as 0, so the first appearance stores 1.
        data.m_128405_(APPEARANCES_KEY, data.m_128451_(APPEARANCES_KEY) + 1);
    }

    private static CompoundTag modData(ServerPlayer player) {
        CompoundTag persistentData = player.getPersistentData();

        // Creates the root tag on first use so the returned compound is the one stored in
        // persistent data and callers' writes are saved with the player.
        if (!persistentData.m_128441_(DATA_ROOT)) {
            persistentData.m_128365_(DATA_ROOT, new CompoundTag());
        }

        return persistentData.m_128469_(DATA_ROOT);
    }

    private static int randomCooldown(ServerLevel level) {
        // 3600 plus a value from 0 to 4800, so 3600 to 8400 ticks inclusive.
        return MIN_SPAWN_COOLDOWN_TICKS
                + level.f_46441_.m_188503_(
                MAX_SPAWN_COOLDOWN_TICKS
                        - MIN_SPAWN_COOLDOWN_TICKS
                        + 1
        );
    }

    private static int randomBetween(ServerLevel level, int min, int max) {
        // Both bounds are included, for example 600 to 1800 draws from 1201 values; max must not
        // be below min.
        return min + level.f_46441_.m_188503_(max - min + 1);
    }

    /**
     * Wraps a string so naturalSpawnCooldowns compares keys by value through the record's
     * generated equals and hashCode.
     */
    private record LevelKey(String value) {
    }

}
