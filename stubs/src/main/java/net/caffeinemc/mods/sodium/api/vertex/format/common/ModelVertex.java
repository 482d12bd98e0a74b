// Stand-in for the host, not the real class.
package net.caffeinemc.mods.sodium.api.vertex.format.common;

import net.caffeinemc.mods.sodium.api.vertex.format.VertexFormatDescription;

/** Position (3 floats), colour (RGBA bytes), uv (2 floats), overlay, light, normal (3 bytes): 36 bytes. */
public final class ModelVertex {
    public static final VertexFormatDescription FORMAT = () -> 36;
}
