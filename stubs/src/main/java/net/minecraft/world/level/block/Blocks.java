// Stand-in for the host, not the real class.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The blocks the stand-in world is built from. */
public class Blocks {
    public static final Block AIR = new Block("air", SoundType.f_56742_, Set.of()) {
        @Override public boolean isAir() { return true; }
        @Override public boolean solidCube() { return false; }
        @Override public VoxelShape collisionShape(BlockState s, BlockGetter l, BlockPos p) { return VoxelShape.EMPTY; }
    };
    public static final Block STONE = new Block("stone", SoundType.f_56742_, Set.of());
    public static final Block OAK_PLANKS = new Block("oak_planks", SoundType.f_56736_, Set.of());
    public static final Block GLASS = new AbstractGlassBlock("glass") {};
    public static final Block f_50185_ = new IronBarsBlock("glass_pane");
    public static final Block WHITE_STAINED_GLASS_PANE = new StainedGlassPaneBlock("white_stained_glass_pane");
    public static final DoorBlock OAK_DOOR = new DoorBlock("oak_door", true);
    public static final DoorBlock IRON_DOOR = new DoorBlock("iron_door", false);
    public static final Block LADDER = new LadderBlock("ladder");
    public static final Block OAK_STAIRS = new StairBlock("oak_stairs");
    /**
     * Water here is a still source with no level property, unlike Minecraft's water, whose state
     * carries a level from 0 to 15.
     */
    public static final Block WATER = new LiquidBlock("water");
    /** Magma and the two campfires hurt whoever stands on them. */
    public static final Block f_50450_ = new Block("magma_block", SoundType.f_56742_, Set.of()) {
        @Override public boolean isBurning() { return true; }
    };
    public static final Block f_50683_ = campfire("campfire");
    public static final Block f_50684_ = campfire("soul_campfire");

    private static Block campfire(String name) {
        return new Block(name, SoundType.f_56736_, Set.of()) {
            @Override public boolean isBurning() { return true; }
            @Override public boolean solidCube() { return false; }
            @Override public VoxelShape collisionShape(BlockState s, BlockGetter l, BlockPos p) { return VoxelShape.box(0, 0, 0, 16, 7, 16); }
        };
    }
}
