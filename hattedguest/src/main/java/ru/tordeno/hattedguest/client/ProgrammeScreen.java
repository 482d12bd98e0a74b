/*
 * Client screen that shows a ProgrammeMenu as a four-page paper booklet, paged with arrow buttons.
 * After 24 ticks on the last page it sends one request to the server. When the menu's revealState
 * becomes 1, a tick counter runs a full-screen sequence: a sound at tick 6, then a guest portrait
 * that lunges and shakes, then a fade. Page turning is blocked until tick 32. Tick, both render
 * passes and the buttons share the page and reveal fields, and closing stops the sound.
 */
package ru.tordeno.hattedguest.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

import ru.tordeno.hattedguest.GuestConfig;
import ru.tordeno.hattedguest.GuestEntity;
import ru.tordeno.hattedguest.HattedGuest;
import ru.tordeno.hattedguest.ProgrammeMenu;

public final class ProgrammeScreen extends AbstractContainerScreen<ProgrammeMenu> {
    public static final int PAGE_COUNT = 4;
    private int page;
    /**
     * Counts only ticks spent waiting on the last page, and every turnPage call resets it, even
     * one clamped to the same page.
     */
    private int lastPageTicks;
    /**
     * -1 means no reveal yet. From 0 it rises every tick without stopping, and showingReveal
     * covers 0 to 31.
     */
    private int revealTicks = -1;
    /**
     * requested limits the server request to one send per screen, and revealed keeps the reveal
     * from restarting while revealState stays 1.
     */
    private boolean requested;
    private boolean revealed;
    private Button previous;
    private Button next;
    private GuestEntity portrait;
    private SimpleSoundInstance accent;

    public ProgrammeScreen(ProgrammeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // m_7856_ replaces these values, capping them at 300 and 244 and at f_96543_ - 16 and
        // f_96544_ - 12.
        this.f_97726_ = 300;
        this.f_97727_ = 244;
    }
    public int page() {
        return page;
    }

    public boolean showingReveal() {
        return revealTicks >= 0 && revealTicks < 32;
    }

    public Component body(int index) {
        return Component.m_237110_(
                "programme.hattedguest." + index + ".body",
                f_96541_.f_91074_.m_7755_().getString());
    }

    public int revealAge() {
        return revealTicks;
    }

    public int bodyWidth() {
        return f_97726_ - 56;
    }

    /**
     * Adds direction and clamps to 0..3, so > on page 3 stays on 3. It needs m_7856_ to have run
     * first, because updateButtons reads both buttons.
     */
    public void turnPage(int direction) {
        if (showingReveal()) return;
        page = Mth.m_14045_(page + direction, 0, PAGE_COUNT - 1);
        lastPageTicks = 0;
        updateButtons();
    }

    private void updateButtons() {
        previous.f_93623_ = page > 0 && !showingReveal();
        next.f_93623_ = page < PAGE_COUNT - 1 && !showingReveal();
    }

    @Override
    protected void m_7856_() {
        f_97726_ = Math.min(300, f_96543_ - 16);
        f_97727_ = Math.min(244, f_96544_ - 12);
        super.m_7856_();
        // Buttons sit 27 px above the panel bottom: the arrows 22 px in from each side, the close
        // button centred at 66 px wide.
        previous = m_142416_(Button
                .m_253074_(Component.m_237113_("<"), b -> turnPage(-1))
                .m_252987_(f_97735_ + 22, f_97736_ + f_97727_ - 27, 28, 18).m_253136_());
        next = m_142416_(Button
                .m_253074_(Component.m_237113_(">"), b -> turnPage(1))
                .m_252987_(f_97735_ + f_97726_ - 50, f_97736_ + f_97727_ - 27, 28, 18)
                .m_253136_());
        m_142416_(Button
                .m_253074_(Component.m_237115_("programme.hattedguest.close"),
                        b -> m_7379_())
                .m_252987_(f_97735_ + f_97726_ / 2 - 33, f_97736_ + f_97727_ - 27, 66, 18)
                .m_253136_());

        // Static guest used for the full-screen reveal portrait
        portrait = HattedGuest.GUEST.get().m_20615_(f_96541_.f_91073_);
        portrait.m_21557_(true);
        portrait.m_146922_(180.0f);
        portrait.f_19859_ = 180.0f;
        portrait.f_20883_ = portrait.f_20884_ = portrait.f_20885_ = portrait.f_20886_ = 180.0f;
        updateButtons();
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // After lingering on the last page, ask the server for the reveal once
        if (page == PAGE_COUNT - 1 && !requested && !revealed
                && f_97732_.revealState() == 0
                && ++lastPageTicks >= 24
        ) {
            requested = true;
            f_96541_.f_91072_.m_105208_(
                    f_97732_.f_38840_, 0);
        }
        // State 1 sets the counter to 0 and disables the arrows. Later ticks take the else branch.
        if (f_97732_.revealState() == 1 && !revealed) {
            revealed = true;
            revealTicks = 0;
            updateButtons();
        } else if (revealTicks >= 0) {
            revealTicks++;
            if (revealTicks == 6) {
                // Kept in accent so m_7861_ can stop it. Its volume is 0.8 times
                // GuestConfig.VOLUME.
                accent = SimpleSoundInstance.m_119755_(HattedGuest.BOOK_REVEAL.get(),
                        1.0f, 0.8f * GuestConfig.VOLUME.get().floatValue());
                f_96541_.m_91106_().m_120367_(accent);
            }
            // At 32, showingReveal turns false, so the arrows come back where the page allows.
            if (revealTicks == 32) updateButtons();
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        int w = f_97726_;
        int h = f_97727_;
        g.m_280509_(x - 3, y + 4, x + w + 5, y + h + 5, 0x99000000);
        g.m_280509_(x, y, x + w, y + h, 0xff431e1b);
        g.m_280509_(x + 5, y + 4, x + w - 5, y + h - 4, 0xffd9c69b);
        g.m_280509_(x + 8, y + 7, x + w - 8, y + h - 7, 0xffead9b0);
        g.m_280509_(x + 8, y + 7, x + 15, y + h - 7, 0xffb49a73);
        // Scattered specks on the paper
        for (int i = 0; i < 28; i++) {
            // The product is taken modulo before adding, which gives a fixed scatter. For example,
            // i = 5 with w = 300 gives 355 % 258 = 97, so px = x + 117.
            int px = x + 20 + i * 71 % (w - 42);
            int py = y + 11 + i * 43 % (h - 48);
            g.m_280509_(px, py, px + 2, py + 1, 0x186b432b);
        }
        g.m_280509_(x + 25, y + 31, x + w - 25, y + 32, 0xff8b302b);
        g.m_280509_(x + 25, y + h - 54, x + w - 25, y + h - 53, 0xffad8e61);
        g.m_280653_(f_96547_,
                Component.m_237113_("•  THE HATTED GUEST  •"),
                x + w / 2, y + 17, 0xff6c2723);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        int ink = 0xff382a21, red = 0xff7c2726;
        Component chapter = Component.m_237115_(
                "programme.hattedguest." + page + ".title");
        // On the last page, a local reveal or revealState 2 swaps in the found title and the after
        // text.
        boolean finalSeen = page == PAGE_COUNT - 1
                && (revealed || f_97732_.revealState() == 2);
        if (finalSeen) {
            chapter = Component.m_237115_("programme.hattedguest.found");
        }
        // Unlike the background pass, positions here omit f_97735_ and f_97736_.
        g.m_280614_(f_96547_, chapter, 28, 43, red, false);
        Component text = finalSeen
                ? Component.m_237110_("programme.hattedguest.after",
                        f_96541_.f_91074_.m_7755_().getString())
                : body(page);
        g.m_280554_(f_96547_, text, 28, 65, bodyWidth(), ink);
        g.m_280653_(f_96547_,
                Component.m_237115_("programme.hattedguest." + page + ".stamp"),
                f_97726_ / 2, f_97727_ - 47, red);
        // Pages print one-based, so page 2 shows 03 / 04.
        g.m_280614_(f_96547_,
                Component.m_237113_(String.format("%02d / %02d", page + 1, PAGE_COUNT)),
                f_97726_ - 69, f_97727_ - 39, ink, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partial);
        // Full-screen reveal: the guest lunges at the viewer, then the screen fades out
        if (showingReveal() && portrait != null) {
            g.m_280168_().m_85836_();
            // Moving 400 forward puts the overlay above the rest of the screen. Both exits pop the
            // pushed pose.
            g.m_280168_().m_252880_(0.0F, 0.0F, 400.0F);
            g.m_280509_(0, 0, f_96543_, f_96544_, 0xff080606);
            float t = revealTicks + partial - 6.0f;
            // t reaches 0 when the sound plays at revealTicks 6. Before that, only the dark fill
            // shows.
            if (t < 0) {
                g.m_280168_().m_85849_();
                return;
            }
            float lunge = Mth.m_14036_(t / 3.0f, 0.0f, 1.0f);
            // Cubic ease-out over three ticks: t = 1.5 gives 1 - 0.5³ = 0.875. The portrait then
            // settles near 2.05 times f_96544_, plus a wobble that decays.
            lunge = 1.0f - (1.0f - lunge) * (1.0f - lunge) * (1.0f - lunge);
            int scale = (int) (f_96544_ * (1.0f
                    + 1.05f * lunge
                    + 0.06f * (float) Math.sin(t * 0.9f) * Math.exp(-t * 0.12f)));
            int shakeX = (int) (Math.sin(t * 2.6) * f_96544_ * 0.012 * Math.exp(-t * 0.10));
            int shakeY = (int) (Math.cos(t * 2.1) * f_96544_ * 0.008 * Math.exp(-t * 0.10));
            var portraitRenderer = f_96541_.m_91290_().m_114382_(portrait);
            if (portraitRenderer instanceof GuestRenderer guestRenderer) {
                GuestModel model = guestRenderer.m_7200_();
                // The model belongs to the renderer, not the portrait, so finally resets it with
                // -1 even if drawing throws.
                model.bookReveal(t);
                try {
                    InventoryScreen.m_274545_(
                            g, f_96543_ / 2 + shakeX, (int) (f_96544_ * 0.46f + scale * 2.08f) + shakeY,
                            scale, 0, 0, portrait);
                } finally {
                    model.bookReveal(-1.0f);
                }
            }
            // Alpha goes from 0 at t = 20 to 255 at t = 25. At t = 22.5 it is 127.
            float fade = Mth.m_14036_((t - 20.0f) / 5.0f, 0.0f, 1.0f);
            if (fade > 0.0f) {
                g.m_280509_(0, 0, f_96543_, f_96544_, ((int) (255.0f * fade) << 24) | 0x00080606);
            }
            g.m_280168_().m_85849_();
        }
    }

    @Override
    public void m_7861_() {
        // The sound is stopped only if tick 6 was reached.
        if (accent != null) f_96541_.m_91106_().m_120399_(accent);
        portrait = null;
        super.m_7861_();
    }
}
