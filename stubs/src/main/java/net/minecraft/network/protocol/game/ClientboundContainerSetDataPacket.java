// Stand-in for the host, not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundContainerSetDataPacket(int containerId, int id, int value) implements Packet<ClientGamePacketListener> {
    @Override public String toString() { return "menu data " + id + " = " + value; }
}
