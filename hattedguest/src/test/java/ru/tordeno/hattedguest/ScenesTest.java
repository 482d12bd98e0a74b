/*
 * Runs each story scene through a command and follows it tick by tick on the server, checking
 * sounds, chat lines, blocks and the guest's mode. Each test builds its own server and player,
 * shapes the world near the origin, starts a scene with start and waits on conditions with
 * Host.until. Scene progress is read from the tag that StoryEvents.scene returns, and story
 * progress from Director.data. Tests also write into both to force a variant, trick or round. A
 * scene is over once StoryEvents.active is false, and chat checks see every line sent since login.
 */
package ru.tordeno.hattedguest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;

/** The player stands at (0.5, 0, 0.5) looking south; scenes start by command and run on the server's ticks. */
class ScenesTest {
    private final MinecraftServer server = Host.server();
    private final ServerPlayer player = Host.player(server, "Alex");
    private final ServerLevel level = server.m_129783_();

    /**
     * Ticks once and then expects the command to return 1; refused scenes return 0, as the
     * breathing and window tests show.
     */
    private void start(String event) {
        Host.tick(server, 1);
        assertEquals(1, server.runCommand(player, "hattedguest event " + event), event);
    }

    private int sceneTick() { return StoryEvents.scene(player).m_128451_("tick"); }
    private boolean sceneOver() { return !StoryEvents.active(player); }
    private boolean shown(String text) { return Host.chat(player).contains(text); }
    private boolean open(BlockPos door) { return level.m_8055_(door).m_61143_(DoorBlock.f_52727_); }

    private void wallWithDoor() {
        // Builds a three-high stone wall from x -3 to 3 on the row z = 4, with a door at x 0; the
        // player at z 0.5 faces it.
        Host.fill(level, -3, 0, 4, 3, 2, 4, Blocks.STONE);
        DoorBlock.place(level, new BlockPos(0, 0, 4), Blocks.OAK_DOOR.m_49966_());
    }

    private void enclosePlayer() {
        // Builds a 3 by 3 by 3 stone cube around the origin, then clears the blocks at x 0, z 0, y
        // 0 and 1, leaving a closed two-high pocket around the player.
        Host.fill(level, -1, 0, -1, 1, 2, 1, Blocks.STONE);
        Host.fill(level, 0, 0, 0, 0, 1, 0, Blocks.AIR);
    }

    private ItemEntity droppedGift() {
        // Searches a box grown by 10 around the player for item entities holding a gift; returns
        // null when there is none.
        return level.m_6443_(ItemEntity.class, player.m_20191_().m_82400_(10), i -> i.m_32055_().m_150930_(HattedGuest.GIFT.get()))
                .stream().findFirst().orElse(null);
    }

    /** Puts the stack in the selected slot and uses it. */
    private void use(ItemStack stack) {
        player.m_150109_().items[0] = stack;
        player.useItem(InteractionHand.MAIN_HAND);
    }

    @Test
    void invitationBringsTheGuestAndAGiftWhenTheDoorIsOpened() {
        wallWithDoor();
        start("invitation");
        // Variant 2 is forced straight after the start, before any further tick.
        StoryEvents.scene(player).m_128405_("variant", 2);
        assertTrue(Host.until(server, 40, () -> Host.sounds(player, "knock").size() == 1));
        // Opening the door after the first knock is what brings the guest and the gift within 21
        // ticks.
        Blocks.OAK_DOOR.m_153165_(player, level, level.m_8055_(new BlockPos(0, 0, 4)), new BlockPos(0, 0, 4), true);
        assertTrue(Host.until(server, 21, this::sceneOver));
        GuestEntity guest = StoryEvents.guest(player);
        assertEquals(GuestEntity.DOOR, guest.mode());
        assertTrue(guest.m_20189_() > 4.5, "beyond the door: " + guest.m_20182_());
        assertNotNull(droppedGift());
    }

    @Test
    void invitationLeftShutKnocksThriceThenSteps() {
        wallWithDoor();
        start("invitation");
        // Left alone, the scene ends after three knocks and one ladder_steps sound, resets its
        // tick to 0 and leaves no guest.
        assertTrue(Host.until(server, 420, this::sceneOver));
        assertEquals(3, Host.sounds(player, "knock").size());
        assertEquals(1, Host.sounds(player, "ladder_steps").size());
        assertTrue(sceneTick() == 0 && StoryEvents.guest(player) == null);
    }

    @Test
    void footstepsWalkFromFeatureToFeatureAndTheGuestWaitsAtTheLast() {
        // The glass at (3, 1, 5) and the door at (-3, 0, 5) are the features; steps sound at block
        // centres x 3.5 then -2.5, and the guest waits within 4 blocks, a squared distance under
        // 16.
        level.setBlock(new BlockPos(3, 1, 5), Blocks.GLASS.m_49966_());
        DoorBlock.place(level, new BlockPos(-3, 0, 5), Blocks.OAK_DOOR.m_49966_());
        start("footsteps");
        StoryEvents.scene(player).m_128405_("variant", 1);
        assertTrue(Host.until(server, 300, () -> Host.sounds(player, "ladder_steps").size() == 2));
        var steps = Host.sounds(player, "ladder_steps");
        assertEquals(3.5, steps.get(0).x());
        assertEquals(-2.5, steps.get(1).x());
        assertTrue(StoryEvents.guest(player).m_20182_().m_82557_(steps.get(1).position()) < 4 * 4);
        assertTrue(Host.until(server, 100, this::sceneOver));
        assertEquals(2, Host.sounds(player, "ladder_steps").size());
    }

    @Test
    void cornerGuestStandsByATwoHighWallAndMovesTwice() {
        // Two-high stone walls run along both axes at distances 6 and 10 on every side.
        for (int d : new int[] {-10, -6, 6, 10}) {
            Host.fill(level, -12, 0, d, 12, 1, d, Blocks.STONE);
            Host.fill(level, d, 0, -12, d, 1, 12, Blocks.STONE);
        }
        start("corner");
        BlockPos feet = StoryEvents.guest(player).m_20183_();
        boolean byWall = false;
        for (Direction d : Direction.Plane.HORIZONTAL)
            byWall |= level.m_8055_(feet.m_121945_(d)).m_60713_(Blocks.STONE) && level.m_8055_(feet.m_121945_(d).m_7494_()).m_60713_(Blocks.STONE);
        assertTrue(byWall, "by a wall: " + feet);
        assertTrue(Host.until(server, 400, this::sceneOver));
        assertEquals(2, Host.sounds(player, "giggle").size());
    }

    @Test
    void giftIsPickedUpKeptWhileBusyAndOpensIntoItsTrick() {
        start("gift");
        ItemEntity item = droppedGift();
        double distance = Math.sqrt(item.m_20280_(player));
        assertTrue(distance >= 2.5 && distance <= 7.5, "dropped at " + distance);
        ItemStack gift = item.m_32055_();
        assertTrue(gift.m_41783_().m_128403_("GuestOwner") && gift.m_41783_().m_128403_("GuestStory") && gift.m_41783_().m_128441_("Trick"));
        // Teleporting onto the item and waiting 12 ticks lets the player pick it up.
        player.m_6021_(item.m_20185_(), 0, item.m_20189_());
        Host.tick(server, 12);
        assertEquals(1, player.m_150109_().m_18947_(HattedGuest.GIFT.get()));
        while (!player.m_150109_().m_36056_().m_150930_(HattedGuest.GIFT.get())) player.m_150109_().f_35977_++;
        gift = player.m_150109_().m_36056_();
        // With trick 0, use during the running scene is refused and keeps the stack; after the
        // scene ends, use consumes it for three items and applause.
        gift.m_41784_().m_128405_("Trick", 0);
        player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(shown("The gift will not open yet."));
        assertEquals(1, gift.m_41613_());
        assertTrue(Host.until(server, 120, this::sceneOver));
        player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(gift.m_41619_());
        assertEquals(3, player.m_150109_().m_18947_(Items.f_42406_));
        assertTrue(shown("A kind gift: sweets for the audience.") && Host.sounds(player).contains("applause"));
    }

    @Test
    void giftTricksAndGiftsThatFade() {
        // COOP is turned off and 20 ticks run before giveWrappedGift drops a gift at the player's
        // feet.
        GuestConfig.COOP.set(false);
        Host.tick(server, 20);
        StoryEvents.giveWrappedGift(player, player.m_20183_(), 1);
        // This gift opens as the joke trick: a message, one item, and the guest set to WATCH.
        use(droppedGift().m_32055_().m_41777_());
        assertTrue(shown("A joke gift. Someone is laughing behind you."));
        assertEquals(1, player.m_150109_().m_18947_(Items.f_42516_));
        assertEquals(GuestEntity.WATCH, StoryEvents.guest(player).mode());

        Director.clearGuests(player);
        ItemStack game = droppedGift().m_32055_().m_41777_();
        // Trick 2 gives two items and a sting; with the story age set to 1800, the same trick
        // starts the statues scene instead.
        game.m_41784_().m_128405_("Trick", 2);
        use(game.m_41777_());
        assertEquals(2, player.m_150109_().m_18947_(Items.f_42572_));
        assertTrue(Host.sounds(player).contains("sting"));
        Director.data(player).m_128405_("age", 1800);
        use(game.m_41777_());
        assertEquals("statues", Director.data(player).m_128461_("scene"));
        Director.clearGuests(player);

        ItemStack foreign = game.m_41777_();
        // A random GuestOwner, and then a random GuestStory, each keep the gift shut and the stack
        // unused.
        foreign.m_41784_().m_128362_("GuestOwner", java.util.UUID.randomUUID());
        use(foreign);
        assertEquals(1, foreign.m_41613_());
        assertTrue(shown("The gift stays shut. It was not meant for you."));
        ItemStack old = game.m_41777_();
        old.m_41784_().m_128362_("GuestStory", java.util.UUID.randomUUID());
        // The packet record is cleared first, because the same line was already sent for the
        // foreign gift.
        player.f_8906_.sent().clear();
        use(old);
        assertTrue(shown("The gift stays shut. It was not meant for you."));
    }

    @Test
    void hideAndSeekIsLostWhenFoundAndTheGuestHunts() {
        start("hide_seek");
        // Standing in the open, the player is found within 400 ticks; the scene then resets its
        // tick and leaves the guest hunting.
        assertTrue(Host.until(server, 400, () -> shown("Found you!")));
        assertTrue(sceneTick() == 0 && StoryEvents.guest(player).hunting());
        assertTrue(shown("Ready or not, here he comes!") && shown("Hide! He opens his eyes in 11..."));
    }

    @Test
    void hideAndSeekIsWonUnspotted() {
        start("hide_seek");
        // Enclosing the player right after the start keeps them hidden, which wins the game and
        // two items.
        enclosePlayer();
        assertTrue(Host.until(server, 800, this::sceneOver));
        assertTrue(shown("You won the game!"));
        assertEquals(2, player.m_150109_().m_18947_(Items.f_42572_));
    }

    @Test
    void statuesIsWonByKeepingStill() {
        start("statues");
        assertTrue(Host.until(server, 800, this::sceneOver));
        assertTrue(shown("You won the game!") && shown("Freeze!") && shown("Dance!"));
    }

    @Test
    void statuesIsLostByMovingDuringTwoFreezes() {
        start("statues");
        // A freeze begins at scene ticks 11 and 19; a move landing 9 ticks in falls in the grace
        // and leaves mistakes unchanged, while the later move at 15 ticks in leads to the loss.
        for (int freeze : new int[] {11, 19}) {
            assertTrue(Host.until(server, 400, () -> sceneTick() == freeze));
            int mistakes = StoryEvents.scene(player).m_128451_("mistakes");
            Host.tick(server, 8);
            player.m_6021_(player.m_20185_() + 1, 0, player.m_20189_());
            Host.tick(server, 1);
            assertEquals(mistakes, StoryEvents.scene(player).m_128451_("mistakes"), "moving in the grace is no mistake");
            Host.tick(server, 5);
            player.m_6021_(player.m_20185_() + 1, 0, player.m_20189_());
            Host.tick(server, 1);
        }
        assertTrue(Host.until(server, 40, this::sceneOver));
        assertTrue(shown("You moved!") && shown("Too many moves. You lose."));
    }

    @Test
    void finaleWinsItsLastRoundAndFinishesTheStory() {
        GuestConfig.COOP.set(false);
        Host.tick(server, 20);
        // Round 2 makes the trial stare; winning it finishes the story, sets the round to 3, and
        // grants the ticket and the curtain_down advancement.
        Director.data(player).m_128405_("finalRound", 2);
        start("finale");
        assertEquals("stare", StoryEvents.scene(player).m_128461_("trial"));
        assertTrue(Host.until(server, 400, () -> {
            // The player turns toward the guest on every tick until the scene ends.
            if (StoryEvents.guest(player) != null) Host.lookAt(player, StoryEvents.guest(player).m_146892_());
            return sceneOver();
        }));
        var story = Director.data(player);
        assertTrue(story.m_128471_("finished"));
        assertEquals(3, story.m_128451_("finalRound"));
        assertEquals(1, player.m_150109_().m_18947_(HattedGuest.TICKET.get()));
        var advancement = server.m_129889_().m_136041_(new ResourceLocation("hattedguest", "curtain_down"));
        assertTrue(player.m_8960_().m_135996_(advancement).m_8193_());
        assertTrue(shown("The curtain falls. The show is over."));
    }

    @Test
    void finaleRoundWonAdvancesAndALossWaitsToRetry() {
        start("finale");
        // The first trial is hide_seek by default; winning it sets finalRound to 1 and wait to 12.
        assertEquals("hide_seek", StoryEvents.scene(player).m_128461_("trial"));
        enclosePlayer();
        assertTrue(Host.until(server, 800, this::sceneOver));
        assertEquals(1, Director.data(player).m_128451_("finalRound"));
        assertTrue(shown("Round 1 of 3 won."));
        assertEquals(12, Director.data(player).m_128451_("wait"));

        // The enclosure is cleared and round 2 forced, so stare runs; standing one block from the
        // guest loses it, setting wait to 45 and keeping finaleBegun.
        Host.fill(level, -1, 0, -1, 1, 2, 1, Blocks.AIR);
        Director.data(player).m_128405_("finalRound", 2);
        start("finale");
        assertTrue(Host.until(server, 200, () -> StoryEvents.guest(player).mode() == GuestEntity.STARE));
        GuestEntity guest = StoryEvents.guest(player);
        player.m_6021_(guest.m_20185_() + 1, 0, guest.m_20189_());
        assertTrue(Host.until(server, 40, this::sceneOver));
        assertTrue(shown("Too close!"));
        assertEquals(45, Director.data(player).m_128451_("wait"));
        assertTrue(Director.data(player).m_128471_("finaleBegun"));
    }

    @Test
    void breathingSoundsBehindTheListenerUntilTheyTurnThenTheGuestAppears() {
        Host.tick(server, 1);
        // The first attempt is refused; after m_8615_(14000) the same event starts.
        assertEquals(0, server.runCommand(player, "hattedguest event breathing"), "refused by day under the open sky");
        level.m_8615_(14000);
        start("breathing");
        assertTrue(Host.until(server, 30, () -> !Host.sounds(player, "breath").isEmpty()));
        var breath = Host.sounds(player, "breath").get(0);
        assertTrue(breath.z() < player.m_20189_(), "behind the player, who looks south");
        // The player looks toward +z, so the smaller z puts the breath behind them; facing it
        // stops the sound, sets breathStage to 2, and the guest appears 4 to 9.5 blocks away.
        Host.lookAt(player, breath.position());
        Host.tick(server, 1);
        assertTrue(player.f_8906_.sent().stream().anyMatch(p -> p instanceof ClientboundStopSoundPacket s && s.name().m_135815_().equals("breath")));
        assertEquals(2, StoryEvents.scene(player).m_128451_("breathStage"));
        assertTrue(Host.until(server, 200, () -> StoryEvents.guest(player) != null));
        double distance = Math.sqrt(StoryEvents.guest(player).m_20280_(player));
        assertTrue(distance > 4 && distance < 9.5, "at " + distance);
        assertTrue(Host.until(server, 100, this::sceneOver));
    }

    @Test
    void windowReachBreaksTheGlassWhenGriefingIsAllowed() {
        Host.fill(level, -3, 0, 4, 3, 2, 4, Blocks.STONE);
        level.setBlock(new BlockPos(0, 1, 4), Blocks.GLASS.m_49966_());
        // Mob griefing off alone, or GLASS off alone, makes the command return 0; the scene starts
        // only with both on.
        server.setMobGriefing(false);
        Host.tick(server, 1);
        assertEquals(0, server.runCommand(player, "hattedguest event window_reach"));
        server.setMobGriefing(true);
        GuestConfig.GLASS.set(false);
        assertEquals(0, server.runCommand(player, "hattedguest event window_reach"));
        GuestConfig.GLASS.set(true);
        start("window_reach");
        assertEquals(GuestEntity.WINDOW_HAND, StoryEvents.guest(player).mode());
        // At 62 ticks the glass at (0, 1, 4) is gone and homeAction is 1; the guest is removed
        // once the scene ends.
        Host.tick(server, 62);
        assertTrue(level.m_8055_(new BlockPos(0, 1, 4)).m_60795_());
        assertEquals(1, StoryEvents.guest(player).homeAction());
        assertTrue(Host.until(server, 90, this::sceneOver));
        assertNull(StoryEvents.guest(player));
    }

    @Test
    void doorEntryKnocksOpensWalksInWatchesThenHunts() {
        wallWithDoor();
        start("door_entry");
        // After 85 ticks there have been three knocks and the door is still shut; 10 ticks later
        // both halves, at y 0 and 1, are open.
        Host.tick(server, 85);
        assertEquals(3, Host.sounds(player, "knock").size());
        assertFalse(open(new BlockPos(0, 0, 4)));
        Host.tick(server, 10);
        assertTrue(open(new BlockPos(0, 0, 4)) && open(new BlockPos(0, 1, 4)));
        assertTrue(Host.until(server, 100, () -> StoryEvents.guest(player).homeAction() == 3), "walked in");
        // A z below 4 puts the guest on the player's side of the wall.
        assertTrue(StoryEvents.guest(player).m_20189_() < 4);
        assertTrue(Host.until(server, 60, this::sceneOver));
        assertTrue(StoryEvents.guest(player).hunting() && Host.sounds(player).contains("giggle"));
    }

    @Test
    void curtainCallBeckonsAndHuntsAPlayerWhoComesClose() {
        start("curtain_call");
        GuestEntity guest = StoryEvents.guest(player);
        double distance = Math.sqrt(guest.m_20280_(player));
        // The guest waits 6 to 12 blocks away with homeAction 5; moving within 2 blocks after 40
        // ticks ends the scene within 5 ticks, with the guest hunting.
        assertTrue(distance > 6 && distance < 12 && guest.homeAction() == 5);
        Host.tick(server, 40);
        player.m_6021_(guest.m_20185_() + 2, 0, guest.m_20189_());
        assertTrue(Host.until(server, 5, this::sceneOver));
        assertTrue(guest.hunting());
    }

    @Test
    void curtainCallEndsWhenNobodyComes() {
        start("curtain_call");
        assertTrue(Host.until(server, 230, this::sceneOver));
        assertTrue(Host.sounds(player).contains("giggle"));
        assertNull(StoryEvents.guest(player));
    }

    @Test
    void footstepEchoFollowsAWalkerThenAppearsAndLeavesWhenLookedAt() {
        start("footstep_echo");
        // Sixty ticks of 0.1-block steps move the player 6 blocks along x; echoes must sound at a
        // smaller z, behind them.
        for (int i = 0; i < 60; i++) {
            player.m_6021_(player.m_20185_() + 0.1, 0, player.m_20189_());
            server.tick();
        }
        assertTrue(Host.sounds(player, "footstep").stream().anyMatch(s -> s.z() < player.m_20189_()), "echo behind the walker");
        assertTrue(Host.until(server, 45, () -> StoryEvents.guest(player) != null));
        GuestEntity guest = StoryEvents.guest(player);
        assertEquals(6, guest.homeAction());
        // Looking at the guest every tick ends the scene within 17 ticks, and the guest then
        // reports m_213877_.
        assertTrue(Host.until(server, 17, () -> {
            Host.lookAt(player, guest.m_146892_());
            return sceneOver();
        }));
        assertTrue(guest.m_213877_());
    }

    @Test
    void trialFailsWhenThePlayerLeavesTheRingOrTheGuestIsLost() {
        start("statues");
        Host.tick(server, 30);
        // z 41 is 40.5 blocks from the start at z 0.5; the trial fails within 21 ticks.
        player.m_6021_(0.5, 0, 41);
        assertTrue(Host.until(server, 21, this::sceneOver));
        assertTrue(shown("You left the ring."));
        player.m_6021_(0.5, 0, 0.5);
        start("statues");
        // After going back and restarting, calling m_146870_ on the guest fails the trial with a
        // different line.
        StoryEvents.guest(player).m_146870_();
        assertTrue(Host.until(server, 21, this::sceneOver));
        assertTrue(shown("You lost the game."));
    }
}
