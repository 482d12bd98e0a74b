// Stand-in for the host, not the real class.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A thing in a level: position, motion, box, riding, synced data and saving. Moving collides with
 * block shapes and boats, one axis at a time, and steps up low ledges.
 */
public abstract class Entity {
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public float f_19859_;
    public boolean f_19862_, f_19864_;
    protected boolean onGround, verticalCollision;
    protected float maxUpStep = 0.6f;
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private boolean removed, silent, inWater;
    private double waterHeight, moveDist, nextStep = 1;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        dimensions = type.m_20680_();
        f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0, 0, 0);
        eyeHeight = m_6431_(Pose.STANDING, dimensions);
    }

    protected abstract void m_8097_();
    /**
     * Empty in this stub; the game's Entity refreshes its size when the synced pose entry changes.
     */
    public void m_7350_(EntityDataAccessor<?> key) {}

    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public EntityType<?> m_6095_() { return type; }
    public RandomSource m_217043_() { return f_19796_; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID id) { uuid = id; }
    public Component m_7755_() { return Component.m_237113_(String.valueOf(type)); }

    // Position, rotation and size

    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public int m_146903_() { return Mth.m_14107_(x); }
    public int m_146904_() { return Mth.m_14107_(y); }
    public int m_146907_() { return Mth.m_14107_(z); }
    public AABB m_20191_() { return bb; }
    public float m_146908_() { return yRot; }
    public void m_146922_(float r) { yRot = r; }
    public float m_146909_() { return xRot; }
    public void m_146926_(float r) { xRot = r; }
    public void m_5616_(float r) {}
    public float m_6080_() { return yRot; }
    public float m_20192_() { return eyeHeight; }
    public Vec3 m_146892_() { return new Vec3(x, y + eyeHeight, z); }
    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    public boolean m_20096_() { return onGround; }

    /** The view direction from pitch and yaw; yaw 0 looks south (+z), 90 west. */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void m_6034_(double nx, double ny, double nz) {
        x = nx;
        y = ny;
        z = nz;
        bb = dimensions.m_20393_(new Vec3(x, y, z));
    }

    public void m_7678_(double nx, double ny, double nz, float yaw, float pitch) {
        m_6034_(nx, ny, nz);
        yRot = f_19859_ = yaw;
        xRot = pitch;
    }

    public void m_6021_(double nx, double ny, double nz) { m_7678_(nx, ny, nz, yRot, xRot); }

    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }
    protected float m_6431_(Pose pose, EntityDimensions size) { return size.f_20378_ * 0.85f; }
    /**
     * Always standing here, unlike the game, which reads the pose from synced data, so sneaking or
     * swimming sizes come from it there.
     */
    public Pose m_20089_() { return Pose.STANDING; }

    public void m_6210_() {
        dimensions = m_6972_(m_20089_());
        eyeHeight = m_6431_(m_20089_(), dimensions);
        m_6034_(x, y, z);
    }

    public double m_20238_(Vec3 p) { return m_20182_().m_82557_(p); }
    public double m_20280_(Entity e) { return m_20238_(e.m_20182_()); }

    // Motion and collision

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    /** Moves by the offset as far as blocks and boats allow, stepping up to maxUpStep. */
    public void move(Vec3 want) {
        // Much reduced from the game's move: no fall distance is tracked, so landing does not call
        // m_142535_ here, and blocks walked into or stood on get no callbacks.
        Vec3 done = collide(bb, want);
        boolean blockedSideways = done.f_82479_ != want.f_82479_ || done.f_82481_ != want.f_82481_;
        if (blockedSideways && (onGround || want.f_82480_ < 0 && done.f_82480_ != want.f_82480_)) {
            Vec3 up = collide(bb, new Vec3(0, maxUpStep, 0));
            Vec3 across = collide(bb.m_82383_(up), new Vec3(want.f_82479_, 0, want.f_82481_));
            Vec3 down = collide(bb.m_82383_(up).m_82383_(across), new Vec3(0, -up.f_82480_ + Math.min(0, want.f_82480_), 0));
            Vec3 stepped = up.m_82549_(across).m_82549_(down);
            if (stepped.m_165925_() > done.m_165925_() + 1.0E-7) done = stepped;
        }
        m_6034_(x + done.f_82479_, y + done.f_82480_, z + done.f_82481_);
        f_19862_ = Math.abs(done.f_82479_ - want.f_82479_) > 1.0E-7 || Math.abs(done.f_82481_ - want.f_82481_) > 1.0E-7;
        verticalCollision = done.f_82480_ != want.f_82480_;
        onGround = verticalCollision && want.f_82480_ < 0;
        deltaMovement = new Vec3(done.f_82479_ != want.f_82479_ ? 0 : deltaMovement.f_82479_,
                verticalCollision ? 0 : deltaMovement.f_82480_, done.f_82481_ != want.f_82481_ ? 0 : deltaMovement.f_82481_);
        moveDist += done.m_165924_();
        if (onGround && moveDist > nextStep && !silent) {
            nextStep = moveDist + 1;
            BlockPos below = BlockPos.m_274561_(x, y - 0.2, z);
            m_7355_(below, level.m_8055_(below));
        }
    }

    private Vec3 collide(AABB box, Vec3 want) {
        List<AABB> obstacles = level.collisionBoxes(this, box.m_82369_(want));
        double dy = clip(box, obstacles, Direction.Axis.Y, want.f_82480_);
        box = box.m_82386_(0, dy, 0);
        boolean zFirst = Math.abs(want.f_82479_) < Math.abs(want.f_82481_);
        double dz = zFirst ? clip(box, obstacles, Direction.Axis.Z, want.f_82481_) : 0;
        box = box.m_82386_(0, 0, dz);
        double dx = clip(box, obstacles, Direction.Axis.X, want.f_82479_);
        box = box.m_82386_(dx, 0, 0);
        if (!zFirst) dz = clip(box, obstacles, Direction.Axis.Z, want.f_82481_);
        return new Vec3(dx, dy, dz);
    }

    /** How far the box may move along one axis before touching an obstacle. */
    private static double clip(AABB box, List<AABB> obstacles, Direction.Axis axis, double d) {
        for (AABB o : obstacles) {
            double lo, hi, boxLo, boxHi;
            boolean overlaps = switch (axis) {
                case X -> box.maxY > o.minY && box.minY < o.maxY && box.maxZ > o.minZ && box.minZ < o.maxZ;
                case Y -> box.maxX > o.minX && box.minX < o.maxX && box.maxZ > o.minZ && box.minZ < o.maxZ;
                case Z -> box.maxX > o.minX && box.minX < o.maxX && box.maxY > o.minY && box.minY < o.maxY;
            };
            if (!overlaps) continue;
            switch (axis) {
                case X -> { lo = o.minX; hi = o.maxX; boxLo = box.minX; boxHi = box.maxX; }
                case Y -> { lo = o.minY; hi = o.maxY; boxLo = box.minY; boxHi = box.maxY; }
                default -> { lo = o.minZ; hi = o.maxZ; boxLo = box.minZ; boxHi = box.maxZ; }
            }
            if (d > 0 && lo >= boxHi - 1.0E-7) d = Math.min(d, lo - boxHi);
            else if (d < 0 && hi <= boxLo + 1.0E-7) d = Math.max(d, hi - boxLo);
        }
        return Math.abs(d) < 1.0E-7 ? 0 : d;
    }

    /** Whether boxes of other entities stop this one, as a boat's does. */
    public boolean m_5829_() { return false; }

    protected void m_7355_(BlockPos pos, BlockState state) {
        var sound = state.getSoundType(level, pos, this);
        level.playSound(this, m_20183_(), sound.m_56776_(), sound.m_56773_() * 0.15f, sound.m_56774_());
    }

    // Water

    public boolean m_20069_() { return inWater; }
    public double m_204036_(TagKey<Fluid> tag) { return tag == FluidTags.f_13131_ ? waterHeight : 0; }

    /** Finds how deep the box stands in water: the highest water surface over its feet. */
    protected void updateInWater() {
        // Only the depth is measured here; unlike the game, flowing water does not push the
        // entity.
        waterHeight = 0;
        AABB box = bb.m_82406_(0.001);
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(box.minX, box.minY, box.minZ), BlockPos.m_274561_(box.maxX, box.maxY, box.maxZ))) {
            FluidState fluid = level.m_6425_(p);
            if (!fluid.m_205070_(FluidTags.f_13131_)) continue;
            double top = p.m_123342_() + fluid.m_76155_(level, p);
            if (top >= box.minY) waterHeight = Math.max(waterHeight, top - box.minY);
        }
        inWater = waterHeight > 0;
    }

    // Ticking, removal, damage

    public void m_8119_() { baseTick(); }

    protected void baseTick() {
        f_19859_ = yRot;
        updateInWater();
        if (vehicle != null) {
            if (vehicle.m_213877_()) m_8127_();
            else m_6034_(vehicle.x, vehicle.y + 0.2, vehicle.z);
        }
    }

    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }

    public void m_146870_() {
        if (removed) return;
        removed = true;
        for (Entity p : new ArrayList<>(passengers)) p.m_8127_();
        m_8127_();
        level.removeEntity(this);
    }

    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public DamageSources m_269291_() { return new DamageSources(); }
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    public boolean m_20067_() { return silent; }

    // Riding

    public boolean m_20159_() { return vehicle != null; }
    public Entity m_20202_() { return vehicle; }
    public List<Entity> m_20197_() { return List.copyOf(passengers); }
    protected boolean m_7310_(Entity passenger) { return passengers.isEmpty(); }

    public boolean m_20329_(Entity ride) {
        // Fails while already riding, where the game first leaves the current vehicle; the game
        // also refuses a vehicle chain that would loop back to this entity.
        if (ride == this || vehicle != null || !ride.m_7310_(this)) return false;
        vehicle = ride;
        ride.passengers.add(this);
        m_6034_(ride.x, ride.y + 0.2, ride.z);
        return true;
    }

    /** Leaves the vehicle, stepping off beside it. */
    public void m_8127_() {
        if (vehicle == null) return;
        Entity old = vehicle;
        vehicle = null;
        old.passengers.remove(this);
        m_6034_(old.x, old.y + old.m_20206_(), old.z);
    }

    // Saving

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    protected void m_7380_(CompoundTag tag) {}
    protected void m_7378_(CompoundTag tag) {}

    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128359_("id", String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type)));
        ListTag pos = new ListTag();
        // Rotation is stored here as the fourth and fifth entries of Pos; the game keeps it in a
        // separate Rotation list of floats and also saves Motion.
        for (double v : new double[] {x, y, z, yRot, xRot}) pos.add(new NumericTag((byte) 6, v));
        tag.m_128365_("Pos", pos);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        // Reads rotation from the fourth and fifth Pos entries, matching this stub's save, so a
        // game-written tag with three Pos entries loads with zero yaw and pitch; Motion is not
        // read.
        ListTag pos = tag.m_128437_("Pos", 6);
        double[] v = new double[5];
        for (int i = 0; i < 5 && i < pos.size(); i++) v[i] = ((NumericTag) pos.get(i)).value().doubleValue();
        m_7678_(v[0], v[1], v[2], (float) v[3], (float) v[4]);
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    /** A client copy takes the server entity's position, rotation, age, motion and synced data. */
    public void syncFrom(Entity from) {
        f_19859_ = yRot;
        m_7678_(from.x, from.y, from.z, from.yRot, from.xRot);
        f_19859_ = from.f_19859_;
        f_19797_ = from.f_19797_;
        deltaMovement = from.deltaMovement;
        silent = from.silent;
        f_19804_.assignValues(from.f_19804_);
    }

    public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + type + " at " + m_20182_() + "]";
    }
}
