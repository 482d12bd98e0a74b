/*
 * Draws GuestEntity with a GuestModel, a 0.45 shadow radius and one fixed texture. Each render
 * first gives the frame's MultiBufferSource to the model through buffers, and only then hands off
 * to the inherited MobRenderer drawing.
 */
package ru.tordeno.hattedguest.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

import ru.tordeno.hattedguest.GuestEntity;

public class GuestRenderer extends MobRenderer<GuestEntity, GuestModel> {
    /**
     * Shared by every entity, since m_5478_ ignores its argument.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("hattedguest", "textures/costume/fabric.png");

    public GuestRenderer(EntityRendererProvider.Context context) {
        super(context, new GuestModel(), 0.45f);
    }

    @Override
    public ResourceLocation m_5478_(GuestEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(
        GuestEntity entity, float yaw, float delta,
        PoseStack poseStack, MultiBufferSource buffers, int light
    ) {
        // Hand the buffer source to the model before it renders
        f_115290_.buffers(buffers);
        // Must follow the buffers call, because the model is drawn inside this super call.
        super.m_7392_(entity, yaw, delta, poseStack, buffers, light);
    }
}
