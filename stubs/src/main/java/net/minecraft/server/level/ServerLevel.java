// Stand-in for the host, not the real class.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** A server level: ticks time and its entities, sends sounds to nearby players, counts particles. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private int particles;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, CompoundTag savedData) {
        super(dimension, false);
        this.server = server;
        dataStorage = new DimensionDataStorage(savedData);
    }

    public MinecraftServer m_7654_() { return server; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public Iterable<Entity> m_8583_() { return entities(); }
    public Entity m_8791_(UUID id) { return getEntity(id); }
    @Override public Difficulty m_46791_() { return server.difficulty(); }
    public int particleCount() { return particles; }
    public void setGameTime(long time) { gameTime = time; }

    @Override
    public List<ServerPlayer> m_6907_() {
        return entities().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles += count;
        // Counts every player; the game counts only players in particle range who were sent the
        // particles.
        return m_6907_().size();
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T type, boolean force, double x, double y, double z,
                                                       int count, double dx, double dy, double dz, double speed) {
        particles += count;
        // Always true here; the game returns false, sending nothing, when the player is out of
        // particle range.
        return true;
    }

    @Override
    public void playSound(Entity except, BlockPos pos, SoundEvent sound, float volume, float pitch) {
        var packet = new ClientboundSoundPacket(Holder.m_205709_(sound), SoundSource.NEUTRAL, pos.m_123341_() + 0.5,
                pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, volume, pitch, 0);
        double range = 16 * Math.max(1, volume);
        for (ServerPlayer p : m_6907_())
            if (p != except && p.m_20238_(packet.position()) < range * range) p.f_8906_.m_9829_(packet);
    }

    /** Advances time and ticks every entity but the players, whom the server ticks after the levels. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : entities()) {
            if (e.m_213877_()) continue;
            if (e instanceof Mob mob && m_46791_() == Difficulty.PEACEFUL && mob.shouldDespawnInPeaceful()) {
                mob.m_146870_();
                continue;
            }
            e.f_19797_++;
            if (e instanceof ServerPlayer player) player.tickMenu();
            else e.m_8119_();
        }
    }
}
