// Stand-in for the host, not the real class.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_, f_96544_;
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { f_96539_ = title; }

    public List<AbstractWidget> widgets() { return widgets; }

    /** Sized to the window: the widgets are made again. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {}
    public void m_86600_() {}
    public void m_7861_() {}
    public void m_7379_() { f_96541_.m_91152_(null); }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The first widget that takes the click ends the loop; Minecraft also gives that widget
        // focus, which this stub does not.
        for (AbstractWidget w : List.copyOf(widgets)) if (w.m_6375_(mouseX, mouseY, button)) return true;
        return false;
    }

    /**
     * One flat fill here; Minecraft fills a gradient when a level is loaded and draws a dirt
     * texture otherwise.
     */
    public void m_280273_(GuiGraphics g) { g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        for (AbstractWidget w : widgets) w.m_88315_(g, f_96547_);
    }
}
