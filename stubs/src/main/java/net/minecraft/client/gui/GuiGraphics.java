// Stand-in for the host, not the real class.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

import org.joml.Vector3f;

/**
 * Draws the interface into an image, every GUI pixel as scale × scale image pixels, through the
 * pose stack's translation and scale. The text drawn is also kept, with where it went.
 */
public class GuiGraphics {
    private final BufferedImage image;
    private final int scale;
    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();

    public record Text(String text, int x, int y, int color) {}

    public GuiGraphics(BufferedImage image, int scale) {
        this.image = image;
        this.scale = scale;
    }

    public BufferedImage image() { return image; }
    public int scale() { return scale; }
    public List<Text> texts() { return texts; }
    public PoseStack m_280168_() { return pose; }

    /** A GUI point through the pose, in image pixels. */
    public Vector3f project(float x, float y, float z) {
        return pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, z)).mul(scale);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = project(x1, y1, 0), b = project(x2, y2, 0);
        fillPixels(Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)), Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), color);
    }

    /** Blends the colour over the image pixels in the box, by its alpha. */
    public void fillPixels(int x1, int y1, int x2, int y2, int color) {
        int alpha = color >>> 24;
        for (int y = Math.max(0, y1); y < Math.min(image.getHeight(), y2); y++)
            for (int x = Math.max(0, x1); x < Math.min(image.getWidth(), x2); x++) {
                int old = image.getRGB(x, y), mixed = 0xFF000000;
                for (int shift = 0; shift < 24; shift += 8)
                    mixed |= (((color >> shift & 255) * alpha + (old >> shift & 255) * (255 - alpha)) / 255) << shift;
                image.setRGB(x, y, mixed);
            }
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text.getString(), x, y, color); }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x - font.m_92852_(text) / 2, y, color);
    }

    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int color) {
        for (String line : font.wrap(text.getString(), width)) {
            drawString(font, line, x, y, color);
            y += font.f_92710_;
        }
    }

    /** Draws one line with its top left at x, y; returns where it ends. */
    public int drawString(Font font, String text, int x, int y, int color) {
        Vector3f at = project(x, y, 0);
        texts.add(new Text(text, Math.round(at.x / scale), Math.round(at.y / scale), color));
        try {
            Graphics2D g = image.createGraphics();
            g.setFont(font.face.deriveFont(font.face.getSize2D() * scale));
            g.setColor(new Color(color | 0xFF000000, false));
            g.drawString(text, at.x, at.y + 8 * scale);
            g.dispose();
        } catch (RuntimeException | Error noFonts) {
            // without fonts the text is still kept in texts()
        }
        return x + font.m_92895_(text);
    }
}
