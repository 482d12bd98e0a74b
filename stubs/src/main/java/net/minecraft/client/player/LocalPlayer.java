// Stand-in for the host, not the real class.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** The client's copy of its own player. */
public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final ServerGamePacketListenerImpl connection;
    public AbstractContainerMenu f_36096_;

    public LocalPlayer(ClientLevel level, ServerPlayer player) {
        super(level, player.m_7755_().getString());
        connection = player.f_8906_;
        m_20084_(player.m_20148_());
    }

    private ServerPlayer server() { return connection.f_9743_; }

    @Override public boolean m_7500_() { return server().m_7500_(); }
    @Override public boolean m_5833_() { return server().m_5833_(); }

    @Override
    public void syncFrom(Entity from) {
        super.syncFrom(from);
        var items = ((ServerPlayer) from).m_150109_().items;
        for (int i = 0; i < items.length; i++) m_150109_().items[i] = items[i].m_41777_();
    }

    /** Closes the screen and its menu, here and on the server. */
    public void m_6915_() {
        // The server side is closed by a direct call here; Minecraft sends a close packet instead.
        server().m_9230_();
        // The menu becomes null here; Minecraft falls back to the player's own inventory menu.
        f_36096_ = null;
        Minecraft.m_91087_().m_91152_(null);
    }
}
