// Stand-in for the host, not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** A chat line, or the action bar text when overlay is set. */
public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<ClientGamePacketListener> {
    @Override public String toString() { return (overlay ? "action bar: " : "chat: ") + content.getString(); }
}
