// Stand-in for the host, not the real class.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A dropped stack: it falls, and once its pickup delay is over the player it is meant for (anyone
 * without a target) picks it up by touching it. It despawns after five minutes unless told not to.
 */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private UUID target;
    private int pickupDelay, age;
    private boolean unlimitedLifetime;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        item = stack;
    }

    @Override protected void m_8097_() {}

    public ItemStack m_32055_() { return item; }
    public UUID target() { return target; }
    public int pickupDelay() { return pickupDelay; }
    public boolean unlimitedLifetime() { return unlimitedLifetime; }
    public void m_266426_(UUID id) { target = id; }
    public void m_32060_() { pickupDelay = 10; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public void m_146915_(boolean unlimited) { unlimitedLifetime = unlimited; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0) pickupDelay--;
        move(m_20184_().m_82520_(0, -0.04, 0));
        m_20256_(m_20184_().m_82542_(0.98, 0.98, 0.98).m_82520_(0, -0.04, 0));
        if (!unlimitedLifetime && ++age >= 6000) { m_146870_(); return; }
        if (m_9236_().f_46443_ || pickupDelay > 0) return;
        for (Player p : m_9236_().m_6907_()) {
            if (p.m_5833_() || !p.m_6084_() || target != null && !target.equals(p.m_20148_())
                    || !p.m_20191_().m_82377_(1, 0.5, 1).m_82381_(m_20191_())) continue;
            p.m_150109_().m_36054_(item);
            if (item.m_41619_()) { m_146870_(); return; }
        }
    }

}
