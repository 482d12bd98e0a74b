// Stand-in for the host, not the real class.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13095_ = new TagKey<>(new ResourceLocation("wooden_doors"));
}
