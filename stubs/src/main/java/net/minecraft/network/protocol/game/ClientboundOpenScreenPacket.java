// Stand-in for the host, not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

public record ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title) implements Packet<ClientGamePacketListener> {
    /**
     * The game's packet defines no such toString.
     */
    @Override public String toString() { return "open screen " + type + " \"" + title.getString() + "\""; }
}
