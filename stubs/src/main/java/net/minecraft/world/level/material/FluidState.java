// Stand-in for the host, not the real class.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;

/** A fluid and its amount, 8 for a source. */
public record FluidState(Fluid fluid, int amount) {
    public static final FluidState EMPTY = new FluidState(Fluid.EMPTY, 0);
    public static final FluidState WATER_SOURCE = new FluidState(Fluid.WATER, 8);

    public boolean m_76178_() { return fluid == Fluid.EMPTY; }
    public boolean m_205070_(TagKey<Fluid> tag) { return fluid.is(tag); }
    public float m_76182_() { return amount / 9.0f; }

    /** The surface height within the block: full when the same fluid lies above. */
    public float m_76155_(BlockGetter level, BlockPos pos) {
        return level.m_6425_(pos.m_7494_()).fluid == fluid && !m_76178_() ? 1 : m_76182_();
    }
}
