// Stand-in for the host, not the real class.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;

/**
 * A* over the evaluator's steps. The path ends at the target when a node comes within accuracy
 * blocks of it (Manhattan), else at the node found closest to it.
 */
public class PathFinder {
    private final NodeEvaluator evaluator;
    private final int maxVisitedNodes;

    public PathFinder(NodeEvaluator evaluator, int maxVisitedNodes) {
        this.evaluator = evaluator;
        this.maxVisitedNodes = maxVisitedNodes;
    }

    private record Open(BlockPos pos, double f) {}

    /**
     * Takes one target and no search-depth multiplier; Minecraft's findPath takes a set of targets
     * and scales maxVisitedNodes by that multiplier.
     */
    public Path findPath(PathNavigationRegion region, Mob mob, BlockPos target, int accuracy, float maxRange) {
        evaluator.m_6028_(region, mob);
        try {
            BlockPos start = evaluator.start();
            Map<BlockPos, BlockPos> parent = new HashMap<>();
            Map<BlockPos, Double> cost = new HashMap<>(Map.of(start, 0.0));
            Set<BlockPos> closed = new HashSet<>();
            PriorityQueue<Open> open = new PriorityQueue<>((a, b) -> Double.compare(a.f, b.f));
            open.add(new Open(start, distance(start, target)));
            BlockPos best = start, reached = null;
            while (!open.isEmpty() && closed.size() < maxVisitedNodes) {
                BlockPos pos = open.poll().pos;
                if (!closed.add(pos)) continue;
                if (manhattan(pos, target) <= accuracy) { reached = pos; break; }
                if (distance(pos, target) < distance(best, target)) best = pos;
                for (NodeEvaluator.Step step : evaluator.neighbors(pos)) {
                    if (closed.contains(step.pos()) || distance(step.pos(), start) > maxRange) continue;
                    // The step's cost multiplies the distance here; Minecraft's adds the
                    // neighbour's cost malus to the distance instead.
                    double g = cost.get(pos) + step.cost() * distance(pos, step.pos());
                    if (g < cost.getOrDefault(step.pos(), Double.MAX_VALUE)) {
                        cost.put(step.pos(), g);
                        parent.put(step.pos(), pos);
                        open.add(new Open(step.pos(), g + distance(step.pos(), target)));
                    }
                }
            }
            List<Node> nodes = new ArrayList<>();
            for (BlockPos p = reached != null ? reached : best; p != null; p = parent.get(p))
                nodes.add(new Node(p.m_123341_(), p.m_123342_(), p.m_123343_()));
            Collections.reverse(nodes);
            return new Path(nodes, target, reached != null);
        } finally {
            evaluator.m_6802_();
        }
    }

    private static double distance(BlockPos a, BlockPos b) { return Math.sqrt(a.m_123331_(b)); }

    private static int manhattan(BlockPos a, BlockPos b) {
        return Math.abs(a.m_123341_() - b.m_123341_()) + Math.abs(a.m_123342_() - b.m_123342_()) + Math.abs(a.m_123343_() - b.m_123343_());
    }
}
