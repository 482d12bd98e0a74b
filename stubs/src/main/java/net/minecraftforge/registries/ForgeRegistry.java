// Stand-in for the host, not the real class.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(String name) { key = ResourceKey.m_135788_(new ResourceLocation(name)); }

    public <T extends V> T register(ResourceLocation name, T value) {
        if (byName.containsKey(name)) throw new IllegalStateException("Duplicate registration " + name + " in " + key);
        byName.put(name, value);
        byValue.put(value, name);
        return value;
    }

    @Override public ResourceKey<Registry<V>> getRegistryKey() { return key; }
    /**
     * An unknown name gives null here in every registry, while Forge gives the default entry, such
     * as air, in registries that have one.
     */
    @Override public V getValue(ResourceLocation name) { return byName.get(name); }
    @Override public ResourceLocation getKey(V value) { return byValue.get(value); }
    @Override public boolean containsKey(ResourceLocation name) { return byName.containsKey(name); }
    @Override public Set<ResourceLocation> getKeys() { return byName.keySet(); }
    @Override public Collection<V> getValues() { return byName.values(); }
}
