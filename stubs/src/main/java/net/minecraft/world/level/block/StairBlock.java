// Stand-in for the host, not the real class.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A bottom slab with a raised half on the facing side, which is the way up. */
public class StairBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.HORIZONTAL_FACING;

    public StairBlock(String name) { super(name, SoundType.f_56736_, Set.of(), FACING); }

    @Override public boolean solidCube() { return false; }
    @Override public boolean isPathfindable(BlockState state) { return false; }

    @Override
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return VoxelShape.box(0, 0, 0, 16, 8, 16).or(switch (state.m_61143_(FACING)) {
            case NORTH -> VoxelShape.box(0, 8, 0, 16, 16, 8);
            case SOUTH -> VoxelShape.box(0, 8, 8, 16, 16, 16);
            case WEST -> VoxelShape.box(0, 8, 0, 8, 16, 16);
            default -> VoxelShape.box(8, 8, 0, 16, 16, 16);
        });
    }
}
