/*
 * Supplies amphibious path navigation whose path finder uses a node evaluator built here instead
 * of the default one; each prepare call on that evaluator runs the stock preparation first and
 * then sets its size field to 2.
 */
package ru.tordeno.hattedguest;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.AmphibiousNodeEvaluator;
import net.minecraft.world.level.pathfinder.PathFinder;

/**
 * Amphibious navigation with an adjusted node evaluator.
 */
public final class GuestWaterNavigation extends AmphibiousPathNavigation {
    public GuestWaterNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected PathFinder m_5532_(int maxVisitedNodes) {
        // Evaluator whose size field is forced to 2 after every prepare.
        this.f_26508_ = new AmphibiousNodeEvaluator(false) {
            @Override
            public void m_6028_(PathNavigationRegion region, Mob mob) {
                super.m_6028_(region, mob);
                // Assigned after the super call so this value replaces whatever the stock
                // preparation set, each time a path is computed.
                this.f_77316_ = 2;
            }
        };
        this.f_26508_.m_77351_(true);
        this.f_26508_.m_77355_(true);
        return new PathFinder(this.f_26508_, maxVisitedNodes);
    }
}
