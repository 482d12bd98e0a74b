// Stand-in for the host, not the real class.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** How a batch of vertices is drawn: here only which texture. One object per texture. */
public final class RenderType {
    private static final Map<ResourceLocation, RenderType> TYPES = new ConcurrentHashMap<>();
    private final ResourceLocation texture;

    private RenderType(ResourceLocation texture) { this.texture = texture; }

    public static RenderType m_110458_(ResourceLocation texture) { return TYPES.computeIfAbsent(texture, RenderType::new); }

    public ResourceLocation texture() { return texture; }
    @Override public String toString() { return "entity_translucent[" + texture + "]"; }
}
