// Stand-in for the host, not the real class.
package net.minecraft.network.protocol;

/** A message to one side; the stand-in hands packets over in memory. */
public interface Packet<T> {
}
