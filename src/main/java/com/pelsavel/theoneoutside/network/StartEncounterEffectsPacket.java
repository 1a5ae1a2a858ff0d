/*
 * Tells the client to start encounter effects at a given stage, for a number of ticks, with a fog
 * strength. ModMessages builds it with stage 0 to 3, either from the entity's state or fixed for
 * subtle and debug effects. On arrival, handle passes the three values to
 * TheOneOutsideEnvironmentController.startEncounter on the client.
 */
package com.pelsavel.theoneoutside.network;

import com.pelsavel.theoneoutside.client.TheOneOutsideEnvironmentController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class StartEncounterEffectsPacket {
    private final int stage;
    private final int durationTicks;
    private final float fogIntensity;

    public StartEncounterEffectsPacket(int stage, int durationTicks, float fogIntensity) {
        this.stage = stage;
        this.durationTicks = durationTicks;
        this.fogIntensity = fogIntensity;
    }

    /**
     * The layout is int stage, int duration and float fog, mirrored by decode; changing one side
     * without the other misreads the buffer.
     */
    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(this.stage);
        buffer.writeInt(this.durationTicks);
        buffer.writeFloat(this.fogIntensity);
    }

    public static StartEncounterEffectsPacket decode(FriendlyByteBuf buffer) {
        return new StartEncounterEffectsPacket(buffer.readInt(), buffer.readInt(), buffer.readFloat());
    }

    /**
     * Work is queued for the main thread and limited to the client dist, so the client-only
     * environment controller is never reached on a server.
     */
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> TheOneOutsideEnvironmentController.startEncounter(this.stage, this.durationTicks, this.fogIntensity)));
        context.setPacketHandled(true);
    }
}
