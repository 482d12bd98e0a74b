// Stand-in for the host, not the real class.
package net.caffeinemc.mods.sodium.api.vertex.buffer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.caffeinemc.mods.sodium.api.vertex.format.VertexFormatDescription;

import org.lwjgl.system.MemoryStack;

/** Takes vertices in bulk straight from memory. */
public interface VertexBufferWriter {
    /** The consumer's bulk writer, or null when it has none. */
    static VertexBufferWriter tryOf(VertexConsumer consumer) {
        return consumer instanceof VertexBufferWriter writer ? writer : null;
    }

    void push(MemoryStack stack, long ptr, int count, VertexFormatDescription format);
}
