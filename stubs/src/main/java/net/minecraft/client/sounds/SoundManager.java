// Stand-in for the host, not the real class.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * The sounds playing. Each client tick the tickable ones tick and those that stopped themselves
 * end; a sound that does not loop ends when its length has played. Every sound placed is kept
 * in the history.
 */
public class SoundManager {
    /** How long a sound that does not loop plays, in ticks: the placeholder sounds have no length of their own. */
    public static final int LENGTH = 40;
    private final Map<SoundInstance, Integer> playing = new LinkedHashMap<>();
    private final List<SoundInstance> history = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance t && t.m_7801_()) return;
        playing.put(sound, 0);
        history.add(sound);
    }

    public void m_120399_(SoundInstance sound) { playing.remove(sound); }
    public boolean m_120403_(SoundInstance sound) { return playing.containsKey(sound); }
    public List<SoundInstance> playing() { return List.copyOf(playing.keySet()); }
    public List<SoundInstance> history() { return history; }

    /** Stops every playing sound of that name, as a stop-sound packet asks. */
    public void stop(ResourceLocation name) { playing.keySet().removeIf(s -> s.m_7904_().equals(name)); }

    public void tick() {
        for (SoundInstance sound : playing()) {
            if (sound instanceof TickableSoundInstance t) t.m_7788_();
            int age = playing.get(sound) + 1;
            if (sound instanceof TickableSoundInstance t && t.m_7801_() || !sound.m_7775_() && age >= LENGTH) playing.remove(sound);
            else playing.put(sound, age);
        }
    }
}
