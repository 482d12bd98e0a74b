// Stand-in for the host, not the real class.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns the head toward the point asked for this tick, at most the given degrees a tick. */
public class LookControl {
    private final Mob mob;
    private double wantedX, wantedY, wantedZ;
    private float yMax, xMax;
    private boolean looking;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24960_(Entity target, float yMax, float xMax) {
        m_24950_(target.m_20185_(), target.m_146892_().f_82480_, target.m_20189_(), yMax, xMax);
    }

    public void m_24946_(double x, double y, double z) { m_24950_(x, y, z, 10, 40); }

    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        this.yMax = yMax;
        this.xMax = xMax;
        looking = true;
    }

    /**
     * With nothing asked this tick the head stays where it is here, unlike Minecraft, which turns
     * it back toward the body.
     */
    public void m_8128_() {
        if (!looking) return;
        looking = false;
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_146892_().f_82480_, dz = wantedZ - mob.m_20189_();
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90;
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        mob.f_20885_ += Mth.m_14036_(Mth.m_14177_(yaw - mob.f_20885_), -yMax, yMax);
        mob.m_146926_(mob.m_146909_() + Mth.m_14036_(pitch - mob.m_146909_(), -xMax, xMax));
    }
}
