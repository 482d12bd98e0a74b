// Stand-in for the host, not the real class.
package net.minecraft.nbt;

public interface Tag {
    /** The tag's type id: 1 byte, 3 int, 4 long, 6 double, 8 string, 9 list, 10 compound, 11 int array. */
    byte m_7060_();
    Tag m_6426_();
    String m_7916_();
}
