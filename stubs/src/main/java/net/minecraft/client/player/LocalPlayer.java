// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/** The client's copy of the server player: position, health and age come from him, rotation goes to him. */
public class LocalPlayer extends AbstractClientPlayer {
    private final Player serverPlayer;

    @SuppressWarnings("unchecked")
    public LocalPlayer(ClientLevel level, Player serverPlayer) {
        super((EntityType<? extends Player>) serverPlayer.m_6095_(), level);
        this.serverPlayer = serverPlayer;
        setUUID(serverPlayer.m_20148_());
        m_146922_(serverPlayer.m_146908_());
        m_146926_(serverPlayer.m_146909_());
        m_5616_(serverPlayer.f_20885_);
        m_5618_(serverPlayer.f_20883_);
        sync();
    }

    /** One client tick's exchange with the server player, as the movement packets would do it. */
    public void sync() {
        setPos(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_());
        setHealth(serverPlayer.getHealth());
        f_19797_ = serverPlayer.f_19797_;
        serverPlayer.m_146922_(m_146908_());
        serverPlayer.m_146926_(m_146909_());
        serverPlayer.m_5616_(f_20885_);
        serverPlayer.m_5618_(f_20883_);
    }
}
