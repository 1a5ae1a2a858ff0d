/*
 * Carries a request from the server for the client to focus the camera on an entity: its id, how
 * long to hold focus, a zoom scale, and smoothing ticks. The fields are written and read in a
 * fixed order, and handle passes them to TheOneOutsideFocusController.start on the client.
 */
package com.pelsavel.theoneoutside.network;

import com.pelsavel.theoneoutside.client.TheOneOutsideFocusController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class StartChaseFocusPacket {
    private final int entityId;
    private final int durationTicks;
    private final float zoomScale;
    private final int smoothTicks;

    public StartChaseFocusPacket(int entityId, int durationTicks, float zoomScale, int smoothTicks) {
        this.entityId = entityId;
        this.durationTicks = durationTicks;
        this.zoomScale = zoomScale;
        this.smoothTicks = smoothTicks;
    }

    /**
     * Write order is int, int, float, int; decode must read in exactly this order or the values
     * shift into the wrong fields.
     */
    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(this.entityId);
        buffer.writeInt(this.durationTicks);
        buffer.writeFloat(this.zoomScale);
        buffer.writeInt(this.smoothTicks);
    }

    public static StartChaseFocusPacket decode(FriendlyByteBuf buffer) {
        return new StartChaseFocusPacket(buffer.readInt(), buffer.readInt(), buffer.readFloat(), buffer.readInt());
    }

    /**
     * The controller call is queued as main-thread work and wrapped in DistExecutor so it runs
     * only on the client dist; the packet is marked handled right away, before the queued work
     * runs.
     */
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> TheOneOutsideFocusController.start(this.entityId, this.durationTicks, this.zoomScale, this.smoothTicks)));
        context.setPacketHandled(true);
    }
}
