// Stand-in for the host, not the real class.
package net.minecraft.world.level.block;

public class StainedGlassPaneBlock extends IronBarsBlock {
    public StainedGlassPaneBlock(String name) { super(name); }
}
