// Stand-in for the host, not the real class.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

/** Builds paths with its PathFinder and follows one, node by node, through the move control. */
public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    protected Path f_26496_;
    protected double f_26497_;
    protected NodeEvaluator f_26508_;
    private final PathFinder pathFinder;

    protected PathNavigation(Mob mob, Level level) {
        f_26494_ = mob;
        f_26495_ = level;
        pathFinder = m_5532_(Mth.m_14107_(mob.m_21051_(Attributes.f_22277_).m_22115_() * 16));
    }

    protected abstract PathFinder m_5532_(int maxVisitedNodes);

    /** Whether a path may be built now: on the ground, in water or riding. */
    protected boolean m_7632_() { return f_26494_.m_20096_() || f_26494_.m_20069_() || f_26494_.m_20159_(); }

    public void m_7008_(boolean canFloat) { f_26508_.m_77355_(canFloat); }
    public void m_26517_(double speed) { f_26497_ = speed; }
    public Path m_26570_() { return f_26496_; }
    public boolean m_26571_() { return f_26496_ == null || f_26496_.m_77392_(); }
    public void m_26573_() { f_26496_ = null; }

    /**
     * Always builds a new path; Minecraft reuses the current one when it already leads to the same
     * target.
     */
    public Path m_7864_(BlockPos target, int accuracy) {
        if (target == null || !m_7632_()) return null;
        float range = (float) f_26494_.m_21051_(Attributes.f_22277_).m_22135_();
        return pathFinder.findPath(new PathNavigationRegion(f_26495_, f_26494_.m_20183_(), target), f_26494_, target, accuracy, range);
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        return m_26536_(m_7864_(BlockPos.m_274561_(x, y, z), 1), speed);
    }

    public boolean m_5624_(Entity target, double speed) { return m_26536_(m_7864_(target.m_20183_(), 1), speed); }

    public boolean m_26536_(Path path, double speed) {
        f_26496_ = path == null || path.m_77398_() == 0 ? null : path;
        f_26497_ = speed;
        return f_26496_ != null;
    }

    /**
     * Only steps along the path; Minecraft's tick also notices a stuck mob and drops or rebuilds
     * its path, which never happens here.
     */
    public void m_7638_() {
        if (m_26571_()) return;
        Vec3 here = f_26494_.m_20182_(), next = f_26496_.m_77380_(f_26494_);
        float width = f_26494_.m_20205_();
        double reach = width > 0.75f ? width / 2.0 : 0.75 - width / 2.0;
        if (Math.abs(here.f_82479_ - next.f_82479_) < reach && Math.abs(here.f_82481_ - next.f_82481_) < reach
                && Math.abs(here.f_82480_ - next.f_82480_) < 1) f_26496_.m_77374_();
        if (m_26571_()) return;
        next = f_26496_.m_77380_(f_26494_);
        f_26494_.m_21566_().m_6849_(next.f_82479_, next.f_82480_, next.f_82481_, f_26497_);
    }
}
