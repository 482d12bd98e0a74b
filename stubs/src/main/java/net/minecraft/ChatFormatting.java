// Stand-in for the host, not the real class.
package net.minecraft;

public enum ChatFormatting {
    WHITE(0xFFFFFF), GRAY(0xAAAAAA), RED(0xFF5555), YELLOW(0xFFFF55);

    private final int color;

    ChatFormatting(int color) { this.color = color; }

    public Integer m_126665_() { return color; }
}
