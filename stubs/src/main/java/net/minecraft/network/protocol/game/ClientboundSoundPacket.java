// Stand-in for the host, not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public record ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z,
                                     float volume, float pitch, long seed) implements Packet<ClientGamePacketListener> {
    public SoundEvent event() { return sound.m_203334_(); }
    /**
     * Exact here; the game keeps coordinates only to eighths of a block.
     */
    public Vec3 position() { return new Vec3(x, y, z); }

    @Override public String toString() {
        return String.format("sound %s at (%.1f, %.1f, %.1f) volume %.2f pitch %.2f", event(), x, y, z, volume, pitch);
    }
}
