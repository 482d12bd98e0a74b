// Stand-in for the host, not the real class.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int next;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = nodes;
        this.target = target;
        this.reached = reached;
    }

    /** Whether the path ends at the target rather than the closest node found. */
    public boolean m_77403_() { return reached; }
    public boolean m_77392_() { return next >= nodes.size(); }
    public void m_77374_() { next++; }
    public int m_77398_() { return nodes.size(); }
    public Node m_77395_() { return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1); }

    /** Where the entity aims for the next node: its centre, for a body one block wide. */
    public Vec3 m_77380_(Entity entity) {
        Node n = nodes.get(next);
        double half = (int) (entity.m_20205_() + 1) * 0.5;
        return new Vec3(n.f_77271_ + half, n.f_77272_, n.f_77273_ + half);
    }
}
