// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;

/** The server end of a player's connection: prints each packet and hands it to the in-process client, when one is attached. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private ClientGamePacketListener client;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void setClient(ClientGamePacketListener client) { this.client = client; }

    @SuppressWarnings("unchecked")
    public void m_9829_(Packet<?> packet) {
        System.out.println("packet delivered to " + player.m_36316_().getName() + ": " + packet);
        if (client != null) ((Packet<ClientGamePacketListener>) packet).handle(client);
    }
}
