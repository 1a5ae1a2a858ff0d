// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/** Keeps the playing instances, ticks the tickable ones and prints each start and stop. */
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        if (playing.contains(sound) || sound instanceof TickableSoundInstance tickable && tickable.isStopped()) return;
        playing.add(sound);
        System.out.println(String.format(Locale.ROOT, "[sound] play %s at %.2f %.2f %.2f volume %.2f pitch %.2f",
                sound.getLocation(), sound.getX(), sound.getY(), sound.getZ(), sound.getVolume(), sound.getPitch()));
    }

    public void m_120399_(SoundInstance sound) {
        if (playing.remove(sound)) System.out.println("[sound] stop " + sound.getLocation());
    }

    public boolean m_120403_(SoundInstance sound) {
        return playing.contains(sound);
    }

    /** One client tick: tickable sounds tick, and those that stopped themselves end. */
    public void tick() {
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.isStopped()) tickable.m_7788_();
                if (tickable.isStopped()) m_120399_(sound);
            }
        }
    }

    public void stopAll() {
        List.copyOf(playing).forEach(this::m_120399_);
    }

    public List<SoundInstance> playing() {
        return List.copyOf(playing);
    }
}
