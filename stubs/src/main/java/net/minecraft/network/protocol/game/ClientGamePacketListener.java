// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** The client's side of the game packets it receives. */
public interface ClientGamePacketListener extends PacketListener {
    void handleStopSoundEvent(ClientboundStopSoundPacket packet);
}
