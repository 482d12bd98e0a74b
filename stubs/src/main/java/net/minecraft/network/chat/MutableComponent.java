// Stand-in for the host, not the real class.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Either literal text or a translation key with its arguments, plus an optional colour. */
public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    private ChatFormatting style;

    MutableComponent(String text, String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting style) {
        this.style = style;
        return this;
    }

    public String key() { return key; }
    public Object[] args() { return args; }
    public ChatFormatting style() { return style; }

    @Override public String getString() { return key == null ? text : Language.m_128107_().format(key, args); }
    @Override public String toString() { return getString(); }
}
