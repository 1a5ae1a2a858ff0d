/*
 * Adds a client-side chat command, /too warning reset, that clears the accepted state of
 * WarningScreen and confirms it to the player.
 */
package com.pelsavel.theoneoutside.client;

import com.pelsavel.theoneoutside.client.screen.WarningScreen;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "theoneoutside", value = Dist.CLIENT)
public class ClientForgeEvents {

    private ClientForgeEvents() {
    }

    @SubscribeEvent
    public static void registerClientCommands(RegisterClientCommandsEvent event) {
        // The command path is built as nested nodes too, warning and reset, and only the reset
        // node has an executes handler.
        event.getDispatcher().register(Commands.m_82127_("too")
                .then(Commands.m_82127_("warning")
                        .then(Commands.m_82127_("reset").executes(context -> {
                            WarningScreen.resetAccepted();
                            context.getSource().m_288197_(() -> Component.m_237113_("Reset The One Outside warning screen."), false);
                            // Returning 1 reports one success to the dispatcher.
                            return 1;
                        }))));
    }
}
