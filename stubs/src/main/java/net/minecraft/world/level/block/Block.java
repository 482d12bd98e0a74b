// Stand-in for the host, not the real class.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

/** A block type: a full solid cube unless a subclass says otherwise. */
public class Block {
    private static final List<BlockState> BY_ID = new ArrayList<>();
    private static final Map<BlockState, Integer> IDS = new HashMap<>();
    private final SoundType sound;
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState;

    public Block(String name, SoundType sound, Set<TagKey<Block>> tags, Property<?>... properties) {
        this.sound = sound;
        this.tags = tags;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.values().get(0));
        defaultState = new BlockState(this, values);
        // Registers itself here, unlike Minecraft, where a block's constructor does not register
        // it.
        ForgeRegistries.BLOCKS.register(new ResourceLocation(name), this);
    }

    public BlockState m_49966_() { return defaultState; }

    /** A number for the state, the same for equal states. */
    public static synchronized int m_49956_(BlockState state) {
        // Ids go out in the order states are first asked for, unlike Minecraft, which numbers
        // every state when blocks are registered.
        return IDS.computeIfAbsent(state, s -> {
            BY_ID.add(s);
            return BY_ID.size() - 1;
        });
    }

    public static synchronized BlockState m_49803_(int id) {
        return id >= 0 && id < BY_ID.size() ? BY_ID.get(id) : Blocks.AIR.m_49966_();
    }

    public Set<TagKey<Block>> tags() { return tags; }
    public SoundType soundType() { return sound; }
    public boolean isAir() { return false; }
    public boolean isBurning() { return false; }
    /** A full opaque cube, such as stone or planks. */
    public boolean solidCube() { return true; }
    public FluidState fluidState() { return FluidState.EMPTY; }
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) { return VoxelShape.BLOCK; }

    /** Whether a walker may path through it: anything that is not a full block. */
    public boolean isPathfindable(BlockState state) {
        var boxes = collisionShape(state, null, null).m_83299_();
        return !(boxes.size() == 1 && boxes.get(0).minX == 0 && boxes.get(0).minY == 0 && boxes.get(0).minZ == 0
                && boxes.get(0).maxX == 1 && boxes.get(0).maxY == 1 && boxes.get(0).maxZ == 1);
    }

    @Override public String toString() { return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}"; }
}
