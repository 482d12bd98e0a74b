// Stand-in for the host, not the real class.
package net.minecraft.client.gui.screens.inventory;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RecordingBuffers;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

public class InventoryScreen {
    /**
     * Draws the entity through its renderer standing at x, y (its feet) at the scale, upright and
     * facing the viewer: each quad it sends is filled flat, lit by how much it faces the viewer.
     */
    @SuppressWarnings("unchecked")
    public static void m_274545_(GuiGraphics g, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
        // mouseX and mouseY are ignored, so the entity never turns; Minecraft briefly turns its
        // body and head toward the cursor and then restores them.
        var renderer = (EntityRenderer<LivingEntity>) Minecraft.m_91087_().m_91290_().m_114382_(entity);
        if (renderer == null) return;
        var pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 50);
        pose.m_85841_(scale, scale, -scale);
        pose.m_252781_(new Quaternionf().rotateZ((float) Math.PI));
        RecordingBuffers buffers = new RecordingBuffers();
        renderer.m_7392_(entity, 0, 1, pose, buffers, 15728880);
        pose.m_85849_();
        record Quad(Polygon shape, float depth, int rgb) {}
        List<Quad> quads = new ArrayList<>();
        int texture = 0;
        for (RecordingBuffers.Consumer consumer : buffers.consumers().values()) {
            // Each quad's colour comes from a fixed shade picked by the order in which render
            // types were first used, not from the texture that Minecraft samples.
            int base = new int[] {0x2A2024, 0xD8CBB8, 0x8A8A8A}[Math.min(texture++, 2)];
            List<RecordingBuffers.Vertex> v = consumer.vertices;
            for (int i = 0; i + 3 < v.size(); i += 4) {
                Polygon shape = new Polygon();
                float depth = 0;
                for (int k = 0; k < 4; k++) {
                    shape.addPoint(Math.round(v.get(i + k).x() * g.scale()), Math.round(v.get(i + k).y() * g.scale()));
                    depth += v.get(i + k).z();
                }
                var n = v.get(i);
                float light = 0.45f + 0.55f * Math.abs(n.nz()) / Math.max(1.0E-6f, (float) Math.sqrt(n.nx() * n.nx() + n.ny() * n.ny() + n.nz() * n.nz()));
                int rgb = 0;
                for (int shift = 0; shift < 24; shift += 8) rgb |= Math.min(255, (int) ((base >> shift & 255) * light * v.get(i).r())) << shift;
                quads.add(new Quad(shape, depth, rgb));
            }
        }
        quads.sort(java.util.Comparator.comparingDouble(Quad::depth));
        Graphics2D out = g.image().createGraphics();
        for (Quad q : quads) {
            out.setColor(new java.awt.Color(q.rgb));
            out.fillPolygon(q.shape);
        }
        out.dispose();
    }
}
