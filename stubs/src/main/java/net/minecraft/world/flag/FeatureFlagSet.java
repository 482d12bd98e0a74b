// Stand-in for the host, not the real class.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
