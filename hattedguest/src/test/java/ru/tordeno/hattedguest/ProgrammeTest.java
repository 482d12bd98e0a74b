/*
 * Drives the programme book end to end. An item use on the server must open a ProgrammeScreen on
 * the test client, and the tests then read rendered text, click buttons and tick the server to
 * follow its pages and its one-time reveal. JUnit builds a fresh instance for each test, so each
 * test gets its own server, player and client. The menu's revealState and the player's
 * programmeRevealSeen flag are shared by screen and server, and tests set or read them to check
 * that both sides agree.
 */
package ru.tordeno.hattedguest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import ru.tordeno.hattedguest.client.ProgrammeScreen;

class ProgrammeTest {
    private final MinecraftServer server = Host.server();
    private final ServerPlayer player = Host.player(server, "Alex");
    private final Minecraft client = Minecraft.m_91087_();

    private ProgrammeScreen open() {
        // The client joins as this player before the use, so the screen the use opens can be read
        // from it.
        client.join(player);
        player.m_150109_().items[0] = new ItemStack(HattedGuest.GUIDE.get());
        player.useItem(InteractionHand.MAIN_HAND);
        return assertInstanceOf(ProgrammeScreen.class, client.f_91080_);
    }

    private List<String> shown() {
        // Renders a frame first, so the text reflects the current page and reveal state rather
        // than an older frame.
        client.renderScreen(0);
        return client.lastFrame.texts().stream().map(GuiGraphics.Text::text).toList();
    }

    private AbstractWidget button(String label) {
        return client.f_91080_.widgets().stream().filter(w -> w.m_6035_().getString().equals(label)).findFirst().orElseThrow();
    }

    private void press(String label) {
        AbstractWidget b = button(label);
        // Clicks with mouse button 0 at one unit past the widget's m_252754_ and m_252907_ values.
        client.f_91080_.m_6375_(b.m_252754_() + 1, b.m_252907_() + 1, 0);
    }

    private boolean revealPlayed() {
        return client.m_91106_().history().stream().anyMatch(s -> s.m_7904_().m_135815_().equals("book_reveal"));
    }

    @Test
    void programmeOpensOnItsFirstPageAndCloses() {
        open();
        List<String> text = shown();
        // The counter shows four pages, so index 3 is the last, and three presses of > reach it in
        // the tests below.
        assertTrue(text.containsAll(List.of("•  THE HATTED GUEST  •", "Tonight's Programme", "ADMIT ONE", "01 / 04")), text.toString());
        assertTrue(text.stream().anyMatch(line -> line.contains("Welcome, Alex.")));
        assertFalse(button("<").f_93623_);
        assertTrue(button(">").f_93623_);
        press("Close");
        assertNull(client.f_91080_);
        assertNull(player.f_36096_);
    }

    @Test
    void lingeringOnTheLastPageRevealsTheGuestOnce() {
        ProgrammeScreen screen = open();
        for (int i = 0; i < 3; i++) press(">");
        assertEquals(3, screen.page());
        assertFalse(button(">").f_93623_);
        // The reveal fires on exactly the 24th tick spent on the last page: 23 ticks leave the
        // flag unset, and one more sets it.
        Host.tick(server, 23);
        assertFalse(Director.personalData(player).m_128471_("programmeRevealSeen"));
        Host.tick(server, 1);
        assertTrue(Director.personalData(player).m_128471_("programmeRevealSeen"));
        assertTrue(screen.showingReveal());
        assertFalse(button("<").f_93623_, "paging is locked during the reveal");
        screen.turnPage(-1);
        assertEquals(3, screen.page());
        // Counting from the reveal start, book_reveal is silent for 5 ticks and plays on the 6th;
        // 4 ticks later the portrait shows, and 25 after that the reveal has ended.
        Host.tick(server, 5);
        assertFalse(revealPlayed());
        Host.tick(server, 1);
        assertTrue(revealPlayed());
        Host.tick(server, 4);
        var image = client.renderScreen(0);
        assertTrue(image.getRGB(image.getWidth() / 2, image.getHeight() / 2 + 40) != image.getRGB(4, 4), "the portrait is drawn");
        Host.tick(server, 25);
        assertFalse(screen.showingReveal());
        assertTrue(button("<").f_93623_);
        List<String> text = shown();
        assertTrue(text.contains("FOUND YOU") && text.stream().anyMatch(line -> line.contains("Alex, I")), text.toString());
    }

    @Test
    void reopeningShowsTheEndingAtOnceAndAsksNothing() {
        // Setting the flag before opening makes the menu start at revealState 2, so neither the
        // reveal nor its sound occurs, even after 60 ticks.
        Director.personalData(player).m_128379_("programmeRevealSeen", true);
        ProgrammeScreen screen = open();
        assertEquals(2, screen.m_6262_().revealState());
        for (int i = 0; i < 3; i++) press(">");
        assertTrue(shown().contains("FOUND YOU"));
        Host.tick(server, 60);
        assertFalse(screen.showingReveal() || revealPlayed());
        assertEquals(2, ((ProgrammeMenu) player.f_36096_).revealState());
    }

    @Test
    void aRenamedProgrammeKeepsItsMenuAndIsNotHandedOutAgain() {
        open();
        CompoundTag display = new CompoundTag();
        display.m_128359_("Name", "{\"text\":\"Alex's programme\"}");
        // A custom display name is put on the held programme; after 20 ticks there is still only
        // one copy, and the menu still accepts button 0.
        player.m_150109_().items[0].m_41784_().m_128365_("display", display);
        Host.tick(server, 20);
        assertEquals(1, player.m_150109_().m_18947_(HattedGuest.GUIDE.get()));
        assertTrue(player.f_36096_ instanceof ProgrammeMenu menu && menu.m_6366_(player, 0));
    }

    @Test
    void menuRefusesAnyButOneFirstRevealRequestWhileTheProgrammeIsHeld() {
        open();
        ProgrammeMenu menu = (ProgrammeMenu) player.f_36096_;
        assertFalse(menu.m_6366_(player, 1));
        assertFalse(menu.m_6366_(client.f_91074_, 0), "only the server answers");
        assertTrue(menu.m_6366_(player, 0));
        assertEquals(1, menu.revealState());
        assertFalse(menu.m_6366_(player, 0), "a second request is refused");
        // Clearing the flag rules it out as a cause, so the next refusal comes from the emptied
        // slot alone; one tick later the server menu and the client screen are both closed.
        Director.personalData(player).m_128379_("programmeRevealSeen", false);
        player.m_150109_().items[0] = ItemStack.f_41583_;
        assertFalse(menu.m_6366_(player, 0), "without the programme");
        Host.tick(server, 1);
        assertNull(player.f_36096_);
        assertNull(client.f_91080_);
    }
}
