// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

/** Vanilla background music: a track starts after a quiet spell and plays until stopped. */
public class MusicManager {
    private static final int QUIET_TICKS = 100;
    private final SoundManager soundManager;
    private SoundInstance currentMusic;
    private int nextSongDelay = QUIET_TICKS;

    public MusicManager(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    public void tick() {
        if (currentMusic != null && !soundManager.m_120403_(currentMusic)) currentMusic = null;
        // The track and the 100-tick wait are fixed here; Minecraft picks music to suit the game's
        // situation and waits a random delay between tracks.
        if (currentMusic == null && --nextSongDelay <= 0) {
            currentMusic = new Music(new ResourceLocation("minecraft", "music.game"));
            soundManager.m_120367_(currentMusic);
        }
    }

    public void m_120186_() {
        if (currentMusic != null) soundManager.m_120399_(currentMusic);
        currentMusic = null;
        nextSongDelay = QUIET_TICKS;
    }

    private record Music(ResourceLocation getLocation) implements SoundInstance {
        public double getX() { return 0.0D; }
        public double getY() { return 0.0D; }
        public double getZ() { return 0.0D; }
        public float getVolume() { return 1.0F; }
        public float getPitch() { return 1.0F; }
    }
}
