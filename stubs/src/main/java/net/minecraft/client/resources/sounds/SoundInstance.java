// Stand-in for the host, not the real class.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation m_7904_();
    boolean m_7775_();
    float m_7769_();
    float m_7783_();

    enum Attenuation { NONE, LINEAR }
}
