package ru.tordeno.hattedguest;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** Drives the stand-in host for the tests, as the example does. */
final class Host {
    static {
        ModLoader.load(Dist.CLIENT);
    }

    static MinecraftServer server() { return new MinecraftServer(new CompoundTag(), null); }

    /** A survival operator logged in on the floor at the centre. */
    static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer player = server.m_6846_().login(name);
        player.setPermissionLevel(4);
        return player;
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    static List<String> chat(ServerPlayer player) {
        return player.f_8906_.sent().stream().filter(p -> p instanceof ClientboundSystemChatPacket)
                .map(p -> ((ClientboundSystemChatPacket) p).content().getString()).toList();
    }

    static List<String> sounds(ServerPlayer player) {
        return player.f_8906_.sent().stream().filter(p -> p instanceof ClientboundSoundPacket)
                .map(p -> ((ClientboundSoundPacket) p).event().m_11660_().m_135815_()).toList();
    }
}
