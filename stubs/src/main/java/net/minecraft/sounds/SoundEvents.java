// Stand-in for the host, not the real class.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The game's own sounds that the mod or the stand-in's blocks play; names are placeholders where unknown. */
public class SoundEvents {
    public static final SoundEvent f_11852_ = register("f_11852_");
    public static final SoundEvent f_12630_ = register("f_12630_");
    public static final SoundEvent WOOD_STEP = register("block.wood.step");
    public static final SoundEvent STONE_STEP = register("block.stone.step");
    public static final SoundEvent METAL_STEP = register("block.metal.step");
    public static final SoundEvent GLASS_STEP = register("block.glass.step");
    public static final SoundEvent LADDER_STEP = register("block.ladder.step");

    private static SoundEvent register(String name) {
        return ForgeRegistries.SOUND_EVENTS.register(new ResourceLocation(name), SoundEvent.m_262824_(new ResourceLocation(name)));
    }
}
