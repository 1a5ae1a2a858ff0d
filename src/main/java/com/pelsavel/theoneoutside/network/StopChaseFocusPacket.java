/*
 * Tells the client to end the camera focus. encode and decode move no bytes. handle queues
 * TheOneOutsideFocusController.stop to run on the game thread, and only on the client dist.
 */
package com.pelsavel.theoneoutside.network;

import com.pelsavel.theoneoutside.client.TheOneOutsideFocusController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data; its arrival alone tells the client to end the camera focus.
 */
public class StopChaseFocusPacket {
    public StopChaseFocusPacket() {
    }

    public void encode(FriendlyByteBuf buffer) {
    }

    public static StopChaseFocusPacket decode(FriendlyByteBuf buffer) {
        return new StopChaseFocusPacket();
    }

    /**
     * stop is queued rather than called directly, so it runs on the game thread; the packet is
     * marked handled before that queued work has run.
     */
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> TheOneOutsideFocusController.stop()));
        context.setPacketHandled(true);
    }
}
