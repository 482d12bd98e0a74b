// Stand-in for the host, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType f_56736_ = new SoundType(SoundEvents.WOOD_STEP, 1, 1);
    public static final SoundType f_56742_ = new SoundType(SoundEvents.STONE_STEP, 1, 1);
    public static final SoundType f_56743_ = new SoundType(SoundEvents.METAL_STEP, 1, 1.5f);
    public static final SoundType f_56744_ = new SoundType(SoundEvents.GLASS_STEP, 1, 1);
    public static final SoundType f_56748_ = new SoundType(SoundEvents.LADDER_STEP, 1, 1);

    /**
     * Only a step sound, unlike Minecraft's, which also carries break, place, hit and fall sounds.
     */
    private final SoundEvent step;
    private final float volume, pitch;

    public SoundType(SoundEvent step, float volume, float pitch) {
        this.step = step;
        this.volume = volume;
        this.pitch = pitch;
    }

    public SoundEvent m_56776_() { return step; }
    public float m_56773_() { return volume; }
    public float m_56774_() { return pitch; }
}
