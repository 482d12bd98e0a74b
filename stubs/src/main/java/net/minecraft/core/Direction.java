// Stand-in for the host, not the real class.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final Vec3i normal;

    Direction(int x, int y, int z) { normal = new Vec3i(x, y, z); }

    public Vec3i m_122436_() { return normal; }
    public int m_122411_() { return ordinal(); }
    /**
     * Here -1 gives EAST; the game's absolute remainder gives UP.
     */
    public static Direction m_122376_(int id) { return values()[Math.floorMod(id, 6)]; }
    public Direction m_122424_() { return values()[ordinal() ^ 1]; }

    public enum Axis { X, Y, Z }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;

        @Override public Iterator<Direction> iterator() { return List.of(NORTH, EAST, SOUTH, WEST).iterator(); }
    }
}
