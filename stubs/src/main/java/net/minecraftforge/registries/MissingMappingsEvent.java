// Stand-in for the host, not the real class.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/** Posted when a loaded world names ids that a registry no longer holds. */
public class MissingMappingsEvent extends Event {
    private final ResourceKey<?> registry;
    private final List<Mapping<?>> mappings = new ArrayList<>();

    public MissingMappingsEvent(ResourceKey<?> registry, List<ResourceLocation> missing) {
        this.registry = registry;
        for (ResourceLocation key : missing) mappings.add(new Mapping<>(key));
    }

    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        List<Mapping<T>> out = new ArrayList<>();
        if (registryKey == registry)
            for (Mapping<?> m : mappings) if (m.getKey().m_135827_().equals(namespace)) out.add((Mapping<T>) m);
        return out;
    }

    /** The mappings no listener acted on; the host reports them. */
    public List<Mapping<?>> unhandled() {
        return mappings.stream().filter(m -> m.action == Action.DEFAULT).toList();
    }

    public enum Action { DEFAULT, IGNORE, WARN, FAIL }

    /**
     * Has no remap or warn method, unlike Forge's Mapping, which can also point a missing id at a
     * new entry.
     */
    public static class Mapping<T> {
        private final ResourceLocation key;
        private Action action = Action.DEFAULT;

        Mapping(ResourceLocation key) { this.key = key; }

        public ResourceLocation getKey() { return key; }
        public void ignore() { action = Action.IGNORE; }
        public void fail() { action = Action.FAIL; }
    }
}
