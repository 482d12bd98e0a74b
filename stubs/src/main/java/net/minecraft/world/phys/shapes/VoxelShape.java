// Stand-in for the host, not the real class.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

/** A block's shape as a few boxes in block-local coordinates (0 to 1). */
public class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(List.of());
    public static final VoxelShape BLOCK = box(0, 0, 0, 16, 16, 16);
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) { this.boxes = boxes; }

    /** A box given in sixteenths, as block shapes are written. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new AABB(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16)));
    }

    public VoxelShape or(VoxelShape other) {
        List<AABB> all = new java.util.ArrayList<>(boxes);
        all.addAll(other.boxes);
        return new VoxelShape(all);
    }

    public List<AABB> m_83299_() { return boxes; }
    public boolean m_83281_() { return boxes.isEmpty(); }
}
