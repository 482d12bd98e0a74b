// Stand-in for the host, not the real class.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A pane: a thin post with an arm toward each side that holds another pane, glass or a solid block. */
public class IronBarsBlock extends Block {
    public IronBarsBlock(String name) { super(name, SoundType.f_56744_, Set.of()); }

    @Override public boolean solidCube() { return false; }
    @Override public boolean isPathfindable(BlockState state) { return false; }

    @Override
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        VoxelShape shape = VoxelShape.box(7, 0, 7, 9, 16, 9);
        if (level == null) return shape;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            Block next = level.m_8055_(pos.m_121945_(d)).m_60734_();
            if (!(next instanceof IronBarsBlock || next instanceof AbstractGlassBlock || next.solidCube() && !next.isAir())) continue;
            shape = shape.or(switch (d) {
                case NORTH -> VoxelShape.box(7, 0, 0, 9, 16, 7);
                case SOUTH -> VoxelShape.box(7, 0, 9, 9, 16, 16);
                case WEST -> VoxelShape.box(0, 0, 7, 7, 16, 9);
                default -> VoxelShape.box(9, 0, 7, 16, 16, 9);
            });
        }
        return shape;
    }
}
