// Stand-in for the host, not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class MultiPlayerGameMode {
    private final ServerGamePacketListenerImpl connection;

    public MultiPlayerGameMode(ServerGamePacketListenerImpl connection) { this.connection = connection; }

    /** Sends a menu button click to the server. */
    public void m_105208_(int containerId, int buttonId) { connection.f_9743_.handleContainerButtonClick(containerId, buttonId); }
}
