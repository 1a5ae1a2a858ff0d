/*
 * Signals the client to show the warning screen, with an empty payload: encode writes nothing and
 * decode just builds a new instance. ModMessages registers handle through consumerMainThread, and
 * handle runs WarningScreen.openIfNeeded only on the client dist.
 */
package com.pelsavel.theoneoutside.network;

import com.pelsavel.theoneoutside.client.screen.WarningScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenWarningScreenPacket {
    public OpenWarningScreenPacket() {
    }

    public void encode(FriendlyByteBuf buffer) {
    }

    public static OpenWarningScreenPacket decode(FriendlyByteBuf buffer) {
        return new OpenWarningScreenPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> WarningScreen::openIfNeeded);
    }
}
