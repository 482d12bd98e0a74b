// Stand-in for the host, not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClientboundSetEntityMotionPacket(java.util.UUID entity, Vec3 motion) implements Packet<ClientGamePacketListener> {
    /**
     * Unclamped; the game caps each axis at ±3.9.
     */
    public ClientboundSetEntityMotionPacket(Entity entity) { this(entity.m_20148_(), entity.m_20184_()); }

    @Override public String toString() { return "motion " + motion; }
}
