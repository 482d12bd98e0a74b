/*
 * Each test builds blocks around the player Alex on its own Host server, fires a story event
 * through the "hattedguest event" command and checks three things: the command's result (1 when
 * the event happens, 0 when refused), the position of the last sound packet with a given name, and
 * the guest StoryEvents.guest returns for that player. The last two tests call Director.canStand
 * and Director.isFeature directly, to check which standing spots and blocks the events accept.
 */
package ru.tordeno.hattedguest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** The player stands at (0.5, 0, 0.5) looking south (+z); the scene is built around them. */
class AppearancesTest {
    /**
     * JUnit 5 makes a new test instance for each test method by default, so each test gets its own
     * server, player and level.
     */
    private final MinecraftServer server = Host.server();
    private final ServerPlayer player = Host.player(server, "Alex");
    private final ServerLevel level = server.m_129783_();

    private void set(int x, int y, int z, BlockState state) { level.setBlock(new BlockPos(x, y, z), state); }

    /**
     * Taking the last element of an empty list throws, so this also fails the test when no sound
     * of that name was sent.
     */
    private ClientboundSoundPacket lastSound(String name) {
        List<ClientboundSoundPacket> sounds = Host.sounds(player, name);
        return sounds.get(sounds.size() - 1);
    }

    private GuestEntity guest() { return StoryEvents.guest(player); }

    private int event(String name) { return server.runCommand(player, "hattedguest event " + name); }

    @Test
    void windowScratchesAndTheGuestWaitsOnItsFarSide() {
        // With no glass ahead the event is refused. Once glass stands at (0, 1, 6), six blocks in
        // front of the player, it succeeds and scratches at that block's centre.
        assertEquals(0, event("window"));
        set(0, 1, 6, Blocks.GLASS.m_49966_());
        assertEquals(1, event("window"));
        assertEquals(new Vec3(0.5, 1.5, 6.5), lastSound("glass_scratch").position());
        assertEquals(GuestEntity.WINDOW, guest().mode());
        assertTrue(guest().m_20189_() > 7, "beyond the window: " + guest().m_20182_());
    }

    @Test
    void doorKnocksAndOpensLaterUnlessItChanged() {
        DoorBlock.place(level, new BlockPos(0, 0, 6), Blocks.OAK_DOOR.m_49966_());
        assertEquals(1, event("door"));
        assertEquals(new Vec3(0.5, 0.5, 6.5), lastSound("knock").position());
        assertEquals(GuestEntity.DOOR, guest().mode());
        // The door is still closed after 63 ticks and open after 65, so the opening falls on the
        // 64th or 65th tick. Both halves must end up open.
        Host.tick(server, 63);
        assertFalse(level.m_8055_(new BlockPos(0, 1, 6)).m_61143_(DoorBlock.f_52727_));
        Host.tick(server, 2);
        assertTrue(level.m_8055_(new BlockPos(0, 0, 6)).m_61143_(DoorBlock.f_52727_));
        assertTrue(level.m_8055_(new BlockPos(0, 1, 6)).m_61143_(DoorBlock.f_52727_));

        DoorBlock.place(level, new BlockPos(0, 0, 6), Blocks.OAK_DOOR.m_49966_());
        event("door");
        set(0, 0, 6, level.m_8055_(new BlockPos(0, 0, 6)).m_61124_(DoorBlock.f_52729_, true));
        Host.tick(server, 70);
        assertFalse(level.m_8055_(new BlockPos(0, 0, 6)).m_61143_(DoorBlock.f_52727_));
    }

    @Test
    void ladderIsFollowedToItsTop() {
        // A five-block ladder on a stone column fills y 0 to 4 at z 5. The steps are heard at the
        // top rung's centre, (0.5, 4.5, 5.5).
        for (int y = 0; y < 5; y++) {
            set(0, y, 6, Blocks.STONE.m_49966_());
            set(0, y, 5, Blocks.LADDER.m_49966_().m_61124_(LadderBlock.FACING, Direction.NORTH));
        }
        assertEquals(1, event("ladder"));
        assertEquals(new Vec3(0.5, 4.5, 5.5), lastSound("ladder_steps").position());
        assertEquals(GuestEntity.LADDER, guest().mode());
    }

    @Test
    void stairsAreFollowedUpToTheirLastStep() {
        // Four stairs climb south from (0, 0, 4) to (0, 3, 7). The sound lands on the last one,
        // and the guest takes the same LADDER mode as for a ladder.
        for (int i = 0; i < 4; i++) set(0, i, 4 + i, Blocks.OAK_STAIRS.m_49966_().m_61124_(StairBlock.FACING, Direction.SOUTH));
        assertEquals(1, event("stairs"));
        assertEquals(new Vec3(0.5, 3.5, 7.5), lastSound("ladder_steps").position());
        assertEquals(GuestEntity.LADDER, guest().mode());
    }

    @Test
    void musicPlaysBehindThePlayerUnlessMusicIsOff() {
        assertEquals(1, event("music"));
        Vec3 toSound = lastSound("crooked_waltz").position().m_82546_(player.m_20182_());
        // The player faces +z, so a negative z offset puts the music behind them. The offset's
        // m_165924_ must lie between 5 and 11.5.
        assertTrue(toSound.f_82481_ < 0 && toSound.m_165924_() > 5 && toSound.m_165924_() < 11.5, toSound.toString());
        GuestConfig.MUSIC.set(false);
        assertEquals(0, event("music"));
    }

    @Test
    void behindAndWatchBringTheGuestFacingThePlayer() {
        assertEquals(1, event("behind"));
        // Called only so the test fails if no giggle was sent.
        lastSound("giggle");
        double distance = Math.sqrt(guest().m_20280_(player));
        assertTrue(distance >= 4 && distance <= 9 && guest().m_20189_() < 0, guest().m_20182_().toString());
        assertTrue(guest().m_20154_().m_82526_(player.m_20182_().m_82546_(guest().m_20182_()).m_82541_()) > 0.9);
        assertEquals(1, event("watch"));
        distance = Math.sqrt(guest().m_20280_(player));
        // Watch places the guest farther off than behind does, 13 to 26 blocks against 4 to 9.
        assertTrue(distance >= 13 && distance <= 26, "watch at " + distance);
    }

    @Test
    void spotsNeedASturdyDryFloorRoomAndTheBorder() {
        BlockPos spot = new BlockPos(3, 0, 3);
        // On the flat world the floor under (3, 0, 3) is accepted. Each later case changes one
        // thing and must fail: stone two blocks above the spot, water at the spot, a stair under
        // it, or a spot beyond the border after m_61917_(4).
        assertTrue(Director.canStand(level, spot));
        set(3, 2, 3, Blocks.STONE.m_49966_());
        assertFalse(Director.canStand(level, spot), "no room for the body");
        set(3, 2, 3, Blocks.AIR.m_49966_());
        set(3, 0, 3, Blocks.WATER.m_49966_());
        assertFalse(Director.canStand(level, spot), "water");
        set(3, 0, 3, Blocks.AIR.m_49966_());
        set(3, -1, 3, Blocks.OAK_STAIRS.m_49966_());
        assertFalse(Director.canStand(level, spot), "a stair is no flat floor");
        level.m_6857_().m_61917_(4);
        assertFalse(Director.canStand(level, new BlockPos(-3, 0, -3)), "outside the border");
    }

    @Test
    void featuresAreRecognisedByKind() {
        // Plain glass, f_50185_ and stained panes all count as windows. Only the lower half of a
        // wooden door counts as a door; the iron door and the upper half fail.
        assertTrue(Director.isFeature(Blocks.GLASS.m_49966_(), "window"));
        assertTrue(Director.isFeature(Blocks.f_50185_.m_49966_(), "window"));
        assertTrue(Director.isFeature(Blocks.WHITE_STAINED_GLASS_PANE.m_49966_(), "window"));
        assertTrue(Director.isFeature(Blocks.OAK_DOOR.m_49966_(), "door"));
        assertFalse(Director.isFeature(Blocks.OAK_DOOR.m_49966_().m_61124_(DoorBlock.f_52730_,
                net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER), "door"));
        assertFalse(Director.isFeature(Blocks.IRON_DOOR.m_49966_(), "door"));
        assertFalse(Director.isFeature(Blocks.STONE.m_49966_(), "window"));
    }
}
