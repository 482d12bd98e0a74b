// Stand-in for the host, not the real class.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A still source block of water: no collision. */
public class LiquidBlock extends Block {
    public LiquidBlock(String name) { super(name, SoundType.f_56742_, Set.of()); }

    @Override public boolean solidCube() { return false; }
    @Override public boolean isPathfindable(BlockState state) { return true; }
    @Override public FluidState fluidState() { return FluidState.WATER_SOURCE; }
    @Override public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) { return VoxelShape.EMPTY; }
}
