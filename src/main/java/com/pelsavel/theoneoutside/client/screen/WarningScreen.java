/*
 * Shows a full-screen warning about the mod's horror effects until the player accepts it, and
 * records acceptance as a small file under the game's config folder. openIfNeeded checks for that
 * file and opens the screen if it is absent. CONTINUE writes the file and clears the screen, while
 * LEAVE disconnects and opens the title screen. resetAccepted deletes the file, so the warning
 * appears again on the next openIfNeeded call.
 */
package com.pelsavel.theoneoutside.client.screen;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

public class WarningScreen extends Screen {
    private static final Component TITLE = Component.m_237113_("THE ONE OUTSIDE");
    /**
     * The path is built once, when the class loads, from the game directory held by the Minecraft
     * instance.
     */
    private static final Path ACCEPTED_FILE = Minecraft.m_91087_().f_91069_.toPath()
            .resolve("config")
            .resolve("theoneoutside_warning_accepted.txt");

    public WarningScreen() {
        super(TITLE);
    }

    public static void openIfNeeded() {
        Minecraft minecraft = Minecraft.m_91087_();
        // The instanceof test stops a second copy from replacing one that is already showing.
        if (!hasAccepted() && !(minecraft.f_91080_ instanceof WarningScreen)) {
            minecraft.m_91152_(new WarningScreen());
        }
    }

    public static void resetAccepted() {
        try {
            // IO failures are ignored, so if the delete fails, acceptance stays recorded.
            Files.deleteIfExists(ACCEPTED_FILE);
        } catch (IOException ignored) {
        }
    }

    private static boolean hasAccepted() {
        return Files.exists(ACCEPTED_FILE);
    }

    private static void markAccepted() {
        try {
            // The config directory is created first so the write does not fail when it is missing.
            // If anything fails, nothing is recorded and the warning returns on the next check.
            Files.createDirectories(ACCEPTED_FILE.getParent());
            Files.writeString(ACCEPTED_FILE, "accepted=true\n", StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    @Override
    protected void m_7856_() {
        // Both 145-wide buttons sit on one row 78 pixels below centre. CONTINUE spans centre-155
        // to centre-10 and LEAVE spans centre+10 to centre+155, leaving a 20-pixel gap.
        int buttonY = this.f_96544_ / 2 + 78;
        this.m_142416_(Button.m_253074_(Component.m_237113_("CONTINUE"), button -> {
            // Acceptance is written before the screen is cleared, so the next openIfNeeded call
            // finds the file.
            markAccepted();
            this.f_96541_.m_91152_(null);
        }).m_252987_(this.f_96543_ / 2 - 155, buttonY, 145, 24).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("LEAVE"), button -> leaveWorld())
                .m_252987_(this.f_96543_ / 2 + 10, buttonY, 145, 24).m_253136_());
    }

    private void leaveWorld() {
        // The call on the level is skipped when none is loaded, but the client-level call and the
        // switch to the title screen still run.
        if (this.f_96541_.f_91073_ != null) {
            this.f_96541_.f_91073_.m_7462_();
        }
        this.f_96541_.m_91399_();
        this.f_96541_.m_91152_(new TitleScreen());
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public void m_7379_() {
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A mostly opaque near-black fill is drawn first, and the text lines are laid out downward
        // from 92 pixels above centre. super runs last so the buttons draw on top of the fill and
        // text.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xDD050505);

        int centerX = this.f_96543_ / 2;
        int startY = this.f_96544_ / 2 - 92;
        graphics.m_280653_(this.f_96547_, TITLE, centerX, startY, 0xFFFFFF);
        graphics.m_280653_(this.f_96547_, Component.m_237113_("WARNING"), centerX, startY + 28, 0xFF3333);
        graphics.m_280653_(this.f_96547_, Component.m_237113_("The One Outside contains loud sounds, sudden chase audio, horror ambience,"), centerX, startY + 58, 0xDDDDDD);
        graphics.m_280653_(this.f_96547_, Component.m_237113_("temporary camera/FOV changes, darkness, fog, visual distortion, and environmental horror effects."), centerX, startY + 74, 0xDDDDDD);
        graphics.m_280653_(this.f_96547_, Component.m_237113_("These effects are temporary and reset after encounters. Lower your volume before playing."), centerX, startY + 90, 0xDDDDDD);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
