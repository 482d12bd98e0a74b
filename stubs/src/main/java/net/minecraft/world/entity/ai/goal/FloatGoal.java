// Stand-in for the host, not the real class.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;

/** Keeps a mob afloat: in water deeper than its jump threshold it jumps most ticks. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) { this.mob = mob; }

    @Override public boolean m_8036_() {
        return mob.m_20069_() && mob.m_204036_(FluidTags.f_13131_) > (mob.m_20192_() < 0.4 ? 0 : 0.4);
    }

    @Override public void m_8037_() {
        if (mob.m_217043_().m_188501_() < 0.8f) mob.m_21569_().m_24901_();
    }
}
