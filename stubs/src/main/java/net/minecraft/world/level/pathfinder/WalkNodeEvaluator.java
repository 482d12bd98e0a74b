// Stand-in for the host, not the real class.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Walking: a step goes to a standable block beside, one block up (a jump) or down a drop of up to
 * three blocks. A standable block has room for the body's height above its floor.
 */
public class WalkNodeEvaluator extends NodeEvaluator {
    /** What the block alone means: open, a door, fire, water or blocked. */
    protected static BlockPathTypes raw(BlockGetter level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return BlockPathTypes.OPEN;
        if (state.m_60734_().isBurning()) return BlockPathTypes.DAMAGE_FIRE;
        if (state.m_60734_() instanceof DoorBlock)
            return state.m_61143_(DoorBlock.f_52727_) ? BlockPathTypes.DOOR_OPEN
                    : state.m_204336_(BlockTags.f_13095_) ? BlockPathTypes.DOOR_WOOD_CLOSED : BlockPathTypes.DOOR_IRON_CLOSED;
        if (!state.m_60734_().isPathfindable(state)) return BlockPathTypes.BLOCKED;
        return state.m_60819_().m_205070_(FluidTags.f_13131_) ? BlockPathTypes.WATER : BlockPathTypes.OPEN;
    }

    /** The type at feet height: an open block over a solid one is walkable, over fire it burns. */
    public static BlockPathTypes m_77604_(BlockGetter level, BlockPos.MutableBlockPos pos) {
        BlockPathTypes type = raw(level, pos);
        if (type == BlockPathTypes.OPEN && pos.m_123342_() > level.getMinBuildHeight()) {
            BlockPathTypes below = raw(level, pos.m_7495_());
            if (below == BlockPathTypes.DAMAGE_FIRE) type = BlockPathTypes.DAMAGE_FIRE;
            else if (below != BlockPathTypes.OPEN && below != BlockPathTypes.WATER && below != BlockPathTypes.WALKABLE) type = BlockPathTypes.WALKABLE;
        }
        return type;
    }

    /** The type for the whole body standing at feet: blocked when its head room is. */
    protected BlockPathTypes type(BlockPos feet) {
        BlockPathTypes type = m_77604_(f_77312_, feet.m_122032_());
        for (int dy = 1; dy < f_77316_; dy++) {
            BlockPathTypes above = raw(f_77312_, feet.m_6630_(dy));
            if (above == BlockPathTypes.BLOCKED || above == BlockPathTypes.FENCE || above == BlockPathTypes.DOOR_IRON_CLOSED
                    || above == BlockPathTypes.DOOR_WOOD_CLOSED && type != BlockPathTypes.DOOR_WOOD_CLOSED) return BlockPathTypes.BLOCKED;
        }
        if (type == BlockPathTypes.DOOR_WOOD_CLOSED && f_77319_ && f_77318_) return BlockPathTypes.WALKABLE;
        if (type == BlockPathTypes.DOOR_OPEN) return f_77318_ ? BlockPathTypes.WALKABLE : BlockPathTypes.BLOCKED;
        return type;
    }

    /** The step cost of standing at feet, or null where the mob may not stand. */
    protected Step accept(BlockPos feet) {
        BlockPathTypes type = type(feet);
        boolean stand = type == BlockPathTypes.WALKABLE || type == BlockPathTypes.DAMAGE_FIRE || type == BlockPathTypes.WATER && f_77320_;
        float malus = f_77313_.m_21439_(type);
        return stand && malus >= 0 ? new Step(feet, 1 + malus) : null;
    }

    @Override
    protected BlockPos start() {
        BlockPos feet = f_77313_.m_20096_() ? BlockPos.m_274561_(f_77313_.m_20185_(), f_77313_.m_20186_() + 0.5, f_77313_.m_20189_()) : f_77313_.m_20183_();
        for (int i = 0; i < 4 && accept(feet) == null && raw(f_77312_, feet.m_7495_()) == BlockPathTypes.OPEN; i++) feet = feet.m_7495_();
        return feet;
    }

    @Override
    protected List<Step> neighbors(BlockPos pos) {
        List<Step> out = new ArrayList<>();
        boolean headroom = raw(f_77312_, pos.m_6630_(f_77316_)) == BlockPathTypes.OPEN;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos side = pos.m_121945_(d);
            Step step = accept(side);
            if (step == null && headroom) step = accept(side.m_7494_());
            for (int drop = 1; step == null && drop <= 3 && type(side.m_6625_(drop - 1)) == BlockPathTypes.OPEN; drop++)
                step = accept(side.m_6625_(drop));
            if (step != null) out.add(step);
        }
        return out;
    }
}
