// Stand-in for the host, not the real class.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * A boat for two riders that others bump into. Hits add damage and wobble it; past 40 damage it
 * breaks. Damage and wobble wear off each tick.
 */
public class Boat extends Entity {
    private int hurtTime, hurtDir = 1;
    private float damage;

    public Boat(EntityType<? extends Boat> type, Level level) { super(type, level); }

    @Override protected void m_8097_() {}
    @Override public boolean m_5829_() { return true; }
    @Override protected boolean m_7310_(Entity passenger) { return m_20197_().size() < 2; }

    public Type m_28554_() { return Type.OAK; }
    public void m_38354_(int t) { hurtTime = t; }
    public int m_38386_() { return hurtDir; }
    public void m_38362_(int d) { hurtDir = d; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_()) return false;
        hurtDir = -hurtDir;
        hurtTime = 10;
        damage += amount * 10;
        if (damage > 40) m_146870_();
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (hurtTime > 0) hurtTime--;
        if (damage > 0) damage--;
    }

    public enum Type {
        OAK(Blocks.OAK_PLANKS);

        private final Block planks;

        Type(Block planks) { this.planks = planks; }

        public Block m_38434_() { return planks; }
    }
}
