// Stand-in for the host, not the real class.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Buffers that keep every vertex they are sent, one consumer per render type. */
public class RecordingBuffers implements MultiBufferSource {
    private final Map<RenderType, Consumer> consumers = new LinkedHashMap<>();

    @Override public Consumer m_6299_(RenderType type) { return consumers.computeIfAbsent(type, t -> new Consumer()); }
    public Map<RenderType, Consumer> consumers() { return consumers; }

    public int vertexCount() { return consumers.values().stream().mapToInt(c -> c.vertices.size()).sum(); }

    /** Position, colour, uv, overlay, light, normal: the 14 values of one vertex. */
    public record Vertex(float x, float y, float z, float r, float g, float b, float a, float u, float v,
                         int overlay, int light, float nx, float ny, float nz) {}

    public static class Consumer implements VertexConsumer {
        public final List<Vertex> vertices = new ArrayList<>();

        @Override
        public void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v,
                            int overlay, int light, float nx, float ny, float nz) {
            vertices.add(new Vertex(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz));
        }
    }
}
