package ru.tordeno.hattedguest;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Chase logic for the guest.
 *
 * 1. Target selection with hysteresis. Among visible players the nearest wins,
 *    but the current focus is kept unless another player is clearly closer
 *    and the focus has been held for a while.
 * 2. Destination management: when sight is lost it walks to the player's
 *    last known position and then searches around it.
 * 3. The escalation clock: unseen for too long and it vanishes.
 * 4. High ground: a player perched out of reach is warned and then shoved
 *    down (GuestHighGround).
 */
public final class GuestPursuit {
    private final GuestHighGround highGround = new GuestHighGround();
    /**
     * Sight and vision distances are compared squared, so VISION covers 48 blocks (2304 squared).
     */
    private static final int SENSE_INTERVAL = 5;     // ticks between sight checks
    private static final double VISION = 48.0;
    private static final int LOST_AFTER = 160;       // ticks unseen before vanishing
    private static final double BLINK_MIN = 3.0;     // minimum distance to the target for a blink
    private static final double STAND_AWAY = 2.0;    // minimum hop from the current position
    /** Ticks the current focus is held before a closer player may take over. */
    private static final int REFOCUS_COMMIT = 40;
    /** Squared-distance ratio another player must beat to take the focus. */
    private static final double REFOCUS_CLOSER = 0.55;

    /** UUID of the player currently targeted. */
    private UUID focus;
    /** Player chosen at the last sight check, or null. */
    private Player visible;
    /**
     * Where the chased player was last seen. It starts at the spawn point, and the stuck detours
     * and search probes are aimed around it.
     */
    private Vec3 lastKnown;
    /** What I am walking toward: the last known position or a detour. */
    private Vec3 destination;
    /** Where I was at the last stuck check. */
    private Vec3 progressPosition;
    /** Destination the current route was aimed at; the route is only re-issued
     *  when the destination moves or navigation is done. */
    private Vec3 routedTo;
    /**
     * Tick stamps are compared against cat.f_19797_. After reset they are all zero, so the next
     * tick runs a sight check at once. blinkAt of 0 means no blink is pending.
     */
    private int nextSense, lastSeen, switchedAt, nextRoute, nextProgress,
            detourUntil, searchStep, stuckTicks, blinkAt;
    private UUID blinkTarget;
    private boolean initialized;

    public Vec3 destination() { return destination; }

    public Vec3 lastKnown() { return lastKnown; }

    /**
     * Only clears state. Positions and lastSeen are re-seeded from the current position on the
     * next tick because initialized goes false.
     */
    public void reset() {
        highGround.reset();
        initialized = false;
        focus = null;
        visible = null;
        routedTo = null;
        progressPosition = null;
        destination = null;
        lastKnown = null;
        searchStep = detourUntil = nextProgress = nextRoute = nextSense = 0;
        blinkAt = 0;
        stuckTicks = 0;
        blinkTarget = null;
    }

    /**
     * Per-tick. Returns the player chased this tick, or null when it vanished, the high-ground
     * shove took over, or a blink is pending.
     */
    public Player tick(GuestEntity cat, List<? extends Player> candidates) {
        int tick = cat.f_19797_;
        // Seeds every position with the spawn point so destination is never null. The LOST_AFTER
        // clock also starts here, and the first stuck check comes 40 ticks later.
        if (!initialized) {
            initialized = true;
            progressPosition = destination = lastKnown = cat.m_20182_();
            lastSeen = tick;
            nextProgress = tick + 40;
        }
        if (tick >= nextSense) {
            nextSense = tick + SENSE_INTERVAL;
            Player nearest = null, focused = null;
            for (Player p : candidates) {
                // A candidate must pass both the m_6084_ and m_7500_/m_5833_ tests and be within
                // VISION and sensed (sight, or the extra high-ground sight lines).
                if (!p.m_6084_() || p.m_7500_() || p.m_5833_()) continue;
                if (cat.m_20280_(p) > VISION * VISION || !GuestHighGround.visible(cat, p)) continue;
                if (p.m_20148_().equals(focus)) focused = p;
                if (nearest == null || cat.m_20280_(p) < cat.m_20280_(nearest)) nearest = p;
            }
            // The focused player is kept unless the rule below fires.
            visible = focused;
            // Example: if the focus is 10 blocks away (100 squared), another player must be under
            // 55 squared (about 7.4 blocks), and the focus must have been held for 40 ticks.
            if (focused == null
                    || (nearest != null && tick - switchedAt >= REFOCUS_COMMIT
                        && cat.m_20280_(nearest) < cat.m_20280_(focused) * REFOCUS_CLOSER)) {
                visible = nearest;
            }
            if (visible != null) {
                // switchedAt only restarts when the focus really changes.
                if (!visible.m_20148_().equals(focus)) {
                    focus = visible.m_20148_();
                    switchedAt = tick;
                }
                lastKnown = visible.m_20182_();
                lastSeen = tick;
                searchStep = 0;
                // An active detour is kept until it expires.
                if (tick >= detourUntil) destination = lastKnown;
            }
        }
        // visible is refreshed only every SENSE_INTERVAL ticks, so the exclusion test is repeated
        // every tick.
        if (visible != null && (!visible.m_6084_() || visible.m_7500_() || visible.m_5833_())) {
            visible = null;
        }

        cat.m_6710_(visible);
        if (visible != null) {
            cat.m_21563_().m_24960_(visible, 30, 30);
        } else {
            // Look at what it walks toward, slightly above the floor.
            cat.m_21563_().m_24950_(destination.f_82479_, destination.f_82480_ + 1.5,
                    destination.f_82481_, 30, 30);
        }

        // lastSeen only moves at sight checks. 160 ticks is 32 checks in a row with nobody chosen.
        if (tick - lastSeen >= LOST_AFTER) {
            cat.vanish();
            return null;
        }

        if (highGround.tick(cat, visible)) return null;

        if (blinkAt > 0) {
            // The blink is abandoned if the target is lost, switched, out of
            // sight or too close.
            if (visible == null || !visible.m_20148_().equals(blinkTarget)
                    || !cat.m_142582_(visible) || cat.m_20280_(visible) < BLINK_MIN * BLINK_MIN) {
                blinkAt = 0;
                stuckTicks = 0;
            } else {
            cat.m_21573_().m_26573_();
            // Hold still horizontally during the wind-up.
            cat.m_20334_(0.0, cat.m_20184_().f_82480_, 0.0);
            if (tick >= blinkAt) {
                // The spot is searched again when the blink fires. If none is found, the wind-up
                // is spent without a teleport.
                Vec3 to = behindPlayer(cat, visible);
                if (to != null) {
                    ServerLevel level = (ServerLevel) cat.m_9236_();
                    level.m_8767_(ParticleTypes.f_123762_, cat.m_20185_(), cat.m_20186_() + 1.0,
                            cat.m_20189_(), 12, 0.2, 0.5, 0.2, 0.01);
                    cat.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
                    cat.usedBlink();
                    level.m_8767_(ParticleTypes.f_123762_, to.f_82479_, to.f_82480_ + 1.0,
                            to.f_82481_, 12, 0.2, 0.5, 0.2, 0.01);
                    if (!cat.m_20067_() && visible instanceof ServerPlayer sp) {
                        Director.sound(sp, cat.m_20183_(), SoundEvents.f_11852_, 0.65f, 0.75f);
                    }
                }
                // Whether or not it teleported, the stuck clock restarts from here. routedTo is
                // dropped so a new route is issued from the new spot.
                blinkAt = 0;
                stuckTicks = 0;
                nextProgress = tick + 40;
                progressPosition = cat.m_20182_();
                routedTo = null;
            }
            return null;
            }
        }

        if (tick >= nextProgress) {
            nextProgress = tick + 40;
            // Counts as stuck if it moved less than 0.3 blocks (0.09 squared) in 40 ticks while
            // still more than 1.5 blocks (2.25 squared) from the destination.
            if (cat.m_20182_().m_82557_(progressPosition) < 0.09
                    && cat.m_20182_().m_82557_(destination) > 2.25) {
                // Counted in 40-tick steps, so 120 is three stuck checks in a row.
                stuckTicks += 40;
                // Stuck: try a reachable floor beside or behind the blocked approach.
                Vec3 to = nearbyFloor(cat, cat.m_20182_(), lastKnown, searchStep++);
                if (to != null) {
                    destination = to;
                    detourUntil = tick + 30;
                    // Forces a route to the detour on this same tick.
                    nextRoute = tick;
                }
            } else stuckTicks = 0;
            if (stuckTicks >= 120 && visible != null && cat.m_142582_(visible)
                    && cat.m_20280_(visible) >= BLINK_MIN * BLINK_MIN && cat.blinkReady()) {
                Vec3 spot = behindPlayer(cat, visible);
                if (spot != null) {
                    // The blink fires 20 ticks after the exhale.
                    blinkAt = tick + 20;
                    blinkTarget = visible.m_20148_();
                    cat.m_21573_().m_26573_();
                    // The exhale is the warning before the blink.
                    if (!cat.m_20067_() && visible instanceof ServerPlayer sp) {
                        Director.sound(sp, cat.m_20183_(), HattedGuest.EXHALE.get(), 0.85f, 0.7f);
                    }
                    return null;
                }
            }
            progressPosition = cat.m_20182_();
        }
        // Probing only starts once it is within 1.5 blocks of the current destination and no
        // detour is running.
        if (visible == null && tick >= detourUntil
                && cat.m_20182_().m_82557_(destination) < 2.25) {
            // Search around the last known position; the step advances so
            // consecutive probes pick different offsets.
            Vec3 to = nearbyFloor(cat, lastKnown, lastKnown, searchStep++);
            if (to != null) {
                destination = to;
                detourUntil = tick + 30;
            }
        }

        // Re-issue the route only when the destination moved or navigation finished.
        if (tick >= nextRoute) {
            // Re-routes every 10 ticks while chasing and every 20 while searching. For example, a
            // visible player, no sawRunning and crawling gives 1.23 * 0.65 ≈ 0.80, times the
            // multiplier.
            nextRoute = tick + (visible == null ? 20 : 10);
            double speed = (visible == null ? 0.82 : cat.sawRunning() ? 1.68 : 1.23)
                    * (cat.crawling() ? 0.65 : 1.0) * cat.pursuitSpeedMultiplier();
            cat.m_21573_().m_26517_(speed);
            // 0.25 squared is half a block of destination drift.
            if (routedTo == null || routedTo.m_82557_(destination) > 0.25 || cat.m_21573_().m_26571_()) {
                cat.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_,
                        destination.f_82481_, speed);
                routedTo = destination;
            }
        }
        return visible;
    }

    /** A reachable standing spot two blocks to either side of, or behind,
     *  the direction toward the target, rotated by step. */
    private static Vec3 nearbyFloor(GuestEntity cat, Vec3 center, Vec3 toward, int step) {
        if (!(cat.m_9236_() instanceof ServerLevel level)) return null;
        // Horizontal direction only. When the target is less than 0.1 blocks away horizontally, it
        // falls back to +Z.
        Vec3 toTarget = toward.m_82546_(cat.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        if (toTarget.m_82556_() < 0.01) toTarget = new Vec3(0, 0, 1);
        else toTarget = toTarget.m_82541_();
        // Perpendicular to toTarget in the horizontal plane.
        Vec3 side = new Vec3(-toTarget.f_82481_, 0.0, toTarget.f_82479_);
        Vec3[] probes = {side.m_82490_(2.0), side.m_82490_(-2.0), toTarget.m_82490_(-2.0)};
        for (int i = 0; i < 3; i++) {
            // floorMod keeps the index in 0..2 even if step goes negative. step picks which probe
            // is tried first.
            Vec3 aim = center.m_82549_(probes[Math.floorMod(step + i, 3)]);
            BlockPos to = BlockPos.m_274446_(aim);
            if (!level.m_46805_(to) || !Director.canStand(level, to)) continue;
            // A probe is accepted only if a route is built and m_77403_ holds for it.
            Path route = cat.m_21573_().m_7864_(to, 0);
            if (route != null && route.m_77403_()) return Vec3.m_82539_(to);
        }
        return null;
    }

    /** A free, walkable spot behind the player. */
    private static Vec3 behindPlayer(GuestEntity cat, Player player) {
        if (!(cat.m_9236_() instanceof ServerLevel level)) return null;
        // Points horizontally opposite the player's facing. Looking straight up or down leaves a
        // near-zero vector, which the next check rejects.
        Vec3 aim = player.m_20154_().m_82542_(1.0, 0.0, 1.0).m_82541_().m_82490_(-1.0);
        if (aim.m_82556_() < 0.1) return null;
        Vec3 side = new Vec3(-aim.f_82481_, 0.0, aim.f_82479_);
        // Nearer distance first, straight behind before the side offsets,
        // same level before one up or down.
        for (int ahead : new int[]{4, 6}) {
          for (int shift : new int[]{0, -1, 1}) {
            for (int drop : new int[]{0, 1, -1}) {
              BlockPos feet = BlockPos.m_274446_(player.m_20182_()
                      .m_82549_(aim.m_82490_(ahead)).m_82549_(side.m_82490_(shift))
                      .m_82520_(0, drop, 0));
              if (!level.m_46805_(feet) ||
                !level.m_6857_().m_61937_(feet) || !Director.canStand(level, feet)) {
                continue;
              }
              if (WalkNodeEvaluator.m_77604_(level, feet.m_122032_()) != BlockPathTypes.WALKABLE) {
                continue;
              }
              Vec3 spot = Vec3.m_82539_(feet);
              AABB box = cat.m_6095_().m_20680_().m_20393_(spot);
              // Rounding to a block centre can pull a 4-block offset with a drop closer than
              // sqrt(12) ≈ 3.46 blocks; such spots are skipped.
              if (spot.m_82557_(player.m_20182_()) < 12.0 ||
                  spot.m_82557_(cat.m_20182_()) < STAND_AWAY * STAND_AWAY) {
                continue;
              }
              // The inflated box keeps other entities at least half a block from the landing spot.
              if (!level.m_45756_(cat, box) || !level.m_45933_(cat, box.m_82400_(0.5)).isEmpty()) {
                continue;
              }
              BlockState under = level.m_8055_(feet.m_7495_());
              if (under.m_60713_(Blocks.f_50450_) || under.m_60713_(Blocks.f_50683_)
                      || under.m_60713_(Blocks.f_50684_)) {
                continue;
              }
              return spot;
            }
          }
        }
        return null;
    }
}
