// Stand-in for the host, not the real class.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
