/*
 * Writes a model's vertices straight into a Sodium vertex writer, up to 1024 at a time, packed in
 * ModelVertex layout into one reused direct buffer. The API is found once by reflection. API is
 * null when hattedguest.disableVertexBatch is set, when a class or member is missing, or when the
 * stride is not 36; submit then returns false and the caller writes the vertices itself. Each call
 * looks up the consumer's writer, packs one colour for all vertices plus each vertex's position,
 * UV, overlay, light and normal, then pushes each batch.
 */
package ru.tordeno.hattedguest.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.ByteBuffer;

import net.minecraft.util.Mth;

import org.lwjgl.BufferUtils;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

/**
 * Bulk vertex writer used only when Sodium's vertex writer API is present
 * and the target consumer exposes it.
 */
final class GuestVertexBatch {
    /**
     * Bytes per vertex: position 12, colour 4, UV 8, overlay 4, light 4, normal 4.
     */
    private static final int STRIDE = 36;
    private static final int BATCH_VERTICES = 1024;
    private static final Api API = loadApi();

    private ByteBuffer scratch;

    private record Api(MethodHandle writer, MethodHandle push, Object format) {}

    private static Api loadApi() {
        if (Boolean.getBoolean("hattedguest.disableVertexBatch")) return null;
        try {
            Class<?> writerClass = Class.forName("net.caffeinemc.mods.sodium.api.vertex.buffer.VertexBufferWriter");
            Class<?> formatClass = Class.forName("net.caffeinemc.mods.sodium.api.vertex.format.VertexFormatDescription");
            Class<?> modelVertex = Class.forName("net.caffeinemc.mods.sodium.api.vertex.format.common.ModelVertex");
            Object format = modelVertex.getField("FORMAT").get(null);
            // A layout of a different size turns batching off rather than writing misaligned
            // vertices.
            if ((int) formatClass.getMethod("stride").invoke(format) != STRIDE) return null;
            MethodHandles.Lookup lookup = MethodHandles.publicLookup();
            // asType widens the Sodium types to Object so both handles can be called with
            // invokeExact without compiling against Sodium.
            MethodHandle get = lookup.findStatic(writerClass, "tryOf",
                    MethodType.methodType(writerClass, VertexConsumer.class))
                    .asType(MethodType.methodType(Object.class, VertexConsumer.class));
            MethodHandle push = lookup.findVirtual(writerClass, "push",
                    MethodType.methodType(void.class, MemoryStack.class, long.class, int.class, formatClass))
                    .asType(MethodType.methodType(void.class, Object.class, MemoryStack.class,
                            long.class, int.class, Object.class));
            return new Api(get, push, format);
        } catch (ReflectiveOperationException | LinkageError ex) {
            return null;
        }
    }

    private static int normal(float value) {
        // Clamps to [-1, 1], scales to a signed byte and keeps the low eight bits: 1.0 gives 0x7f
        // and -1.0 gives -127, which is 0x81.
        return (int) (Mth.m_14036_(value, -1F, 1F) * 127F) & 0xff;
    }

    /**
     * @return false when the Sodium API is unavailable or the current consumer
     * does not expose a Sodium writer, so the caller must write the vertices itself.
     */
    boolean submit(VertexConsumer consumer, float[] vertices, float[] transformed, int[] quads,
                   int light, int overlay, float r, float g, float b, float alpha) {
        if (API == null) return false;
        try {
            Object writer = API.writer.invokeExact(consumer);
            // A null writer means this consumer exposes no Sodium writer.
            if (writer == null) return false;
            // Allocated on first use and reused by later calls, holding 36 × 1024 = 36,864 bytes.
            if (scratch == null) scratch = BufferUtils.createByteBuffer(STRIDE * BATCH_VERTICES);
            // Red goes in the low byte: r=1, g=0, b=0, alpha=1 packs to 0xFF0000FF.
            int color = (int) (r * 255F) & 0xff
                    | ((int) (g * 255F) & 0xff) << 8
                    | ((int) (b * 255F) & 0xff) << 16
                    | ((int) (alpha * 255F) & 0xff) << 24;
            long address = MemoryUtil.memAddress(scratch);
            // Example: 2500 indices push batches of 1024, 1024 and then 452 vertices.
            for (int first = 0; first < quads.length; first += BATCH_VERTICES) {
                int count = Math.min(BATCH_VERTICES, quads.length - first);
                for (int v = 0; v < count; v++) {
                    int index = quads[first + v];
                    // transformed has 6 floats per vertex (position, then normal) and vertices has
                    // 11, of which entries 6 and 7 are the UV; o is the byte offset in scratch.
                    int p = index * 6, uv = index * 11, o = v * STRIDE;
                    scratch.putFloat(o, transformed[p]);
                    scratch.putFloat(o + 4, transformed[p + 1]);
                    scratch.putFloat(o + 8, transformed[p + 2]);
                    scratch.putInt(o + 12, color);
                    scratch.putFloat(o + 16, vertices[uv + 6]);
                    scratch.putFloat(o + 20, vertices[uv + 7]);
                    scratch.putInt(o + 24, overlay);
                    scratch.putInt(o + 28, light);
                    scratch.putInt(o + 32, normal(transformed[p + 3])
                            | normal(transformed[p + 4]) << 8
                            | normal(transformed[p + 5]) << 16);
                }
                // A MemoryStack frame is opened for each batch and freed once push returns.
                try (MemoryStack stack = MemoryStack.stackPush()) {
                    API.push.invokeExact(writer, stack, address, count, API.format);
                }
            }
            return true;
        } catch (Throwable ex) {
            // Failures are rethrown instead of returning false, since earlier batches may already
            // be in the writer.
            throw new IllegalStateException("Hatted Guest vertex batch submission failed", ex);
        }
    }
}
