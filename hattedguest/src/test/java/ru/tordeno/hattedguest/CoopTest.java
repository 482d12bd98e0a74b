/*
 * Checks the co-op story shared by every party member, along with the solo paths that sit beside
 * it. Every server in a test is built from the same world tag. Replacing server with a new
 * MinecraftServer(world, null) therefore acts as a restart that reloads what the previous one
 * saved. Alex joins when the test instance is built, and joinSam adds a second player next to him.
 * The tests then drive logins, logouts, deaths, respawns and ticks through the server's player
 * list and read the shared story through Director.data.
 */
package ru.tordeno.hattedguest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;

class CoopTest {
    /**
     * Outlives each server in a test; every new server built on it reads back the story, sound ids
     * and players the earlier one left there.
     */
    private final CompoundTag world = new CompoundTag();
    /**
     * Reassigned by the restart cases. alex and sam are likewise reassigned after each login or
     * respawn, because those calls return new player objects.
     */
    private MinecraftServer server = new MinecraftServer(world, null);
    private ServerPlayer alex = Host.player(server, "Alex");
    private ServerPlayer sam;

    /**
     * The ticks before and after Sam joins make the join an arrival into an already running story.
     * Sam stands at x 3.5, close enough to count as together with Alex; a later case moves him to
     * x 40.5 to split the party.
     */
    private void joinSam() {
        Host.tick(server, 1);
        sam = Host.player(server, "Sam");
        sam.m_6021_(3.5, 0, 0.5);
        Host.tick(server, 1);
    }

    private int age() { return Director.data(alex).m_128451_("age"); }

    /**
     * A 100-point hit from one of the player's own damage sources, which the tests use as a death.
     */
    private void die(ServerPlayer player) { player.m_6469_(player.m_269291_().m_269264_(), 100); }

    private void fillInventory(ServerPlayer player) {
        // Puts stacks of 64 in all 36 main slots, so nothing can be added until a test empties a
        // slot.
        for (int i = 0; i < 36; i++) player.m_150109_().items[i] = new ItemStack(Items.f_42406_, 64);
    }

    @Test
    void survivalPlayersJoinAndASecondMemberInterrupts() {
        // The watch guest exists before Sam joins. The join must clear it and push the wait to at
        // least 30. Both players must then read the very same data object, which the == check
        // confirms.
        Host.tick(server, 1);
        server.runCommand(alex, "hattedguest event watch");
        joinSam();
        assertTrue(CoopStory.isMember(server.m_129783_(), sam.m_20148_()));
        assertNull(StoryEvents.guest(alex), "the join cleared the guest");
        assertTrue(Director.data(alex).m_128451_("wait") >= 30);
        assertTrue(Director.data(alex) == Director.data(sam), "one shared story");
    }

    @Test
    void storyWaitsForAMemberWhoIsOfflineElsewhereOrDead() {
        joinSam();
        Host.tick(server, 40);
        // After 40 ticks together the party is ready. While Sam is offline, 120 ticks pass with
        // the age frozen and a notice in Alex's chat. Within 40 ticks of Sam logging back in, the
        // age advances again.
        assertTrue(CoopStory.ready(alex));
        server.m_6846_().logout(sam);
        int age = age();
        Host.tick(server, 120);
        assertEquals(age, age());
        assertTrue(Host.chat(alex).contains("The guest waits for the whole party to be here."));
        sam = server.m_6846_().login("Sam");
        Host.tick(server, 40);
        assertTrue(age() > age, "resumed");

        // Readiness also fails while a member is in the Nether or dead. It returns one tick after
        // Sam is moved back beside Alex or respawns.
        server.m_6846_().moveTo(sam, server.m_129880_(net.minecraft.world.level.Level.NETHER), 0.5, 0, 0.5);
        Host.tick(server, 1);
        assertFalse(CoopStory.ready(alex), "a member in another dimension");
        server.m_6846_().moveTo(sam, server.m_129783_(), 3.5, 0, 0.5);
        Host.tick(server, 1);
        assertTrue(CoopStory.ready(alex));
        die(sam);
        Host.tick(server, 1);
        assertFalse(CoopStory.ready(alex), "a dead member");
        sam = server.m_6846_().respawn(sam);
        Host.tick(server, 1);
        assertTrue(CoopStory.ready(alex));
    }

    @Test
    void eventsWaitUntilTheWholePartyIsTogether() {
        joinSam();
        // Moving Sam to x 40.5 splits the party, so a forced event is refused. Even with the wait
        // at 1 and the story marked started, 40 ticks bring only a notice to Sam, a wait raised
        // above 15 and no event.
        sam.m_6021_(40.5, 0, 0.5);
        assertEquals(0, server.runCommand(alex, "hattedguest event watch"));
        Director.data(alex).m_128405_("wait", 1);
        Director.data(alex).m_128379_("started", true);
        Host.tick(server, 40);
        assertTrue(Host.chat(sam).contains("The guest waits until everyone is together."));
        assertTrue(Director.data(alex).m_128451_("wait") > 15);
        assertEquals(0, Director.data(alex).m_128451_("count"));
    }

    @Test
    void oneMemberAdvancesTheStoryAndTheWholePartySharesIt() {
        joinSam();
        int age = age();
        // With two members, 200 ticks still add exactly 10 to the age, one per 20 ticks, so the
        // shared story is not advanced once per member. The behind event then plays its giggle for
        // both players, and its guest belongs to Sam as well as Alex.
        Host.tick(server, 200);
        assertEquals(age + 10, age());
        assertEquals(1, server.runCommand(alex, "hattedguest event behind"));
        assertTrue(Host.sounds(sam).contains("giggle") && Host.sounds(alex).contains("giggle"));
        GuestEntity guest = StoryEvents.guest(alex);
        assertTrue(guest.belongsTo(sam.m_20148_()));
        assertNotNull(StoryEvents.guest(sam));
    }

    @Test
    void finishedStoryGivesEachMemberOneTicketRetryingAFullInventory() {
        joinSam();
        fillInventory(sam);
        // Marking the story finished hands out tickets. Alex has his within 5 ticks, while Sam's
        // full inventory holds his back until slot 7 is emptied. 40 further ticks still leave Alex
        // with only one.
        Director.data(alex).m_128379_("finished", true);
        Host.tick(server, 5);
        assertEquals(1, alex.m_150109_().m_18947_(HattedGuest.TICKET.get()));
        assertEquals(0, sam.m_150109_().m_18947_(HattedGuest.TICKET.get()));
        sam.m_150109_().items[7] = ItemStack.f_41583_;
        Host.tick(server, 5);
        assertEquals(1, sam.m_150109_().m_18947_(HattedGuest.TICKET.get()));
        Host.tick(server, 40);
        assertEquals(1, alex.m_150109_().m_18947_(HattedGuest.TICKET.get()));
    }

    @Test
    void sharedStoryGoesOnAfterARestart() {
        joinSam();
        Host.tick(server, 100);
        // The story captured before the stop must match what the new server loads from the shared
        // world tag: the same storyId and age, Sam still a member, and only one programme for
        // Alex.
        var before = Director.data(alex).m_6426_();
        server.stop();
        server = new MinecraftServer(world, null);
        alex = server.m_6846_().login("Alex");
        sam = server.m_6846_().login("Sam");
        Host.tick(server, 1);
        var after = Director.data(alex);
        assertEquals(before.m_128342_("storyId"), after.m_128342_("storyId"));
        assertEquals(before.m_128451_("age"), after.m_128451_("age"));
        assertTrue(CoopStory.isMember(server.m_129783_(), sam.m_20148_()));
        assertEquals(1, alex.m_150109_().m_18947_(HattedGuest.GUIDE.get()), "the programme is not handed out twice");
    }

    @Test
    void loadingTheSharedStoryDropsAHalfRunSceneAndWaitsAtLeastThirty() {
        // A save holding a half-run "statues" scene, a wait of 5 and age 700 must load with the
        // scene and its data gone, the wait raised to 30 and the age kept.
        CompoundTag story = new CompoundTag();
        story.m_128359_("scene", "statues");
        story.m_128365_("sceneData", new CompoundTag());
        story.m_128405_("wait", 5);
        story.m_128405_("age", 700);
        CompoundTag saved = new CompoundTag();
        saved.m_128365_("Story", story);
        // The loaded story is checked as it comes back out under the Story key of a fresh tag.
        CompoundTag loaded = CoopStory.load(saved).m_7176_(new CompoundTag()).m_128469_("Story");
        assertFalse(loaded.m_128441_("scene") || loaded.m_128441_("sceneData"));
        assertEquals(30, loaded.m_128451_("wait"));
        assertEquals(700, loaded.m_128451_("age"));
    }

    @Test
    void soloRespawnKeepsTheStoryButDropsTheSceneAndItsGuests() {
        // In solo mode a death keeps the age but ends the running scene, sets the wait to 90 and
        // removes the scene's guest.
        GuestConfig.COOP.set(false);
        Host.tick(server, 20);
        server.runCommand(alex, "hattedguest event statues");
        GuestEntity guest = StoryEvents.guest(alex);
        int age = age();
        die(alex);
        ServerPlayer reborn = server.m_6846_().respawn(alex);
        assertEquals(age, Director.data(reborn).m_128451_("age"));
        assertFalse(StoryEvents.active(reborn));
        assertEquals(90, Director.data(reborn).m_128451_("wait"));
        assertTrue(guest.m_213877_());
    }

    @Test
    void soloLogoutLoginAndServerStop() throws Exception {
        // In solo mode, logging out removes the guest and logging back in sets the wait to 30.
        // After a save and a new server on the same world, a scene still running at save time is
        // dropped at login, again with a wait of 30.
        GuestConfig.COOP.set(false);
        Host.tick(server, 20);
        server.runCommand(alex, "hattedguest event watch");
        GuestEntity guest = StoryEvents.guest(alex);
        server.m_6846_().logout(alex);
        assertTrue(guest.m_213877_());
        alex = server.m_6846_().login("Alex");
        assertEquals(30, Director.data(alex).m_128451_("wait"));

        server.runCommand(alex, "hattedguest event statues");
        server.m_6846_().save(alex);
        server = new MinecraftServer(world, null);
        GuestConfig.COOP.set(false);
        alex = Host.player(server, "Alex");
        assertFalse(StoryEvents.active(alex), "a scene left running is dropped at login");
        assertEquals(30, Director.data(alex).m_128451_("wait"));

        // A door 6 blocks away gives the door event a place. The event leaves one entry in
        // Director's static PENDING list, read by reflection because it is private. Stopping the
        // server must empty that list so nothing reaches a later server.
        DoorBlock.place(server.m_129783_(), new net.minecraft.core.BlockPos(0, 0, 6), Blocks.OAK_DOOR.m_49966_());
        Host.tick(server, 1);
        server.runCommand(alex, "hattedguest event door");
        var pending = Director.class.getDeclaredField("PENDING");
        pending.setAccessible(true);
        assertEquals(1, ((List<?>) pending.get(null)).size());
        server.stop();
        assertTrue(((List<?>) pending.get(null)).isEmpty());
    }

    @Test
    void coopDeathAndLogoutInterruptAndLoginRejoins() {
        joinSam();
        // The wait is set to 0 before each interruption so the new value shows what that
        // interruption set: 90 for a member's death, 30 for a logout. A reset then drops the
        // offline Sam, and his next login makes him a member again.
        Director.data(alex).m_128405_("wait", 0);
        die(sam);
        assertEquals(90, Director.data(alex).m_128451_("wait"));
        sam = server.m_6846_().respawn(sam);
        Director.data(alex).m_128405_("wait", 0);
        server.m_6846_().logout(sam);
        assertEquals(30, Director.data(alex).m_128451_("wait"));
        server.runCommand(alex, "hattedguest reset");
        assertFalse(CoopStory.isMember(server.m_129783_(), sam.m_20148_()));
        sam = server.m_6846_().login("Sam");
        assertTrue(CoopStory.isMember(server.m_129783_(), sam.m_20148_()));
    }

    @Test
    void retiredPersonalVoiceSoundIsIgnoredOnLoad() {
        // Of two saved sound ids, the retired personal_voice is dropped silently, while
        // old_whistle is still reported as unhandled.
        ListTag ids = new ListTag();
        ids.add(StringTag.m_129297_("hattedguest:personal_voice"));
        ids.add(StringTag.m_129297_("hattedguest:old_whistle"));
        world.m_128365_("SoundIds", ids);
        MinecraftServer loaded = new MinecraftServer(world, null);
        assertEquals(List.of(new ResourceLocation("hattedguest", "old_whistle")), loaded.unhandledMappings());
    }

    @Test
    void programmeIsHandedOutOnceAndRetriedWhileTheInventoryIsFull() {
        // With all 36 slots full the programme cannot be given. Emptying slot 5 lets it arrive
        // within 20 ticks. Emptying the slot again and waiting 40 ticks shows it is not given a
        // second time.
        fillInventory(alex);
        Host.tick(server, 20);
        assertEquals(0, alex.m_150109_().m_18947_(HattedGuest.GUIDE.get()));
        alex.m_150109_().items[5] = ItemStack.f_41583_;
        Host.tick(server, 20);
        assertEquals(1, alex.m_150109_().m_18947_(HattedGuest.GUIDE.get()));
        alex.m_150109_().items[5] = ItemStack.f_41583_;
        Host.tick(server, 40);
        assertEquals(0, alex.m_150109_().m_18947_(HattedGuest.GUIDE.get()), "handed out once");

        joinSam();
        // A guide Sam already holds counts as his delivery: he keeps just that one, and his
        // personal flag is set.
        ItemStack own = new ItemStack(HattedGuest.GUIDE.get());
        sam.m_150109_().items[0] = own;
        Host.tick(server, 20);
        assertEquals(1, sam.m_150109_().m_18947_(HattedGuest.GUIDE.get()), "one already held is enough");
        assertTrue(Director.personalData(sam).m_128471_("programmeDeliveredV2"));

        // The second tooltip line must be the programme's description, styled gray.
        var tooltip = own.m_41651_(sam, TooltipFlag.f_256752_);
        assertEquals("Tonight's show, in four pages.", tooltip.get(1).getString());
        assertEquals(ChatFormatting.GRAY, ((MutableComponent) tooltip.get(1)).style());
    }
}
