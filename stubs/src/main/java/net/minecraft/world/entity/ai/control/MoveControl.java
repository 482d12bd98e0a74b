// Stand-in for the host, not the real class.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Walks toward the wanted position asked for this tick: turns toward it and sets the speed to
 * movement speed × modifier, never past the point; jumps when it lies a block up close by.
 */
public class MoveControl {
    protected final Mob f_24974_;
    protected double f_24975_, f_24976_, f_24977_, f_24978_;
    protected Operation f_24981_ = Operation.WAIT;

    public MoveControl(Mob mob) { f_24974_ = mob; }

    public void m_6849_(double x, double y, double z, double speed) {
        f_24975_ = x;
        f_24976_ = y;
        f_24977_ = z;
        f_24978_ = speed;
        if (f_24981_ != Operation.JUMPING) f_24981_ = Operation.MOVE_TO;
    }

    public void m_8126_() {
        Mob mob = f_24974_;
        if (f_24981_ == Operation.MOVE_TO) {
            f_24981_ = Operation.WAIT;
            double dx = f_24975_ - mob.m_20185_(), dy = f_24976_ - mob.m_20186_(), dz = f_24977_ - mob.m_20189_();
            double flat = Math.sqrt(dx * dx + dz * dz);
            if (flat < 5.0E-4) { mob.m_21564_(0); return; }
            mob.m_146922_(m_24991_(mob.m_146908_(), (float) Math.toDegrees(Math.atan2(dz, dx)) - 90, 90));
            mob.m_7910_((float) Math.min(f_24978_ * mob.m_21133_(Attributes.f_22279_), flat));
            if (dy > 0.6 && flat < Math.max(1, mob.m_20205_())) {
                mob.m_21569_().m_24901_();
                f_24981_ = Operation.JUMPING;
            }
        } else if (f_24981_ == Operation.JUMPING) {
            mob.m_7910_((float) (f_24978_ * mob.m_21133_(Attributes.f_22279_)));
            if (mob.m_20096_()) f_24981_ = Operation.WAIT;
        } else {
            mob.m_21564_(0);
        }
    }

    /** Turns from one angle toward another by at most max degrees. */
    protected float m_24991_(float from, float to, float max) {
        return from + Mth.m_14036_(Mth.m_14177_(to - from), -max, max);
    }

    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }
}
