// Stand-in for the host, not the real class.
package net.minecraft.advancements;

import java.util.HashMap;
import java.util.Map;

/** One player's progress, kept by the server across respawns. */
public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(a.criteria()));
    }

    /** Grants the criterion; true when it was not granted before. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        return m_135996_(advancement).m_8196_(criterion);
    }
}
