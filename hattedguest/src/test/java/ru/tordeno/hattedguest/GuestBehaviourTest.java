/*
 * Drives the guest entity's behaviour on a test server with a flat floor and one player. Each case
 * builds blocks with Host.fill, spawns a guest by running an event command through guest, and
 * moves it to a chosen spot. The server is then advanced tick by tick while the test checks
 * removal, position, rage, mode and the sounds sent to the player. Several cases count ticks
 * exactly, so the one tick spent inside guest before the command is part of every timing.
 */
package ru.tordeno.hattedguest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.phys.Vec3;

/** The player stands at (0.5, 0, 0.5) on the flat floor; guests are placed where each case needs them. */
class GuestBehaviourTest {
    /**
     * A new instance per test gives each case a fresh server, player and level.
     */
    private final MinecraftServer server = Host.server();
    private final ServerPlayer player = Host.player(server, "Alex");
    /**
     * The level the tests build walls, pits and water in, and spawn boats and guests into.
     */
    private final ServerLevel level = server.m_129783_();

    /** Starts the event by command and puts its guest at the spot. */
    private GuestEntity guest(String event, double x, double y, double z) {
        // One tick passes before the command, so every timing below includes it. Moving the guest
        // afterwards overrides wherever the event placed it.
        Host.tick(server, 1);
        server.runCommand(player, "hattedguest event " + event);
        GuestEntity guest = StoryEvents.guest(player);
        guest.m_6021_(x, y, z);
        return guest;
    }

    private void stare(GuestEntity guest, int ticks) {
        // Re-aims the player at the guest's eye position before every tick, so the gaze follows a
        // guest that moves.
        for (int i = 0; i < ticks; i++) {
            Host.lookAt(player, guest.m_146892_());
            server.tick();
        }
    }

    @Test
    void watchingGuestVanishesWhenStaredAt() {
        // A watch guest 15 blocks away survives 24 ticks of staring and is gone by 26.
        GuestEntity guest = guest("watch", 0.5, 0, 15.5);
        stare(guest, 24);
        assertFalse(guest.m_213877_());
        stare(guest, 2);
        assertTrue(guest.m_213877_());
    }

    @Test
    void windowGuestIsSeenThroughGlassAndStaysLonger() {
        // A glass wall spans x -2 to 2 at z 6, between player and guest. A watch guest behind it
        // ignores 40 ticks of staring. A window guest at the same spot is seen through the glass
        // and vanishes between 38 and 40 ticks, longer than the watch guest lasts in the open.
        Host.fill(level, -2, 0, 6, 2, 3, 6, Blocks.GLASS);
        GuestEntity behindGlass = guest("watch", 0.5, 0, 9.5);
        stare(behindGlass, 40);
        assertFalse(behindGlass.m_213877_(), "glass hides a watching guest");
        GuestEntity window = guest("window", 0.5, 0, 9.5);
        assertEquals(GuestEntity.WINDOW, window.mode());
        stare(window, 38);
        assertFalse(window.m_213877_());
        stare(window, 2);
        assertTrue(window.m_213877_());
    }

    @Test
    void guestVanishesWhenItsTimeIsUpOrItsStoryCannotGoOn() {
        // Left unwatched, a guest survives 418 ticks and is gone by 420. The later sub-cases each
        // undo what they changed, because all four share one server.
        GuestEntity timed = guest("watch", 0.5, 0, -15.5);
        Host.tick(server, 418);
        assertFalse(timed.m_213877_());
        Host.tick(server, 2);
        assertTrue(timed.m_213877_());

        GuestEntity paused = guest("watch", 0.5, 0, -15.5);
        Director.data(player).m_128379_("paused", true);
        Host.tick(server, 1);
        assertTrue(paused.m_213877_());
        Director.data(player).m_128379_("paused", false);

        GuestEntity far = guest("watch", 0.5, 0, -15.5);
        // Moving the player to z 70, about 85 blocks from the guest, removes it within a tick.
        player.m_6021_(0.5, 0, 70);
        Host.tick(server, 1);
        assertTrue(far.m_213877_());
        player.m_6021_(0.5, 0, 0.5);

        GuestEntity peaceful = guest("watch", 0.5, 0, -15.5);
        server.setDifficulty(Difficulty.PEACEFUL);
        Host.tick(server, 1);
        assertTrue(peaceful.m_213877_());
    }

    @Test
    void huntChasesAndAttacksThePlayer() {
        // Within 80 ticks the hunter must have hurt the player and played its chase sound.
        guest("hunt", 0.5, 0, -15.5);
        Host.tick(server, 80);
        assertTrue(player.m_21223_() < 20);
        assertTrue(Host.sounds(player).contains("chase"));
    }

    @Test
    void unseenHunterSearchesThenVanishes() {
        // Stone surrounds the player's own block, which is left as a one-wide, two-high air gap,
        // so the guest has no line of sight. The guest searches and leaves its starting spot,
        // survives 155 ticks, and is gone by 165.
        Host.fill(level, -1, 0, -1, 1, 2, 1, Blocks.STONE);
        Host.fill(level, 0, 0, 0, 0, 1, 0, Blocks.AIR);
        GuestEntity guest = guest("hunt", 0.5, 0, -15.5);
        Host.tick(server, 155);
        assertFalse(guest.m_213877_());
        assertTrue(guest.m_20182_().m_82557_(new Vec3(0.5, 0, -15.5)) > 0.5, "it searched around");
        Host.tick(server, 10);
        assertTrue(guest.m_213877_());
    }

    @Test
    void hunterKeepsItsFocusUntilAnotherPlayerIsMuchCloser() {
        ServerPlayer other = Host.player(server, "Sam");
        // Sam starts 6 blocks east and is then placed 1.5 blocks from the guest on each tick,
        // while Alex stays farther off. The guest keeps Alex as its target through tick 37 and has
        // switched to Sam by tick 49.
        other.m_6021_(6.5, 0, 0.5);
        Host.tick(server, 1);
        GuestEntity guest = guest("hunt", 0.5, 0, -9.5);
        Host.tick(server, 5);
        assertSame(player, guest.m_5448_());
        for (int i = 5; i < 50; i++) {
            other.m_6021_(guest.m_20185_() + 1.5, 0, guest.m_20189_());
            server.tick();
            if (i < 38) assertSame(player, guest.m_5448_(), "tick " + i);
        }
        assertSame(other, guest.m_5448_());
    }

    @Test
    void stuckHunterWithThePlayerInSightWarnsThenBlinksBehindThem() {
        // A two-deep air pocket under the floor at z -8 traps the guest below the player while the
        // player looks at it. By 125 ticks it has warned with close_exhale without leaving the
        // pit. 20 ticks later it has blinked to z above 3, behind the player.
        Host.fill(level, 0, -2, -8, 0, -1, -8, Blocks.AIR);
        GuestEntity guest = guest("hunt", 0.5, -2, -7.5);
        Host.lookAt(player, guest.m_146892_());
        Host.tick(server, 125);
        assertTrue(Host.sounds(player).contains("close_exhale"));
        assertEquals(-2, guest.m_20186_());
        Host.tick(server, 20);
        assertTrue(guest.m_20189_() > 3, "blinked behind the player: " + guest.m_20182_());
    }

    @Test
    void stuckHunterTooCloseToThePlayerDoesNotBlink() {
        // The same pit at z -2 is about 2 blocks from the player, and 200 ticks pass with no
        // warning, so no blink starts at that range.
        Host.fill(level, 0, -2, -2, 0, -1, -2, Blocks.AIR);
        guest("hunt", 0.5, -2, -1.5);
        Host.tick(server, 200);
        assertFalse(Host.sounds(player).contains("close_exhale"));
    }

    @Test
    void playerPerchedOutOfReachIsWarnedThenShovedOff() {
        // A three-block stone pillar lifts the player to y 3, out of reach. By 90 ticks the guest
        // has warned and set home action 4 without stinging. 40 ticks later it has stung and the
        // player is below y 3.
        Host.fill(level, 0, 0, 0, 0, 2, 0, Blocks.STONE);
        player.m_6021_(0.5, 3, 0.5);
        GuestEntity guest = guest("hunt", 0.5, 0, -4.5);
        Host.tick(server, 90);
        assertTrue(Host.sounds(player).contains("close_exhale"));
        assertEquals(4, guest.homeAction());
        assertFalse(Host.sounds(player).contains("sting"));
        Host.tick(server, 40);
        assertTrue(Host.sounds(player).contains("sting"));
        assertTrue(player.m_20186_() < 3, "shoved off: " + player.m_20182_());
    }

    @Test
    void hunterSwingsAWoodenDoorInItsWayOpen() {
        // A stone wall at z 5 with an oak door in its middle blocks the path to the player, who
        // stands on a block at z 9.5. Within 40 ticks the door must be open and the guest past z
        // 6.
        Host.fill(level, -6, 0, 5, 6, 1, 5, Blocks.STONE);
        DoorBlock.place(level, new BlockPos(0, 0, 5), Blocks.OAK_DOOR.m_49966_());
        Host.fill(level, 0, 0, 9, 0, 0, 9, Blocks.STONE);
        player.m_6021_(0.5, 1, 9.5);
        GuestEntity guest = guest("hunt", 0.5, 0, 0.5);
        Host.tick(server, 40);
        assertTrue(level.m_8055_(new BlockPos(0, 0, 5)).m_61143_(DoorBlock.f_52727_));
        assertTrue(guest.m_20189_() > 6, "walked through: " + guest.m_20182_());
    }

    @Test
    void hitGuestWindsUpItsSawThenChasesFaster() {
        // A hit from the player is accepted and sets rage 1. From tick 2 to tick 46 the guest's
        // horizontal position stays fixed while the saw winds up. By tick 60 rage is 2, and its
        // movement over the next 5 ticks must exceed the 2.3 * 2.3 bound.
        GuestEntity guest = guest("watch", 0.5, 0, 12.5);
        assertTrue(guest.m_6469_(player.m_269291_().m_269075_(player), 1));
        assertEquals(1, guest.rageState());
        Host.tick(server, 2);
        Vec3 windUp = guest.m_20182_().m_82542_(1, 0, 1);
        Host.tick(server, 44);
        assertEquals(windUp, guest.m_20182_().m_82542_(1, 0, 1), "it stands still while the saw starts");
        Host.tick(server, 14);
        assertEquals(2, guest.rageState());
        Vec3 before = guest.m_20182_();
        Host.tick(server, 5);
        assertTrue(before.m_82557_(guest.m_20182_()) > 2.3 * 2.3, "the saw chase is faster");
    }

    @Test
    void guestAboardThePlayersBoatCutsItApartAndHunts() {
        // Player and guest ride one boat. At 99 ticks the guest is aboard and cutting, with rage
        // already 2 and the boat intact. By 101 the boat is gone, neither is riding, and the guest
        // is hunting with its boat boost and chase sound.
        GuestEntity guest = guest("watch", 0.5, 0, 3.5);
        var boat = EntityType.BOAT.m_20615_(level);
        boat.m_6021_(0.5, 0, 3.5);
        level.m_7967_(boat);
        player.m_20329_(boat);
        guest.m_20329_(boat);
        Host.tick(server, 99);
        assertTrue(guest.cuttingBoat() && guest.m_20159_() && !boat.m_213877_());
        assertEquals(2, guest.rageState());
        Host.tick(server, 2);
        assertTrue(boat.m_213877_() && !player.m_20159_() && !guest.m_20159_());
        assertTrue(guest.hunting() && guest.boatBoosted());
        assertTrue(Host.sounds(player).contains("chase"));
    }

    @Test
    void guestSwimsInWaterAndCrawlsUnderLowCeilings() {
        // A water pool from z -12 to -3 below the floor holds the swimmer. Within 30 ticks it is
        // swimming, using GuestWaterNavigation at swim height, and has moved toward the player
        // past z -9.5.
        Host.fill(level, -5, -3, -12, 5, -1, -3, Blocks.WATER);
        GuestEntity swimmer = guest("hunt", 0.5, -2, -10.5);
        Host.tick(server, 30);
        assertTrue(swimmer.guestSwimming());
        assertInstanceOf(GuestWaterNavigation.class, swimmer.m_21573_());
        assertEquals(GuestEntity.SWIM_SIZE.f_20378_, swimmer.m_20206_());
        assertTrue(swimmer.m_20189_() > -9.5, "it swims toward the player");

        // The pool is filled with stone, and a one-wide, two-high tunnel is cut from z -10 to -3
        // with the player inside at z -7.5. A guest starting at z -17.5 must be crawling at crawl
        // height inside the tunnel within 50 ticks.
        Host.fill(level, -5, -3, -12, 5, -1, -3, Blocks.STONE);
        Host.fill(level, -1, 0, -10, 1, 2, -3, Blocks.STONE);
        Host.fill(level, 0, 0, -10, 0, 1, -3, Blocks.AIR);
        player.m_6021_(0.5, 0, -7.5);
        GuestEntity crawler = guest("hunt", 0.5, 0, -17.5);
        Host.tick(server, 50);
        assertTrue(crawler.crawling());
        assertEquals(GuestEntity.CRAWL_SIZE.f_20378_, crawler.m_20206_());
        assertTrue(crawler.m_20189_() > -10, "it crawled into the tunnel: " + crawler.m_20182_());
    }

    @Test
    void savedGuestLoadsItsStateWithCountdownsCapped() {
        GuestEntity guest = guest("hunt", 0.5, 0, -15.5);
        // The saved tag is given oversized countdowns and rage 7. On load the mode stays HUNT,
        // rage is held at 2, and the guest still belongs to the player and is managed. Saving
        // again shows the caps: 9000 becomes 2400, the boost's 900 becomes 240, and the blink
        // cooldown's 900 becomes 400.
        CompoundTag tag = guest.m_20240_(new CompoundTag());
        tag.m_128405_("GuestRemaining", 9000);
        tag.m_128405_("GuestBoatBoostLeft", 900);
        tag.m_128405_("GuestBlinkCooldown", 900);
        tag.m_128405_("GuestRage", 7);
        tag.m_128473_("GuestParty");
        GuestEntity loaded = HattedGuest.GUEST.get().m_20615_(level);
        loaded.m_20258_(tag);
        assertEquals(GuestEntity.HUNT, loaded.mode());
        assertEquals(2, loaded.rageState());
        assertTrue(loaded.belongsTo(player.m_20148_()) && loaded.managed() && loaded.boatBoosted() && !loaded.blinkReady());
        CompoundTag again = loaded.m_20240_(new CompoundTag());
        assertEquals(2400, again.m_128451_("GuestRemaining"));
        assertEquals(240, again.m_128451_("GuestBoatBoostLeft"));
        assertEquals(400, again.m_128451_("GuestBlinkCooldown"));

        // The co-op guest's unedited saved state carries a GuestParty entry. A new guest loaded
        // from it and added to the level must be gone within one tick.
        CompoundTag party = guest.m_20240_(new CompoundTag());
        assertTrue(party.m_128403_("GuestParty"), "a co-op guest belongs to the party");
        guest.m_146870_();
        GuestEntity partyGuest = HattedGuest.GUEST.get().m_20615_(level);
        partyGuest.m_20258_(party);
        level.m_7967_(partyGuest);
        Host.tick(server, 1);
        assertTrue(partyGuest.m_213877_());
    }

    @Test
    void spawnEggPlacesAnUnmanagedGuestThatWatchesTheNearestPlayer() {
        // Using the spawn egg on the floor block at z 10 places an unmanaged guest that is not the
        // player's story guest. Within 10 ticks its head yaw is within 5 degrees of 180, facing
        // the player. With the player moved to z 60, it is still present after 40 ticks.
        player.m_150109_().items[0] = new ItemStack(HattedGuest.EGG.get());
        player.useItemOn(new BlockPos(0, -1, 10), Direction.UP, InteractionHand.MAIN_HAND);
        GuestEntity guest = level.m_6443_(GuestEntity.class, player.m_20191_().m_82400_(20), g -> true).get(0);
        assertFalse(guest.managed());
        assertNull(StoryEvents.guest(player));
        Host.tick(server, 10);
        assertTrue(Math.abs(net.minecraft.util.Mth.m_14177_(guest.f_20885_ - 180)) < 5, "looks north to the player: " + guest.f_20885_);
        player.m_6021_(0.5, 0, 60);
        Host.tick(server, 40);
        assertFalse(guest.m_213877_(), "with nobody near it waits");
    }
}
