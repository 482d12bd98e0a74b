/*
 * Ground path navigation for the guest that turns on three of the base navigation's options. It
 * also builds a walking node evaluator that sets one of its fields to 2 after its normal setup.
 */
package ru.tordeno.hattedguest;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

public final class GuestNavigation extends GroundPathNavigation {
    public GuestNavigation(Mob mob, Level level) {
        super(mob, level);
        m_7008_(true);
        m_148214_(true);
        m_26477_(true);
    }

    @Override
    protected PathFinder m_5532_(int maxVisitedNodes) {
        // The evaluator is stored on the navigation before the path finder is built from it. Its
        // setup override runs the normal setup first, so the value 2 is not overwritten by it.
        this.f_26508_ = new WalkNodeEvaluator() {
            @Override
            public void m_6028_(PathNavigationRegion region, Mob mob) {
                super.m_6028_(region, mob);
                this.f_77316_ = 2;
            }
        };
        this.f_26508_.m_77351_(true);
        return new PathFinder(this.f_26508_, maxVisitedNodes);
    }
}
