// Stand-in for the host, not the real class.
package net.caffeinemc.mods.sodium.api.vertex.format;

public interface VertexFormatDescription {
    /** Bytes from one vertex to the next. */
    int stride();
}
