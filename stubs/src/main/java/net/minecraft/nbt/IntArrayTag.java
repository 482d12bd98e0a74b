// Stand-in for the host, not the real class.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] values;

    /**
     * Copies in and out here; the game shares its backing array.
     */
    public IntArrayTag(int[] values) { this.values = values.clone(); }

    public int[] m_128648_() { return values.clone(); }
    @Override public byte m_7060_() { return 11; }
    @Override public Tag m_6426_() { return new IntArrayTag(values); }
    @Override public String m_7916_() { return Arrays.toString(values); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.values, values); }
    @Override public int hashCode() { return Arrays.hashCode(values); }
    @Override public String toString() { return m_7916_(); }
}
