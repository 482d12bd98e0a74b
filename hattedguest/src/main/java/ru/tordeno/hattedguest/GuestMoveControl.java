/*
 * Replaces the default movement with a swimming model while the guest is in water and not riding
 * anything, setting velocity directly each tick. It steers toward the move target and adds a
 * steady lift. It then keeps the guest about 0.4 blocks under the surface or lifts it up a bank,
 * and finally caps horizontal and vertical speed.
 */
package ru.tordeno.hattedguest;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/** Swimming movement for the guest; outside water the default control is used. */
public final class GuestMoveControl extends MoveControl {
    private final GuestEntity cat;

    public GuestMoveControl(GuestEntity cat) {
        super(cat);
        this.cat = cat;
    }

    @Override
    public void m_8126_() {
        if (!cat.m_20069_() || cat.m_20159_()) {
            super.m_8126_();
            return;
        }

        // The mob's own speed and movement inputs are zeroed so that only the velocity set below
        // moves it in water.
        cat.m_7910_(0);
        cat.m_21564_(0);
        cat.m_21570_(0);

        Vec3 velocity = cat.m_20184_();
        if (f_24981_ == Operation.MOVE_TO && !cat.m_21573_().m_26571_()) {
            Vec3 delta = new Vec3(f_24975_ - cat.m_20185_(), f_24976_ - cat.m_20186_(), f_24977_ - cat.m_20189_());
            double distanceSquared = delta.m_82556_();
            // Steering is skipped within 0.2 blocks of the target (0.04 squared).
            if (distanceSquared > 0.04) {
                Vec3 direction = delta.m_82541_();
                // Turns toward the target by at most 12 degrees per tick, and the body yaw is set
                // to match.
                cat.m_146922_(m_24991_(cat.m_146908_(), (float) (Mth.m_14136_(delta.f_82481_, delta.f_82479_) * 180.0 / Math.PI) - 90.0F, 12.0F));
                cat.f_20883_ = cat.m_146908_();
                velocity = velocity.m_82520_(direction.f_82479_ * 0.03 * f_24978_, direction.f_82480_ * 0.055, direction.f_82481_ * 0.03 * f_24978_);
            }
        }

        // Weaker upward push while following a path than when idle.
        double swimSurge = cat.m_21573_().m_26571_() ? 0.04 : 0.025;
        velocity = velocity.m_82520_(0, swimSurge, 0);

        // Bumping into something sideways while the target is more than 0.3 blocks higher counts
        // as climbing out, and vertical speed is set to 0.30.
        boolean climbingBank = cat.f_19862_ && f_24981_ == Operation.MOVE_TO && f_24976_ > cat.m_20186_() + 0.3;
        if (climbingBank) {
            velocity = new Vec3(velocity.f_82479_, 0.30, velocity.f_82481_);
        } else {
            BlockPos waterPos = cat.m_20183_();
            // Moves up through at most four water blocks to find the top one.
            for (int i = 0; i < 4 && cat.m_9236_().m_6425_(waterPos.m_7494_()).m_205070_(FluidTags.f_13131_); i++) {
                waterPos = waterPos.m_7494_();
            }
            FluidState fluid = cat.m_9236_().m_6425_(waterPos);
            if (fluid.m_205070_(FluidTags.f_13131_)) {
                // The limit sits 0.40 below the fluid top. With the top block at y 62 and fluid
                // height 0.9 it is 62.5, so a guest at 62.45 may rise by 0.05, and one at 62.7
                // sinks by at most 0.08 per tick.
                double ceiling = waterPos.m_123342_() + fluid.m_76155_(cat.m_9236_(), waterPos) - 0.40;
                velocity = new Vec3(velocity.f_82479_, Math.min(velocity.f_82480_, Math.max(-0.08, ceiling - cat.m_20186_())), velocity.f_82481_);
            }
        }

        double maxSpeed = cat.boatBoosted() ? 0.26 : 0.21;
        double horizontal = velocity.m_165924_();
        // Scales x and z together so the direction is kept. For example, (0.3, 0.4) has length 0.5
        // and becomes (0.126, 0.168) under the 0.21 cap.
        if (horizontal > maxSpeed) {
            velocity = new Vec3(velocity.f_82479_ * maxSpeed / horizontal, velocity.f_82480_, velocity.f_82481_ * maxSpeed / horizontal);
        }
        // Vertical speed is finally held between -0.18 and 0.30 in every branch.
        cat.m_20334_(velocity.f_82479_, Mth.m_14008_(velocity.f_82480_, -0.18, 0.30), velocity.f_82481_);
    }
}
