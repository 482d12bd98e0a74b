// Stand-in for the host, not the real class.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    @Override public Tag get(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }
    @Override public Tag set(int i, Tag tag) { return items.set(i, tag); }
    @Override public void add(int i, Tag tag) { items.add(i, tag); }
    @Override public Tag remove(int i) { return items.remove(i); }

    /** The element's text if it is a string tag, else "". */
    public String m_128778_(int i) {
        return i >= 0 && i < items.size() && items.get(i) instanceof StringTag s ? s.m_7916_() : "";
    }

    /** The type id of the elements, 0 when empty. */
    public byte m_7264_() { return items.isEmpty() ? 0 : items.get(0).m_7060_(); }

    @Override public byte m_7060_() { return 9; }
    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : items) copy.add(t.m_6426_());
        return copy;
    }
    @Override public String m_7916_() { return items.toString(); }
}
