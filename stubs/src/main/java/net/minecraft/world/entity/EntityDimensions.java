// Stand-in for the host, not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float f_20377_, f_20378_;

    public EntityDimensions(float width, float height) {
        f_20377_ = width;
        f_20378_ = height;
    }

    public static EntityDimensions m_20395_(float width, float height) { return new EntityDimensions(width, height); }

    /** The box of this size standing with its feet centred on the point. */
    public AABB m_20393_(Vec3 feet) {
        double w = f_20377_ / 2.0;
        return new AABB(feet.f_82479_ - w, feet.f_82480_, feet.f_82481_ - w, feet.f_82479_ + w, feet.f_82480_ + f_20378_, feet.f_82481_ + w);
    }
}
