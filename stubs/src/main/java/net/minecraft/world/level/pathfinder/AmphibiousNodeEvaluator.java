// Stand-in for the host, not the real class.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

/** Walking plus swimming: in water the mob may also move up and down, and stand anywhere wet. */
public class AmphibiousNodeEvaluator extends WalkNodeEvaluator {
    public AmphibiousNodeEvaluator(boolean prefersShallowSwimming) {}

    @Override
    protected Step accept(BlockPos feet) {
        if (raw(f_77312_, feet) == BlockPathTypes.WATER && type(feet) != BlockPathTypes.BLOCKED) {
            float malus = f_77313_.m_21439_(BlockPathTypes.WATER);
            return malus >= 0 ? new Step(feet, 1 + malus) : null;
        }
        return super.accept(feet);
    }

    @Override
    protected BlockPos start() { return f_77313_.m_20069_() ? f_77313_.m_20183_() : super.start(); }

    @Override
    protected List<Step> neighbors(BlockPos pos) {
        List<Step> out = new java.util.ArrayList<>(super.neighbors(pos));
        if (raw(f_77312_, pos) == BlockPathTypes.WATER) {
            for (BlockPos next : List.of(pos.m_7494_(), pos.m_7495_())) {
                Step step = accept(next);
                if (step != null) out.add(step);
            }
        }
        return out;
    }
}
