// Stand-in for the host, not the real class.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with values for its properties; equal blocks and values are equal states. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_204336_(TagKey<Block> tag) { return block.tags().contains(tag); }
    public boolean m_60795_() { return block.isAir(); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) values.get(p);
    }

    /**
     * Builds a fresh state compared by value, unlike Minecraft, which returns one shared instance
     * per combination so states compare by identity.
     */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(p, value);
        return new BlockState(block, changed);
    }

    /** The state with the property's next value, wrapping round. */
    public <T extends Comparable<T>> BlockState m_61122_(Property<T> p) {
        List<T> all = p.values();
        return m_61124_(p, all.get((all.indexOf(m_61143_(p)) + 1) % all.size()));
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.collisionShape(this, level, pos); }
    /**
     * Ignores the context, unlike Minecraft, which hands it to the block so a shape can depend on
     * the entity.
     */
    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) { return m_60812_(level, pos); }
    public FluidState m_60819_() { return block.fluidState(); }
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return block.solidCube(); }
    public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) { return block.soundType(); }

    /** Whether one box of the shape covers the whole face on that side. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction side) {
        double e = 1.0E-6;
        // Only a single box spanning the face counts, unlike Minecraft, where boxes that together
        // fill the face also count.
        for (AABB b : m_60812_(level, pos).m_83299_()) {
            boolean fullX = b.minX <= e && b.maxX >= 1 - e, fullY = b.minY <= e && b.maxY >= 1 - e, fullZ = b.minZ <= e && b.maxZ >= 1 - e;
            boolean covers = switch (side) {
                case UP -> b.maxY >= 1 - e && fullX && fullZ;
                case DOWN -> b.minY <= e && fullX && fullZ;
                case NORTH -> b.minZ <= e && fullX && fullY;
                case SOUTH -> b.maxZ >= 1 - e && fullX && fullY;
                case WEST -> b.minX <= e && fullY && fullZ;
                case EAST -> b.maxX >= 1 - e && fullY && fullZ;
            };
            if (covers) return true;
        }
        return false;
    }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
