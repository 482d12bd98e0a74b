// Stand-in for the host, not the real class.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A thin board against the wall behind it; facing points away from that wall. */
public class LadderBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.HORIZONTAL_FACING;

    public LadderBlock(String name) { super(name, SoundType.f_56748_, Set.of(), FACING); }

    @Override public boolean solidCube() { return false; }

    @Override
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return switch (state.m_61143_(FACING)) {
            case NORTH -> VoxelShape.box(0, 0, 13, 16, 16, 16);
            case SOUTH -> VoxelShape.box(0, 0, 0, 16, 16, 3);
            case WEST -> VoxelShape.box(13, 0, 0, 16, 16, 16);
            default -> VoxelShape.box(0, 0, 0, 3, 16, 16);
        };
    }
}
