// Stand-in for the host, not the real class.
package net.minecraft;

public enum ChatFormatting {
    WHITE, GRAY, RED, YELLOW
}
