// Stand-in for the host, not the real class.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

/** Each server tick runs goals, navigation, move, look and jump control, then travels. */
public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected MoveControl f_21342_;
    protected PathNavigation f_21344_;
    protected int f_21364_;
    private final LookControl lookControl;
    private final JumpControl jumpControl;
    private final Map<BlockPathTypes, Float> malus = new EnumMap<>(BlockPathTypes.class);
    private LivingEntity target;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        lookControl = new LookControl(this);
        f_21342_ = new MoveControl(this);
        jumpControl = new JumpControl(this);
        f_21344_ = m_6037_(level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return m_21183_().m_22268_(Attributes.f_22277_, 16).m_22266_(Attributes.ATTACK_KNOCKBACK);
    }

    protected void m_8099_() {}
    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation m_21573_() { return f_21344_; }
    public MoveControl m_21566_() { return f_21342_; }
    public LookControl m_21563_() { return lookControl; }
    public JumpControl m_21569_() { return jumpControl; }
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity t) { target = t; }
    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean n) { noAi = n; }
    public float m_21439_(BlockPathTypes type) { return malus.getOrDefault(type, type.m_77124_()); }
    public void m_21441_(BlockPathTypes type, float value) { malus.put(type, value); }
    public boolean m_6785_(double distance) { return true; }
    protected boolean m_8028_() { return false; }
    public boolean shouldDespawnInPeaceful() { return m_8028_(); }

    @Override
    public void m_7910_(float s) {
        super.m_7910_(s);
        m_21564_(s);
    }

    /** Hits the target for the attack damage; a landed hit pushes it away. */
    public boolean m_7327_(Entity victim) {
        // Only the attack damage attribute is dealt here, unlike Minecraft's mob, which also adds
        // enchantment damage, fire aspect and a push from the attack knockback attribute.
        return victim.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    @Override
    protected void aiStep() {
        if (!noAi && !m_9236_().f_46443_) {
            f_21345_.tick();
            f_21344_.m_7638_();
            f_21342_.m_8126_();
            lookControl.m_8128_();
            jumpControl.m_8124_();
        }
        super.aiStep();
    }
}
