// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

/** Draws fills and text into a java.awt image and keeps the texts drawn, in order. */
public class GuiGraphics {
    private final Graphics2D graphics;
    private final List<String> texts = new ArrayList<>();

    public GuiGraphics(BufferedImage image) {
        this.graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** A colour whose alpha byte is below 4 is drawn opaque, so plain RGB colours show. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        texts.add(text);
        if (!font.drawable()) return x + font.width(text) + (dropShadow ? 1 : 0);
        graphics.setFont(font.awtFont);
        if (dropShadow) {
            graphics.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
            graphics.drawString(text, x + 1, y + 1 + font.ascent());
        }
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, x, y + font.ascent());
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String string = text.getString();
        m_280056_(font, string, centerX - font.width(string) / 2, y, color, true);
    }

    public List<String> texts() {
        return texts;
    }
}
