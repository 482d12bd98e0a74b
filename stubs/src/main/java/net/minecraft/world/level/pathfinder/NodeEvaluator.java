// Stand-in for the host, not the real class.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;

/** Says where a mob may stand next to a node; the body's size in blocks is set by m_6028_. */
public abstract class NodeEvaluator {
    protected PathNavigationRegion f_77312_;
    protected Mob f_77313_;
    protected int f_77315_, f_77316_, f_77317_;
    protected boolean f_77318_, f_77319_, f_77320_;

    public void m_6028_(PathNavigationRegion region, Mob mob) {
        f_77312_ = region;
        f_77313_ = mob;
        f_77315_ = f_77317_ = Mth.m_14107_(mob.m_20205_() + 1);
        f_77316_ = Mth.m_14107_(mob.m_20206_() + 1);
    }

    public void m_6802_() {
        f_77312_ = null;
        f_77313_ = null;
    }

    public void m_77351_(boolean b) { f_77318_ = b; }
    public void m_77352_(boolean b) { f_77319_ = b; }
    public void m_77355_(boolean b) { f_77320_ = b; }

    /** The positions a mob standing at pos may step to next, with the cost of each step. */
    protected abstract List<Step> neighbors(BlockPos pos);

    /** Where a path from the mob's feet begins. */
    protected abstract BlockPos start();

    public record Step(BlockPos pos, float cost) {}
}
