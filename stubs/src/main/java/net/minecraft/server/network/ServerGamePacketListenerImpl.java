// Stand-in for the host, not the real class.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection: sent packets are kept and handed to whatever listens on the player's side. */
public class ServerGamePacketListenerImpl {
    public ServerPlayer f_9743_;
    private final List<Packet<?>> sent = new ArrayList<>();
    private final List<Consumer<Packet<?>>> receivers = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { f_9743_ = player; }

    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
        for (Consumer<Packet<?>> r : List.copyOf(receivers)) r.accept(packet);
    }

    public List<Packet<?>> sent() { return sent; }
    public void addReceiver(Consumer<Packet<?>> receiver) { receivers.add(receiver); }
}
