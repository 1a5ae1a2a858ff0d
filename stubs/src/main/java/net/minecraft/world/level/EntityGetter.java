// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import net.minecraft.world.entity.player.Player;

public interface EntityGetter {
    List<? extends Player> m_6907_();

    default Player m_46003_(UUID id) {
        for (Player player : m_6907_()) {
            if (id.equals(player.m_20148_())) return player;
        }
        return null;
    }
}
