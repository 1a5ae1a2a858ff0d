/*
 * Carries a chase length in ticks and a camera shake intensity to the client. encode writes the
 * two values, decode rebuilds an instance from the buffer in the same order, and handle queues
 * TheOneOutsideEnvironmentController.startChase with both values. The queued call runs only when
 * the running dist is the client.
 */
package com.pelsavel.theoneoutside.network;

import com.pelsavel.theoneoutside.client.TheOneOutsideEnvironmentController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class StartChaseEffectsPacket {
    private final int durationTicks;
    private final float shakeIntensity;

    public StartChaseEffectsPacket(int durationTicks, float shakeIntensity) {
        this.durationTicks = durationTicks;
        this.shakeIntensity = shakeIntensity;
    }

    /**
     * Written as int, float; decode must read them in the same order.
     */
    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(this.durationTicks);
        buffer.writeFloat(this.shakeIntensity);
    }

    public static StartChaseEffectsPacket decode(FriendlyByteBuf buffer) {
        return new StartChaseEffectsPacket(buffer.readInt(), buffer.readFloat());
    }

    /**
     * The call is queued with enqueueWork, so startChase runs later on the game thread rather than
     * on the network thread. setPacketHandled is therefore set before that work has run.
     */
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> TheOneOutsideEnvironmentController.startChase(this.durationTicks, this.shakeIntensity)));
        context.setPacketHandled(true);
    }
}
