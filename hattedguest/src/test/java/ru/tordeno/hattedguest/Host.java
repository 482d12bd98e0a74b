/*
 * Gives the tests one shared way to build a server, log players in, advance time and read back
 * what the server sent. The helpers keep no state of their own and work only on the objects passed
 * in. The one shared step is the class initialiser, which loads the mods once before the first
 * helper runs. The readers chat and sounds scan the packets recorded under the player's f_8906_ in
 * send order, so their results grow through a test unless that record is cleared.
 */
package ru.tordeno.hattedguest;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** Drives the stand-in host for the tests, as the example does. */
final class Host {
    static {
        // Runs once, when a test first touches Host, so mod content exists before any server is
        // built; mods are loaded for the client side of Dist.
        ModLoader.load(Dist.CLIENT);
    }

    static MinecraftServer server() { return new MinecraftServer(new CompoundTag(), null); }

    /** A survival operator logged in on the floor at the centre. */
    static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer player = server.m_6846_().login(name);
        // Level 4 is vanilla's highest operator level; the scene tests issue the mod's commands as
        // this player.
        player.setPermissionLevel(4);
        return player;
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Turns the player to look at the point. */
    static void lookAt(ServerPlayer player, Vec3 at) {
        Vec3 d = at.m_82546_(player.m_146892_());
        // Yaw is atan2 of the offset's f_82481_ over f_82479_ less 90 degrees, and pitch is the
        // negated atan2 of f_82480_ over m_165924_; an offset with f_82481_ = 1 and f_82479_ = 0
        // gives atan2 = 90, so yaw 0.
        player.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                (float) Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90, (float) -Math.toDegrees(Math.atan2(d.f_82480_, d.m_165924_())));
    }

    static void fill(ServerLevel level, int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        level.fill(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2), block.m_49966_());
    }

    static List<String> chat(ServerPlayer player) {
        return player.f_8906_.sent().stream().filter(p -> p instanceof ClientboundSystemChatPacket)
                .map(p -> ((ClientboundSystemChatPacket) p).content().getString()).toList();
    }

    /** Ticks until the condition holds, at most the given ticks; false if it never did. */
    static boolean until(MinecraftServer server, int ticks, java.util.function.BooleanSupplier condition) {
        // The condition is checked before each tick and once more after the loop, so one already
        // true runs no tick, and one that first holds after the last allowed tick still returns
        // true.
        for (int i = 0; i < ticks && !condition.getAsBoolean(); i++) server.tick();
        return condition.getAsBoolean();
    }

    static List<ClientboundSoundPacket> sounds(ServerPlayer player, String name) {
        return player.f_8906_.sent().stream().filter(p -> p instanceof ClientboundSoundPacket s && s.event().m_11660_().m_135815_().equals(name))
                .map(p -> (ClientboundSoundPacket) p).toList();
    }

    static List<String> sounds(ServerPlayer player) {
        return player.f_8906_.sent().stream().filter(p -> p instanceof ClientboundSoundPacket)
                .map(p -> ((ClientboundSoundPacket) p).event().m_11660_().m_135815_()).toList();
    }
}
