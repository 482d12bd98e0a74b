// Stand-in for the host, not the real class.
package net.minecraft.util;

public final class Mth {
    /**
     * Exact here; the game's sine and cosine read a precomputed table, so its results differ
     * slightly.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static int m_14045_(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static int m_14107_(double v) { return (int) Math.floor(v); }

    /** The angle in degrees brought into -180 to 180. */
    public static float m_14177_(float degrees) {
        float a = degrees % 360;
        if (a >= 180) a -= 360;
        if (a < -180) a += 360;
        return a;
    }
}
