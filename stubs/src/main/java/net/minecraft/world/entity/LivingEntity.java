// Stand-in for the host, not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * Health, attributes, hurting and dying, walking input and a plain travel: walking moves
 * speed × input blocks a tick along the yaw, on top of motion that falls and slows down.
 */
public abstract class LivingEntity extends Entity {
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    private final AttributeMap attributes;
    private float health;
    protected float xxa, zza, speed;
    protected boolean jumping;
    public int hurtTime, invulnerableTime, deathTime, swingTime;
    public boolean swinging;
    private boolean sleeping, dead;
    private float walkPos, walkSpeed, walkSpeedO;
    private Vec3 walked = Vec3.f_82478_, reported;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        health = m_21233_();
    }

    /**
     * Empty in this stub, so no synced data is defined, unlike Minecraft's living entity, which
     * defines health and its other synced values here.
     */
    @Override protected void m_8097_() {}

    /**
     * Only three attributes here; Minecraft gives every living entity more, armor and armor
     * toughness among them.
     */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_);
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }
    public double m_21133_(Attribute attribute) { return m_21051_(attribute).m_22135_(); }
    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Math.max(0, Math.min(h, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0; }
    public boolean isDeadOrDying() { return health <= 0; }

    @Override public void m_5616_(float r) { f_20885_ = r; }
    @Override public float m_6080_() { return f_20885_; }
    public boolean m_5803_() { return sleeping; }
    public void setSleeping(boolean s) { sleeping = s; }
    /**
     * This and the next method always return false here, unlike Minecraft, which works the answer
     * out from the entity's state.
     */
    public boolean m_6040_() { return false; }
    public boolean m_6147_() { return false; }
    /**
     * Always the empty stack here, unlike Minecraft, which gives what the hand holds.
     */
    public ItemStack m_21120_(InteractionHand hand) { return ItemStack.f_41583_; }

    /** A clear sight line, within 128 blocks, from these eyes to the other's through block shapes. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_() || other.m_146892_().m_82557_(m_146892_()) > 128 * 128) return false;
        return m_9236_().m_45547_(new ClipContext(m_146892_(), other.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    public void m_7910_(float s) { speed = s; }
    public void m_21564_(float v) { zza = v; }
    /**
     * The value is dropped in this stub, so xxa stays zero, while Minecraft stores it as the
     * sideways input.
     */
    public void m_21570_(float v) {}
    public void m_6862_(boolean j) { jumping = j; }

    public void m_6674_(InteractionHand hand) {
        swinging = true;
        swingTime = 0;
    }

    /** Walk animation: speed follows how far the entity moved this tick; position adds it up. */
    protected void updateWalkAnimation(double moved) {
        walkSpeedO = walkSpeed;
        walkSpeed += (Math.min(1, (float) moved * 4) - walkSpeed) * 0.4f;
        walkPos += walkSpeed;
    }

    public float walkPosition(float partial) { return walkPos - walkSpeed * (1 - partial); }
    public float walkSpeed(float partial) { return Math.min(1, walkSpeedO + (walkSpeed - walkSpeedO) * partial); }

    /** A client copy takes the server entity's state; see Entity.syncFrom. */
    @Override
    public void syncFrom(net.minecraft.world.entity.Entity from) {
        double before = m_20182_().m_82546_(from.m_20182_()).m_165924_();
        super.syncFrom(from);
        LivingEntity l = (LivingEntity) from;
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        f_20883_ = l.f_20883_;
        f_20885_ = l.f_20885_;
        swinging = l.swinging;
        swingTime = l.swingTime;
        health = l.health;
        updateWalkAnimation(before);
    }

    /** How far through its swing the arm is, 0 to 1. */
    public float m_21324_(float partial) { return swinging ? (swingTime + partial) / 6f : 0; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // While invulnerableTime is above 10 this stub refuses every hit, unlike Minecraft, which
        // lets a stronger hit deal the part above the last one; armor and effects don't lower the
        // amount here either.
        if (m_9236_().f_46443_ || isDeadOrDying() || invulnerableTime > 10) return false;
        invulnerableTime = 20;
        hurtTime = 10;
        if (source.m_7639_() != null) {
            Vec3 away = m_20182_().m_82546_(source.m_7639_().m_20182_()).m_82542_(1, 0, 1).m_82541_();
            double push = 0.4 * (1 - m_21133_(Attributes.f_22278_));
            m_20256_(m_20184_().m_82520_(away.f_82479_ * push, push > 0 ? 0.2 : 0, away.f_82481_ * push));
            f_19864_ = true;
        }
        m_21153_(health - amount);
        if (isDeadOrDying() && !dead) {
            dead = true;
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        }
        return true;
    }

    @Override
    public void m_8119_() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        super.m_8119_();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (swinging && ++swingTime >= 6) { swinging = false; swingTime = 0; }
        if (isDeadOrDying()) {
            if (++deathTime >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) m_146870_();
            return;
        }
        aiStep();
    }

    protected void aiStep() {
        if (jumping && onGround) m_20334_(m_20184_().f_82479_, 0.42, m_20184_().f_82481_);
        else if (jumping && m_20069_()) m_20256_(m_20184_().m_82520_(0, 0.04, 0));
        travel();
    }

    /**
     * The motion a tick ends with is what carries on (slowed, falling) plus this tick's walk, so it
     * shows the walking speed; only the carried part moves the entity again next tick, unless
     * someone set the motion in between.
     */
    protected void travel() {
        if (m_20159_()) return;
        if (zza != 0) f_20883_ = m_146908_();
        double yaw = Math.toRadians(m_146908_());
        boolean water = m_20069_();
        Vec3 walk = new Vec3(-Math.sin(yaw) * zza + Math.cos(yaw) * xxa, 0, Math.cos(yaw) * zza + Math.sin(yaw) * xxa).m_82490_(water ? 0.5 : 1);
        Vec3 carried = m_20184_() == reported ? m_20184_().m_82546_(walked) : m_20184_();
        m_20256_(carried.m_82549_(walk));
        move(m_20184_());
        Vec3 v = m_20184_();
        walked = new Vec3(v.f_82479_ == 0 ? 0 : walk.f_82479_, 0, v.f_82481_ == 0 ? 0 : walk.f_82481_);
        double slow = water ? 0.8 : onGround ? 0.546 : 0.91;
        double fall = water ? v.f_82480_ * 0.8 - 0.005 : (v.f_82480_ - 0.08) * 0.98;
        reported = new Vec3((v.f_82479_ - walked.f_82479_) * slow + walked.f_82479_, fall, (v.f_82481_ - walked.f_82481_) * slow + walked.f_82481_);
        m_20256_(reported);
    }
}
