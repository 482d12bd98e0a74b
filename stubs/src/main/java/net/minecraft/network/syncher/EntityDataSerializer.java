// Stand-in for the host, not the real class.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
