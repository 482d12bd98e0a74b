// Stand-in for the host, not the real class.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.caffeinemc.mods.sodium.api.vertex.buffer.VertexBufferWriter;
import net.caffeinemc.mods.sodium.api.vertex.format.VertexFormatDescription;

import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

/** Buffers that keep every vertex they are sent, one consumer per render type. */
public class RecordingBuffers implements MultiBufferSource {
    private final Map<RenderType, Consumer> consumers = new LinkedHashMap<>();

    @Override public Consumer m_6299_(RenderType type) { return consumers.computeIfAbsent(type, t -> new Consumer()); }
    public Map<RenderType, Consumer> consumers() { return consumers; }

    /** Position, colour, uv, overlay, light, normal: the 14 values of one vertex. */
    public record Vertex(float x, float y, float z, float r, float g, float b, float a, float u, float v,
                         int overlay, int light, float nx, float ny, float nz) {}

    /** Keeps what it is sent, vertex by vertex or in bulk from memory (each bulk push's size kept too). */
    public static class Consumer implements VertexConsumer, VertexBufferWriter {
        public final List<Vertex> vertices = new ArrayList<>();
        public final List<Integer> pushes = new ArrayList<>();

        @Override
        public void push(MemoryStack stack, long ptr, int count, VertexFormatDescription format) {
            pushes.add(count);
            for (int i = 0; i < count; i++) {
                long at = ptr + (long) i * format.stride();
                int color = MemoryUtil.memGetInt(at + 12), normal = MemoryUtil.memGetInt(at + 32);
                m_5954_(MemoryUtil.memGetFloat(at), MemoryUtil.memGetFloat(at + 4), MemoryUtil.memGetFloat(at + 8),
                        (color & 255) / 255f, (color >> 8 & 255) / 255f, (color >> 16 & 255) / 255f, (color >>> 24) / 255f,
                        MemoryUtil.memGetFloat(at + 16), MemoryUtil.memGetFloat(at + 20), MemoryUtil.memGetInt(at + 24), MemoryUtil.memGetInt(at + 28),
                        (byte) normal / 127f, (byte) (normal >> 8) / 127f, (byte) (normal >> 16) / 127f);
            }
        }

        @Override
        public void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v,
                            int overlay, int light, float nx, float ny, float nz) {
            vertices.add(new Vertex(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz));
        }
    }
}
