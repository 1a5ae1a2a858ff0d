/*
 * Carries one duration in ticks to the client. encode writes it as an int and decode reads it back
 * into a new instance. handle queues TheOneOutsideEnvironmentController.triggerAnomalyTest with
 * that duration on the game thread, and only on the client dist.
 */
package com.pelsavel.theoneoutside.network;

import com.pelsavel.theoneoutside.client.TheOneOutsideEnvironmentController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class TriggerEnvironmentAnomalyPacket {
    private final int durationTicks;

    public TriggerEnvironmentAnomalyPacket(int durationTicks) {
        this.durationTicks = durationTicks;
    }

    /**
     * The packet's only data is this single int, so decode must read exactly one int with readInt.
     */
    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(this.durationTicks);
    }

    public static TriggerEnvironmentAnomalyPacket decode(FriendlyByteBuf buffer) {
        return new TriggerEnvironmentAnomalyPacket(buffer.readInt());
    }

    /**
     * triggerAnomalyTest runs later on the game thread through enqueueWork, and only when the dist
     * is the client.
     */
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> TheOneOutsideEnvironmentController.triggerAnomalyTest(this.durationTicks)));
        context.setPacketHandled(true);
    }
}
