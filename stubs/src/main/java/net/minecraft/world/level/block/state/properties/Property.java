// Stand-in for the host, not the real class.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block state property; its first value is the default. */
public class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public List<T> values() { return values; }
    @Override public String toString() { return name; }
}
