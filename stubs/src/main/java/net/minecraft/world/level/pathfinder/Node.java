// Stand-in for the host, not the real class.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

/**
 * Holds a block position only; unlike the game's Node, equals is by identity, not coordinates.
 */
public class Node {
    public final int f_77271_, f_77272_, f_77273_;

    public Node(int x, int y, int z) {
        f_77271_ = x;
        f_77272_ = y;
        f_77273_ = z;
    }

    public BlockPos m_77288_() { return new BlockPos(f_77271_, f_77272_, f_77273_); }
    @Override public String toString() { return "Node" + m_77288_(); }
}
