/*
 * Exercises the hattedguest command tree and the director's pacing for one player against a test
 * server built by Host. Each test gets a fresh server and a player named Alex from the instance
 * fields, and runs commands as that player through run. It then reads the outcome from one of
 * three places: the command's return value, the last chat line via shown, or the story data
 * returned by Director.data.
 */
package ru.tordeno.hattedguest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

class CommandsTest {
    /**
     * JUnit creates a new test instance for each test method, so every test starts with its own
     * server and player and no story state carries over between them.
     */
    private final MinecraftServer server = Host.server();
    private final ServerPlayer player = Host.player(server, "Alex");

    /**
     * Returns the command's result; the tests treat 0 as a refused or failed command and 1 as
     * success.
     */
    private int run(String command) { return server.runCommand(player, command); }

    /**
     * Only the newest chat line is read, so each check must directly follow the command whose
     * reply it expects.
     */
    private String shown() {
        List<String> chat = Host.chat(player);
        return chat.get(chat.size() - 1);
    }

    @Test
    void statusShowsTheStory() {
        // With the "age" entry at 125, status is expected to begin with the active state,
        // time=125s and act=1.
        Director.data(player).m_128405_("age", 125);
        run("hattedguest status");
        assertTrue(shown().startsWith("The Hatted Guest | ACTIVE | time=125s | act=1 |"), shown());
    }

    @Test
    void stopPausesAndClearsGuestsAndStartResumes() {
        // Forcing the watch event gives a live guest, so the test can see stop remove it as well
        // as pause the story.
        run("hattedguest event watch");
        assertNotNull(StoryEvents.guest(player));
        run("hattedguest stop");
        assertEquals("The Hatted Guest's story is paused.", shown());
        assertTrue(Director.data(player).m_128471_("paused"));
        assertNull(StoryEvents.guest(player));
        run("hattedguest start");
        assertFalse(Director.data(player).m_128471_("paused"));
        // Starting again leaves a wait of 10 before the director may act.
        assertEquals(10, Director.data(player).m_128451_("wait"));
    }

    @Test
    void soloResetStartsAFreshStoryAndKeepsTheProgrammeHandedOut() {
        // Solo mode is chosen, and 20 ticks let the programme be handed out before the reset.
        GuestConfig.COOP.set(false);
        Host.tick(server, 20);
        var before = Director.data(player);
        assertTrue(before.m_128471_("programmeDeliveredV2"));
        before.m_128405_("age", 900);
        run("hattedguest reset");
        // The delivery flag survives the reset, so the guide is not given again and the inventory
        // still holds exactly one.
        assertTrue(Director.data(player).m_128471_("programmeDeliveredV2"));
        Host.tick(server, 20);
        // After 20 more ticks the restarted story is at age 1 and has a new storyId. The co-op
        // reset below instead reads age 0 right after the command.
        assertEquals(1, Director.data(player).m_128451_("age"));
        assertNotEquals(before.m_128342_("storyId"), Director.data(player).m_128342_("storyId"));
        assertEquals(1, player.m_150109_().m_18947_(HattedGuest.GUIDE.get()));
    }

    @Test
    void coopResetRebuildsTheMembersAndTheStory() {
        // Sam is given one tick as a party member and is then logged out, so the reset must drop
        // the offline member and keep only the online one.
        ServerPlayer other = Host.player(server, "Sam");
        Host.tick(server, 1);
        server.m_6846_().logout(other);
        Director.data(player).m_128405_("age", 900);
        run("hattedguest reset");
        assertEquals("The Hatted Guest's story starts over.", shown());
        assertFalse(CoopStory.isMember(server.m_129783_(), other.m_20148_()));
        assertTrue(CoopStory.isMember(server.m_129783_(), player.m_20148_()));
        assertEquals(0, Director.data(player).m_128451_("age"));
    }

    @Test
    void timeSetsTheAgeWithinItsBounds() {
        // Minutes become seconds, so 30 gives an age of 1800. The argument is bounded at 120, so
        // 121 is refused with the argument parser's message and a result of 0.
        run("hattedguest time 30");
        assertEquals(1800, Director.data(player).m_128451_("age"));
        assertEquals("The story jumps to minute 30.", shown());
        assertEquals(0, run("hattedguest time 121"));
        assertEquals("Integer must not be more than 120, found 121", shown());
    }

    @Test
    void paceRaisesShortPacesAndZeroGoesBackToTheConfiguredInterval() {
        // A pace below 10 is raised to 10, and the wait follows it. A pace of 0 clears the pace
        // and sets the wait back to GuestConfig.MIN. 3601 is outside the accepted range and
        // returns 0.
        run("hattedguest pace 5");
        assertEquals(10, Director.data(player).m_128451_("pace"));
        assertEquals(10, Director.data(player).m_128451_("wait"));
        run("hattedguest pace 0");
        assertEquals(0, Director.data(player).m_128451_("pace"));
        assertEquals(GuestConfig.MIN.get(), Director.data(player).m_128451_("wait"));
        assertEquals(0, run("hattedguest pace 3601"));
    }

    @Test
    void eventSuggestsItsNamesAndRefusesUnknownOrPlacelessEvents() throws Exception {
        // Tab completion after "hattedguest event " must offer exactly Director.EVENTS, in that
        // order. The window event is refused for lack of a place in the test world, while watch
        // runs.
        var dispatcher = server.m_129892_().m_82094_();
        var suggested = dispatcher.getCompletionSuggestions(dispatcher.parse("hattedguest event ", player.m_20203_())).join().getList();
        assertEquals(Director.EVENTS, suggested);
        assertEquals(0, run("hattedguest event juggling"));
        assertEquals("There is no event by that name.", shown());
        assertEquals(0, run("hattedguest event window"));
        assertEquals("There is no place for that event here.", shown());
        assertEquals(1, run("hattedguest event watch"));
        assertEquals("Event: watch", shown());
    }

    @Test
    void playersBelowLevelTwoCannotRunThem() {
        // At permission level 1 the command is not found at all, so the reply is the generic
        // unknown-command text rather than a permission message.
        player.setPermissionLevel(1);
        assertEquals(0, run("hattedguest status"));
        assertEquals("Unknown command", shown());
    }

    @Test
    void directorLaunchesAnEventOnceTheWaitRunsOut() {
        // Starting sets the wait to 10. No event has run after 150 ticks, one has run by 250, and
        // the "last" entry is no longer empty.
        run("hattedguest start");
        Host.tick(server, 150);
        assertEquals(0, Director.data(player).m_128451_("count"));
        Host.tick(server, 100);
        assertEquals(1, Director.data(player).m_128451_("count"));
        assertFalse(Director.data(player).m_128461_("last").isEmpty());
    }

    @Test
    void directorLeavesPlayersWhoMayNotTakePart() {
        // Creative mode and sleeping each keep the age from advancing over 60 ticks; only an awake
        // survival player lets it grow.
        player.m_143403_(GameType.CREATIVE);
        Host.tick(server, 60);
        assertEquals(0, Director.data(player).m_128451_("age"));
        player.m_143403_(GameType.SURVIVAL);
        player.setSleeping(true);
        Host.tick(server, 60);
        assertEquals(0, Director.data(player).m_128451_("age"));
        player.setSleeping(false);
        Host.tick(server, 60);
        assertTrue(Director.data(player).m_128451_("age") > 0);
    }
}
