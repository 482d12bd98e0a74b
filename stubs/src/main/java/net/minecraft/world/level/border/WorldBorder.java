// Stand-in for the host, not the real class.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** A square around a centre. */
public class WorldBorder {
    private double centerX, centerZ, size = 5.9999968E7;

    public void m_61949_(double x, double z) { centerX = x; centerZ = z; }
    public void m_61917_(double s) { size = s; }

    public boolean m_61937_(BlockPos pos) {
        double half = size / 2;
        return pos.m_123341_() + 1 > centerX - half && pos.m_123341_() < centerX + half
                && pos.m_123343_() + 1 > centerZ - half && pos.m_123343_() < centerZ + half;
    }
}
