// Stand-in for the host, not the real class.
package com.mojang.blaze3d.vertex;

/** Takes whole vertices: position, colour, texture, overlay, light and normal. */
public interface VertexConsumer {
    void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha, float u, float v,
                 int overlay, int light, float normalX, float normalY, float normalZ);
}
