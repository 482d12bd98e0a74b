// Stand-in for the host, not the real class.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** The renderer providers by entity type; each renderer is made from its provider the first time it is asked for. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    public EntityRendererProvider<?> provider(EntityType<?> type) { return providers.get(type); }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        EntityRendererProvider<?> provider = providers.get(entity.m_6095_());
        if (provider == null) return null;
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.m_6095_(), t -> provider.m_174009_(new EntityRendererProvider.Context(this)));
    }
}
