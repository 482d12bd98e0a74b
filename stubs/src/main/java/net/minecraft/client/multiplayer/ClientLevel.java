// Stand-in for the host, not the real class.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The client's copy of the level its player is in. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    @Override
    public List<? extends Player> m_6907_() {
        return entities().stream().filter(e -> e instanceof LocalPlayer).map(e -> (Player) e).toList();
    }

    public void setTime(long game, long day) {
        gameTime = game;
        dayTime = day;
    }
}
