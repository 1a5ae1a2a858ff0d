// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** The GUI font: a small java.awt font, 9 pixels to a line; on a machine without fonts, texts are measured at 6 pixels a character and not drawn. */
public class Font {
    final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private final java.awt.FontMetrics metrics;

    public Font() {
        java.awt.FontMetrics found = null;
        try {
            Graphics2D graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
            found = graphics.getFontMetrics(awtFont);
            graphics.dispose();
        } catch (Error | RuntimeException noFonts) { // AWT gives an Error when the machine has no fonts
            System.err.println("No fonts for GUI text (install fontconfig and fonts-dejavu-core): " + noFonts);
        }
        metrics = found;
    }

    public int width(String text) {
        return metrics != null ? metrics.stringWidth(text) : 6 * text.length();
    }

    boolean drawable() {
        return metrics != null;
    }

    int ascent() {
        return metrics.getAscent();
    }
}
