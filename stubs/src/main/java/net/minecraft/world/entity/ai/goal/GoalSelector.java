// Stand-in for the host, not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Goals by priority; each tick stops those that may not go on, starts those that can, ticks the running. */
public class GoalSelector {
    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }

    private final List<Entry> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void tick() {
        for (Entry e : goals) {
            if (e.running && !e.goal.m_8045_()) { e.running = false; e.goal.m_8041_(); }
            else if (!e.running && e.goal.m_8036_()) { e.running = true; e.goal.m_8056_(); }
            if (e.running) e.goal.m_8037_();
        }
    }
}
