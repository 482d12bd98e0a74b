// Stand-in for the host, not the real class.
package net.minecraft.world.inventory;

/** One int a menu keeps in step between server and client. */
public abstract class DataSlot {
    public abstract int m_6501_();
    public abstract void m_6422_(int value);

    public static DataSlot m_39401_() {
        return new DataSlot() {
            private int value;

            @Override public int m_6501_() { return value; }
            @Override public void m_6422_(int v) { value = v; }
        };
    }
}
