// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.m_237113_("Minecraft"));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Grey fill and title only; Minecraft draws panorama, logo, buttons.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF202020);
        graphics.m_280653_(f_96547_, title, f_96543_ / 2, f_96544_ / 4, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
