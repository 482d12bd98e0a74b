// Stand-in for the host, not the real class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * Blocks by position over a flat stone floor (everything below y 0), entities, time and the
 * border. Blocks are loaded within ten chunks of a player in the level.
 */
public abstract class Level implements LevelReader {
    private static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.m_135788_(new ResourceLocation("dimension"));
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("the_nether"));

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final WorldBorder border = new WorldBorder();
    private final RandomSource random = RandomSource.m_216327_();
    protected long gameTime, dayTime;
    protected Difficulty difficulty = Difficulty.NORMAL;

    protected Level(ResourceKey<Level> dimension, boolean client) {
        this.dimension = dimension;
        this.f_46443_ = client;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public RandomSource m_213780_() { return random; }
    public abstract List<? extends Player> m_6907_();

    // Blocks

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        // Positions never set read as stone below y 0, down to the bottom limit, and as air
        // otherwise; Minecraft reads them from generated chunks.
        return pos.m_123342_() < 0 && pos.m_123342_() >= getMinBuildHeight() ? Blocks.STONE.m_49966_() : Blocks.AIR.m_49966_();
    }

    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    public boolean setBlock(BlockPos pos, BlockState state) {
        if (pos.m_123342_() < getMinBuildHeight() || pos.m_123342_() >= getMaxBuildHeight()) return false;
        blocks.put(pos.m_7949_(), state);
        return true;
    }

    public void fill(BlockPos from, BlockPos to, BlockState state) {
        for (BlockPos p : BlockPos.m_121940_(from, to)) setBlock(p, state);
    }

    /** Breaks the block; false when there was only air. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        // The drop flag and the breaker are ignored, so nothing drops and no effects play;
        // Minecraft drops the block's loot when drop is true.
        if (m_8055_(pos).m_60795_()) return false;
        return setBlock(pos, Blocks.AIR.m_49966_());
    }

    public boolean m_46805_(BlockPos pos) {
        if (pos.m_123342_() < getMinBuildHeight() || pos.m_123342_() >= getMaxBuildHeight()) return false;
        int cx = pos.m_123341_() >> 4, cz = pos.m_123343_() >> 4;
        for (Player p : m_6907_())
            if (Math.abs((p.m_146903_() >> 4) - cx) <= 10 && Math.abs((p.m_146907_() >> 4) - cz) <= 10) return true;
        return false;
    }

    public WorldBorder m_6857_() { return border; }

    // Collision and sight

    /** Block shapes and boat boxes that meet the box, other than the entity's own and its rides'. */
    public List<AABB> collisionBoxes(Entity entity, AABB box) {
        List<AABB> out = new ArrayList<>();
        BlockPos from = BlockPos.m_274561_(box.minX, box.minY - 1, box.minZ), to = BlockPos.m_274561_(box.maxX, box.maxY, box.maxZ);
        for (BlockPos p : BlockPos.m_121940_(from, to))
            for (AABB b : m_8055_(p).m_60812_(this, p).m_83299_()) {
                AABB placed = b.m_82338_(p);
                if (placed.m_82381_(box)) out.add(placed);
            }
        for (Entity e : entities.values())
            if (e != entity && e.m_5829_() && (entity == null || e != entity.m_20202_() && !e.m_20197_().contains(entity))
                    && e.m_20191_().m_82381_(box)) out.add(e.m_20191_());
        return out;
    }

    public boolean m_45772_(AABB box) { return m_45756_(null, box); }
    public boolean m_45756_(Entity entity, AABB box) { return collisionBoxes(entity, box).isEmpty(); }

    /** The first block along the segment whose collision shape it meets, else a miss at its end. */
    public BlockHitResult m_45547_(ClipContext ray) {
        // Only collision shapes are tested and the ray's block and fluid modes are ignored, so
        // fluids never stop it; Minecraft honors both modes.
        Vec3 a = ray.m_45702_(), b = ray.m_45693_(), d = b.m_82546_(a);
        int[] cell = {floor(a.f_82479_), floor(a.f_82480_), floor(a.f_82481_)};
        double[] from = {a.f_82479_, a.f_82480_, a.f_82481_}, delta = {d.f_82479_, d.f_82480_, d.f_82481_};
        double[] next = new double[3], step = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = delta[i] == 0 ? Double.MAX_VALUE : Math.abs(1 / delta[i]);
            next[i] = delta[i] == 0 ? Double.MAX_VALUE : ((delta[i] > 0 ? cell[i] + 1 : cell[i]) - from[i]) / delta[i];
        }
        for (int guard = 0; guard < 4096; guard++) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            Vec3 nearest = null;
            for (AABB box : m_8055_(pos).m_60812_(this, pos).m_83299_()) {
                Optional<Vec3> hit = box.m_82338_(pos).m_82371_(a, b);
                if (hit.isPresent() && (nearest == null || a.m_82557_(hit.get()) < a.m_82557_(nearest))) nearest = hit.get();
            }
            if (nearest != null) return new BlockHitResult(nearest, pos, false);
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            if (next[axis] > 1) break;
            cell[axis] += delta[axis] > 0 ? 1 : -1;
            next[axis] += step[axis];
        }
        return new BlockHitResult(b, BlockPos.m_274446_(b), true);
    }

    private static int floor(double v) { return (int) Math.floor(v); }

    // Time, sky, difficulty

    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public void m_8615_(long time) { dayTime = time; }
    /**
     * Here the time alone decides day; Minecraft goes by sky darkness, so a thunderstorm can make
     * it count as night.
     */
    public boolean m_46461_() { return Math.floorMod(dayTime, 24000L) < 12542L; }
    public Difficulty m_46791_() { return difficulty; }
    public void setDifficulty(Difficulty d) { difficulty = d; }

    /** Open to the sky: only air above, up to the top of the world. */
    public boolean m_45527_(BlockPos pos) {
        // Any non-air block counts as cover here; Minecraft goes by full sky light, so glass does
        // not hide the sky there.
        for (int y = pos.m_123342_() + 1; y < getMaxBuildHeight(); y++)
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) return false;
        return true;
    }

    // Entities

    public boolean m_7967_(Entity entity) {
        // The join event is posted only after the entity is stored, and its cancellation is never
        // read; in Forge a canceled join event keeps the entity out.
        if (entities.containsKey(entity.m_20148_())) return false;
        entity.setLevel(this);
        entities.put(entity.m_20148_(), entity);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity.m_20148_(), entity); }
    public List<Entity> entities() { return List.copyOf(entities.values()); }
    public Entity getEntity(UUID id) { return entities.get(id); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values())
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        return m_6443_(Entity.class, box, e -> e != except);
    }

    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** The nearest player that is not a spectator, within the distance (any distance when negative). */
    public Player m_45930_(Entity from, double distance) {
        return m_6907_().stream().filter(p -> !p.m_5833_() && (distance < 0 || p.m_20280_(from) < distance * distance))
                .min(Comparator.comparingDouble(p -> p.m_20280_(from))).orElse(null);
    }

    /** Plays a sound at the position for the players near it. */
    public void playSound(Entity except, BlockPos pos, SoundEvent sound, float volume, float pitch) {}
}
