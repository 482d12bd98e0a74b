// Stand-in for the host, not the real class.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The online players: logging in and out (their data kept by UUID), respawning and changing level. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    private final CompoundTag saved;
    /** Operators' permission levels, kept by profile through respawns and logins. */
    public final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server, CompoundTag saved) {
        this.server = server;
        this.saved = saved;
    }

    public List<ServerPlayer> m_11314_() { return List.copyOf(players); }

    public PlayerAdvancements advancements(ServerPlayer player) {
        return advancements.computeIfAbsent(player.m_20148_(), id -> new PlayerAdvancements());
    }

    /** A player joins where they left, or on the floor at the world's centre the first time. */
    public ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), name);
        CompoundTag data = saved.m_128469_(player.m_20148_().toString());
        ServerLevel level = server.m_129783_();
        if (data.m_128441_("Pos")) {
            player.m_20258_(data);
            level = server.level(new ResourceLocation(data.m_128461_("Dimension")));
        } else {
            player.m_7678_(0.5, 0, 0.5, 0, 0);
        }
        player.setLevel(level);
        level.m_7967_(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void save(ServerPlayer player) {
        CompoundTag data = player.m_20240_(new CompoundTag());
        data.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        saved.m_128365_(player.m_20148_().toString(), data);
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_6915_();
        save(player);
        player.m_9236_().removeEntity(player);
        players.remove(player);
    }

    /** The player comes back as a new object at the world's centre; Clone tells the mods. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), old.m_7755_().getString());
        player.f_8906_ = old.f_8906_;
        player.f_8906_.f_9743_ = player;
        player.m_143403_(old.gameMode());
        player.m_7678_(0.5, 0, 0.5, 0, 0);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        old.m_9236_().removeEntity(old);
        players.set(players.indexOf(old), player);
        server.m_129783_().m_7967_(player);
        return player;
    }

    /** Moves the player to another level. */
    public void moveTo(ServerPlayer player, ServerLevel level, double x, double y, double z) {
        player.m_9236_().removeEntity(player);
        player.setLevel(level);
        player.m_6021_(x, y, z);
        level.m_7967_(player);
    }
}
