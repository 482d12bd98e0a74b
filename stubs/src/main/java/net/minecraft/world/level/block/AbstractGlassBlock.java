// Stand-in for the host, not the real class.
package net.minecraft.world.level.block;

import java.util.Set;

/** A full block that is not a solid conductor. */
public abstract class AbstractGlassBlock extends Block {
    protected AbstractGlassBlock(String name) { super(name, SoundType.f_56744_, Set.of()); }

    @Override public boolean solidCube() { return false; }
}
