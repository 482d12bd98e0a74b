// Stand-in for the host, not the real class.
package net.minecraft.core;

/** Only used as the type of registry keys here. */
public interface Registry<T> {
}
