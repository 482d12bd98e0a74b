// Stand-in for the host, not the real class.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

/**
 * Turns the pose to the body's yaw, flips it as the game's models expect, poses the model from
 * the entity's walk, age and head angles, and has it draw with the entity's texture.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M f_115290_;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadow) {
        super(context);
        f_115290_ = model;
    }

    public M m_7200_() { return f_115290_; }

    @Override
    public void m_7392_(T entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        float body = Mth.m_14179_(partial, entity.f_20884_, entity.f_20883_);
        float head = Mth.m_14179_(partial, entity.f_20886_, entity.f_20885_);
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180 - body)));
        pose.m_85841_(-1, -1, 1);
        pose.m_85837_(0, -1.501, 0);
        f_115290_.f_102608_ = entity.m_21324_(partial);
        f_115290_.m_6973_(entity, entity.walkPosition(partial), entity.walkSpeed(partial), entity.f_19797_ + partial,
                Mth.m_14177_(head - body), entity.m_146909_());
        var consumer = buffers.m_6299_(RenderType.m_110458_(m_5478_(entity)));
        f_115290_.m_7695_(pose, consumer, light, 0, 1, 1, 1, 1);
        pose.m_85849_();
    }
}
