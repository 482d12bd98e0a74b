// Stand-in for the host, not the real class.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> done = new HashSet<>();

    public AdvancementProgress(Set<String> criteria) { this.criteria = criteria; }

    /**
     * Here every criterion is required; the game needs only one per requirement group.
     */
    public boolean m_8193_() { return !criteria.isEmpty() && done.containsAll(criteria); }
    public boolean m_8196_(String criterion) { return criteria.contains(criterion) && done.add(criterion); }
    public Set<String> done() { return done; }
}
