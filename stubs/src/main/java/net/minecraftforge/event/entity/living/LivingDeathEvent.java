// Stand-in for the host, not the real class.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityEvent;

/**
 * Carries the dying entity and the damage source; Forge's event can be cancelled, but this stub
 * has no way to cancel it.
 */
public class LivingDeathEvent extends EntityEvent {
    private final DamageSource source;

    public LivingDeathEvent(LivingEntity entity, DamageSource source) {
        super(entity);
        this.source = source;
    }

    @Override public LivingEntity getEntity() { return (LivingEntity) super.getEntity(); }
    public DamageSource getSource() { return source; }
}
