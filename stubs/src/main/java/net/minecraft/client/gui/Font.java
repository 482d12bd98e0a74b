// Stand-in for the host, not the real class.
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;

/** Text measured and drawn with the system's sans-serif face, 8 pixels high, lines 9 apart. */
public class Font {
    public final int f_92710_ = 9;
    final java.awt.Font face = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private java.awt.FontMetrics metrics;

    public int m_92895_(String text) {
        try {
            if (metrics == null) metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(face);
            return metrics.stringWidth(text);
        } catch (RuntimeException | Error noFonts) {
            return text.length() * 6;
        }
    }

    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }

    /** The text broken at spaces into lines no wider than the width. */
    public List<String> wrap(String text, int width) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (m_92895_(next) > width && !line.isEmpty()) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else line = new StringBuilder(next);
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
