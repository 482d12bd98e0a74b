// Stand-in for the host, not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Sources are tagged with plain strings, not Minecraft's registered damage types.
     */
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob); }
    public DamageSource m_269075_(Player player) { return new DamageSource("player", player); }
    public DamageSource m_269264_() { return new DamageSource("generic", null); }
}
