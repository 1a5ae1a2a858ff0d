/*
 * Tells the client to end the encounter effects. encode writes nothing and decode returns a new
 * empty instance. handle queues TheOneOutsideEnvironmentController.stopEncounter for the game
 * thread, and the call runs only on the client dist.
 */
package com.pelsavel.theoneoutside.network;

import com.pelsavel.theoneoutside.client.TheOneOutsideEnvironmentController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data; its arrival alone tells the client to end the encounter effects.
 */
public class StopEncounterEffectsPacket {
    public StopEncounterEffectsPacket() {
    }

    public void encode(FriendlyByteBuf buffer) {
    }

    public static StopEncounterEffectsPacket decode(FriendlyByteBuf buffer) {
        return new StopEncounterEffectsPacket();
    }

    /**
     * The queued lambda does nothing unless the dist is the client. setPacketHandled is still
     * called there, right after queueing.
     */
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> TheOneOutsideEnvironmentController.stopEncounter()));
        context.setPacketHandled(true);
    }
}
