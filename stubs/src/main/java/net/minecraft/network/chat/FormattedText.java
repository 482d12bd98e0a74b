// Stand-in for the host, not the real class.
package net.minecraft.network.chat;

public interface FormattedText {
    /** The text as shown, translations resolved. */
    String getString();
}
