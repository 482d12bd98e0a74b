// Stand-in for the host, not the real class.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Fluid {
    public static final Fluid EMPTY = new Fluid(Set.of());
    public static final Fluid WATER = new Fluid(Set.of(net.minecraft.tags.FluidTags.f_13131_));

    /**
     * Tags are fixed, not loaded from data.
     */
    private final Set<TagKey<Fluid>> tags;

    private Fluid(Set<TagKey<Fluid>> tags) { this.tags = tags; }

    public boolean is(TagKey<Fluid> tag) { return tags.contains(tag); }
}
