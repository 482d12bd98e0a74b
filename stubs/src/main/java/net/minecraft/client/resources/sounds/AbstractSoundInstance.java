// Stand-in for the host, not the real class.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation f_119571_;
    protected final SoundSource f_119572_;
    protected float f_119573_ = 1, f_119574_ = 1;
    protected double f_119575_, f_119576_, f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    /**
     * random is ignored here; Minecraft keeps it to pick among a sound's variants.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        f_119571_ = sound.m_11660_();
        f_119572_ = source;
    }

    @Override public ResourceLocation m_7904_() { return f_119571_; }
    @Override public boolean m_7775_() { return f_119578_; }
    @Override public float m_7769_() { return f_119573_; }
    @Override public float m_7783_() { return f_119574_; }
    @Override public String toString() { return getClass().getSimpleName() + "[" + f_119571_ + "]"; }
}
