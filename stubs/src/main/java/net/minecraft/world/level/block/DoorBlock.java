// Stand-in for the host, not the real class.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A two-block door hinged on the left. Closed, it is a thin slab on its facing side; open, it
 * swings to the side of the block.
 */
public class DoorBlock extends Block {
    public static final DirectionProperty f_52726_ = DirectionProperty.HORIZONTAL_FACING;
    public static final BooleanProperty f_52727_ = BooleanProperty.m_61465_("open");
    public static final BooleanProperty f_52729_ = BooleanProperty.m_61465_("powered");
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = new EnumProperty<>("half", DoubleBlockHalf.LOWER, DoubleBlockHalf.UPPER);

    public DoorBlock(String name, boolean wooden) {
        // Only facing, open, powered and half exist here; Minecraft's door also has a hinge side.
        super(name, wooden ? SoundType.f_56736_ : SoundType.f_56743_, wooden ? Set.of(BlockTags.f_13095_) : Set.of(), f_52726_, f_52727_, f_52729_, f_52730_);
    }

    /** Places both halves, the lower one at pos. */
    public static void place(Level level, BlockPos pos, BlockState lower) {
        level.setBlock(pos, lower.m_61124_(f_52730_, DoubleBlockHalf.LOWER));
        level.setBlock(pos.m_7494_(), lower.m_61124_(f_52730_, DoubleBlockHalf.UPPER));
    }

    /** Opens or closes the door at pos and its other half. */
    public void m_153165_(Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        // Sets the other half directly and plays no sound, unlike Minecraft, which sets only this
        // half, plays the door sound and lets the other half follow through neighbour updates.
        if (!state.m_60713_(this) || state.m_61143_(f_52727_) == open) return;
        level.setBlock(pos, state.m_61124_(f_52727_, open));
        BlockPos other = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        BlockState otherState = level.m_8055_(other);
        if (otherState.m_60713_(this)) level.setBlock(other, otherState.m_61124_(f_52727_, open));
    }

    @Override public boolean solidCube() { return false; }
    @Override public boolean isPathfindable(BlockState state) { return state.m_61143_(f_52727_); }

    @Override
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        Direction side = state.m_61143_(f_52726_);
        if (state.m_61143_(f_52727_)) side = switch (side) {
            case EAST -> Direction.NORTH;
            case SOUTH -> Direction.EAST;
            case WEST -> Direction.SOUTH;
            default -> Direction.WEST;
        };
        return switch (side) {
            case EAST -> VoxelShape.box(13, 0, 0, 16, 16, 16);
            case SOUTH -> VoxelShape.box(0, 0, 13, 16, 16, 16);
            case WEST -> VoxelShape.box(0, 0, 0, 3, 16, 16);
            default -> VoxelShape.box(0, 0, 0, 16, 16, 3);
        };
    }
}
