/*
 * Plays a looping custom background track on the client in timed cycles: a random initial delay, a
 * random playing span, then a random silence, repeating the play-and-silence pair. At the end of
 * each client tick, onClientTick stops the sound and resets the cycle when no world or player
 * exists or the feature is turned off. Otherwise it optionally stops vanilla music every 40 ticks
 * and halts the cycle while a live entity of the mod's base type is loaded. Durations and volume
 * are read from config each time they are needed, and all cycle state lives in shared static
 * fields.
 */
package com.pelsavel.theoneoutside.client.sound;

import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;
import com.pelsavel.theoneoutside.sound.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "theoneoutside", value = Dist.CLIENT)
public class TheOneOutsideMusicController {
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    private static final int VANILLA_SUPPRESSION_INTERVAL = 40;

    /**
     * This state is shared by every static method. stateTimer counts down by one per active tick
     * in the current state.
     */
    private static MusicState state = MusicState.INITIAL_DELAY;
    private static LoopingGeneralMusicSound currentSound;
    private static int stateTimer;
    private static int vanillaSuppressionTimer;
    /**
     * While false, the next active tick rolls a fresh initial delay. resetCycle clears it whenever
     * the world is gone or the feature is off.
     */
    private static boolean initialized;
    private static boolean pausedForEncounter;

    private TheOneOutsideMusicController() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the logic runs once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            stopCurrentSound(minecraft);
            resetCycle();
            return;
        }

        if (!TheOneOutsideConfig.ENABLE_CUSTOM_BACKGROUND_MUSIC.get()) {
            stopCurrentSound(minecraft);
            resetCycle();
            return;
        }

        // Vanilla suppression runs before the encounter check, so it keeps running while the
        // custom track is paused.
        suppressVanillaMusic(minecraft);
        ensureInitialized();

        if (TheOneOutsideConfig.ENABLE_MUSIC_SUPPRESSION_DURING_ENCOUNTER.get()
                && hasActiveEncounterEntity(minecraft)) {
            pauseForEncounter(minecraft);
            return;
        }

        // This is called every tick but acts only on the first tick after a pause. It starts a
        // fresh silence instead of continuing the old timer.
        resumeAfterEncounterPause();
        tickMusicCycle(minecraft);
    }

    private static void ensureInitialized() {
        if (initialized) {
            return;
        }
        state = MusicState.INITIAL_DELAY;
        stateTimer = randomConfiguredTicks(
                TheOneOutsideConfig.CUSTOM_MUSIC_INITIAL_DELAY_MIN_TICKS.get(),
                TheOneOutsideConfig.CUSTOM_MUSIC_INITIAL_DELAY_MAX_TICKS.get()
        );
        initialized = true;
    }

    private static void tickMusicCycle(Minecraft minecraft) {
        // The reference is dropped once the sound manager no longer reports the instance as
        // active, so later code treats it as absent.
        if (currentSound != null && !minecraft.m_91106_().m_120403_(currentSound)) {
            currentSound = null;
        }

        switch (state) {
            // Both waiting states share one countdown. At zero, startMusic moves the cycle to
            // PLAYING.
            case INITIAL_DELAY, SILENT -> {
                stateTimer--;
                if (stateTimer <= 0) {
                    startMusic(minecraft);
                }
            }
            case PLAYING -> {
                // The track is restarted whenever it stops inside the span, so stateTimer, not the
                // track length, decides how long music plays.
                ensureMusicIsPlaying(minecraft);
                updateMusicVolume(minecraft);
                stateTimer--;
                if (stateTimer <= 0) {
                    stopCurrentSound(minecraft);
                    state = MusicState.SILENT;
                    stateTimer = randomConfiguredTicks(
                            TheOneOutsideConfig.CUSTOM_MUSIC_MIN_SILENT_TICKS.get(),
                            TheOneOutsideConfig.CUSTOM_MUSIC_MAX_SILENT_TICKS.get()
                    );
                }
            }
            default -> {
            }
        }
    }

    private static void startMusic(Minecraft minecraft) {
        // If the old instance is still active, it is kept and only a new play span is rolled,
        // which avoids two overlapping copies.
        if (currentSound != null && minecraft.m_91106_().m_120403_(currentSound)) {
            state = MusicState.PLAYING;
            stateTimer = randomConfiguredTicks(
                    TheOneOutsideConfig.CUSTOM_MUSIC_MIN_PLAY_TICKS.get(),
                    TheOneOutsideConfig.CUSTOM_MUSIC_MAX_PLAY_TICKS.get()
            );
            return;
        }

        stopCurrentSound(minecraft);
        currentSound = new LoopingGeneralMusicSound(configuredVolume());
        // The volume is set before the instance is handed to the sound manager.
        updateMusicVolume(minecraft);
        minecraft.m_91106_().m_120367_(currentSound);
        state = MusicState.PLAYING;
        stateTimer = randomConfiguredTicks(
                TheOneOutsideConfig.CUSTOM_MUSIC_MIN_PLAY_TICKS.get(),
                TheOneOutsideConfig.CUSTOM_MUSIC_MAX_PLAY_TICKS.get()
        );
    }

    private static void ensureMusicIsPlaying(Minecraft minecraft) {
        if (currentSound == null || !minecraft.m_91106_().m_120403_(currentSound)) {
            currentSound = new LoopingGeneralMusicSound(configuredVolume());
            minecraft.m_91106_().m_120367_(currentSound);
        }
    }

    private static void updateMusicVolume(Minecraft minecraft) {
        if (currentSound == null) {
            return;
        }
        currentSound.setBaseVolume(configuredVolume());
        currentSound.setVolumeScale(1.0F);
    }

    private static void suppressVanillaMusic(Minecraft minecraft) {
        if (!TheOneOutsideConfig.DISABLE_VANILLA_MUSIC.get()) {
            return;
        }
        // The timer is 0 after a reset, so the first active tick stops vanilla music at once, then
        // again every 40 ticks.
        vanillaSuppressionTimer--;
        if (vanillaSuppressionTimer <= 0) {
            minecraft.m_91397_().m_120186_();
            vanillaSuppressionTimer = VANILLA_SUPPRESSION_INTERVAL;
        }
    }

    private static void stopCurrentSound(Minecraft minecraft) {
        if (currentSound == null) {
            return;
        }
        // The instance is marked stopped from its own side and the sound manager is told to stop
        // it. The reference is cleared so the next start creates a new instance.
        currentSound.requestStop();
        minecraft.m_91106_().m_120399_(currentSound);
        currentSound = null;
    }

    private static void resetCycle() {
        state = MusicState.INITIAL_DELAY;
        // With the timer at 0 and initialized false, the next active tick rerolls the initial
        // delay through ensureInitialized.
        stateTimer = 0;
        vanillaSuppressionTimer = 0;
        initialized = false;
        pausedForEncounter = false;
    }

    private static void pauseForEncounter(Minecraft minecraft) {
        stopCurrentSound(minecraft);
        pausedForEncounter = true;
        // stateTimer is left alone here. resumeAfterEncounterPause replaces it when the pause
        // ends.
        state = MusicState.SILENT;
    }

    private static void resumeAfterEncounterPause() {
        if (!pausedForEncounter) {
            return;
        }
        pausedForEncounter = false;
        state = MusicState.SILENT;
        stateTimer = randomConfiguredTicks(
                TheOneOutsideConfig.CUSTOM_MUSIC_MIN_SILENT_TICKS.get(),
                TheOneOutsideConfig.CUSTOM_MUSIC_MAX_SILENT_TICKS.get()
        );
    }

    public static boolean isPausedForEncounter() {
        return pausedForEncounter;
    }

    private static boolean hasActiveEncounterEntity(Minecraft minecraft) {
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return false;
        }

        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            // Any loaded entity of the base type that passes both state checks counts, whatever
            // its distance. The first match ends the scan.
            if (entity instanceof TheOneOutsideBaseEntity oneOutside && oneOutside.m_6084_() && !oneOutside.m_213877_()) {
                return true;
            }
        }
        return false;
    }

    private static float configuredVolume() {
        // A configured 1.5 becomes 1.0, and a negative value becomes 0.0.
        return Mth.m_14036_(TheOneOutsideConfig.CUSTOM_MUSIC_VOLUME.get().floatValue(), 0.0F, 1.0F);
    }

    private static int randomConfiguredTicks(int min, int max) {
        // A negative minimum becomes 0 and a maximum below the minimum is raised to it; the +1
        // makes the upper bound inclusive. Example: min 20, max 60 gives 20 to 60, while min 100,
        // max 40 always gives 100.
        int safeMin = Math.max(0, min);
        int safeMax = Math.max(safeMin, max);
        return safeMin + RANDOM.m_188503_(safeMax - safeMin + 1);
    }

    private enum MusicState {
        INITIAL_DELAY,
        PLAYING,
        SILENT
    }

    /**
     * A looping music-category sound with no delay, pitch 1, relative positioning and no
     * attenuation, so it plays at the same level wherever the player stands. Its effective volume
     * is baseVolume times volumeScale, clamped to 0..1.
     */
    private static class LoopingGeneralMusicSound extends AbstractTickableSoundInstance {
        private float baseVolume;
        private float volumeScale = 1.0F;

        private LoopingGeneralMusicSound(float baseVolume) {
            super(ModSounds.GENERAL_MUSIC_LOOPED.get(), SoundSource.MUSIC, RandomSource.m_216327_());
            this.baseVolume = baseVolume;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119574_ = 1.0F;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            updateVolume();
        }

        @Override
        public void m_7788_() {
            // The sound stops itself once the world or player is gone, even before the
            // controller's next tick runs.
            if (Minecraft.m_91087_().f_91073_ == null || Minecraft.m_91087_().f_91074_ == null) {
                this.m_119609_();
                return;
            }
            updateVolume();
        }

        private void setBaseVolume(float baseVolume) {
            this.baseVolume = Mth.m_14036_(baseVolume, 0.0F, 1.0F);
            updateVolume();
        }

        private void setVolumeScale(float volumeScale) {
            this.volumeScale = Mth.m_14036_(volumeScale, 0.0F, 1.0F);
            updateVolume();
        }

        private void requestStop() {
            this.m_119609_();
        }

        /**
         * The volume is recomputed after each setter and on every sound tick, so config changes
         * apply while the track is playing.
         */
        private void updateVolume() {
            this.f_119573_ = Mth.m_14036_(this.baseVolume * this.volumeScale, 0.0F, 1.0F);
        }
    }
}
