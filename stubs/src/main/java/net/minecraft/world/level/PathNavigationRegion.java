// Stand-in for the host, not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** The part of a level a path is searched in; reads go to the level. */
public class PathNavigationRegion implements BlockGetter {
    private final Level level;

    public PathNavigationRegion(Level level, BlockPos from, BlockPos to) { this.level = level; }

    @Override public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }
    @Override public FluidState m_6425_(BlockPos pos) { return level.m_6425_(pos); }
}
