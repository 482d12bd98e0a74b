package ru.tordeno.hattedguest;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.Vec3;

/**
 * Chase state for one guest. tick returns the chased player, or null when it vanished, the
 * high-ground shove took over, or a blink is pending.
 */
public final class GuestPursuit {
    private final GuestHighGround highGround = new GuestHighGround();
    private UUID focus, blinkTarget;
    private Player visible;
    private Vec3 lastKnown, destination, progressPosition, routedTo;
    private int nextSense, lastSeen, switchedAt, nextRoute, nextProgress, detourUntil, searchStep, stuckTicks, blinkAt;
    private boolean initialized;

    public Vec3 destination() { return destination; }
    public Vec3 lastKnown() { return lastKnown; }
    public void reset() { highGround.reset(); initialized = false; focus = null; visible = null; routedTo = progressPosition = destination = lastKnown = null; searchStep = detourUntil = nextProgress = nextRoute = nextSense = blinkAt = stuckTicks = 0; blinkTarget = null; }

    public Player tick(final GuestEntity cat, final List<? extends Player> players) {
        // The first tick seeds every position with the guest's own, and the first progress check
        // comes 40 ticks later.
        int tick = cat.f_19797_; if (!initialized) { initialized = true; progressPosition = destination = lastKnown = cat.m_20182_(); lastSeen = tick; nextProgress = tick + 40; }
        if (tick >= nextSense) {
            nextSense = tick + 5; Player nearest = null, remembered = null;
            for (var candidate : players) {
                // 2304 is 48 squared: players beyond 48 blocks are ignored.
                if (!candidate.m_6084_() || candidate.m_7500_() || candidate.m_5833_() || cat.m_20280_(candidate) > 2304 || !GuestHighGround.visible(cat, candidate)) continue;
                if (candidate.m_20148_().equals(focus)) remembered = candidate;
                if (nearest == null || cat.m_20280_(candidate) < cat.m_20280_(nearest)) nearest = candidate;
            }
            // Stay on the current target unless a much closer player has been visible for a while.
            visible = remembered; if (visible == null || (nearest != null && tick - switchedAt >= 40 && cat.m_20280_(nearest) < cat.m_20280_(visible) * 0.55)) visible = nearest;
            // An active detour keeps its destination even while the target is visible.
            if (visible != null) { if (!visible.m_20148_().equals(focus)) { focus = visible.m_20148_(); switchedAt = tick; } lastKnown = visible.m_20182_(); lastSeen = tick; searchStep = 0; if (tick >= detourUntil) destination = lastKnown; }
        }
        // Sensing runs every 5 ticks, so the target may die or change mode in between.
        if (visible != null && (!visible.m_6084_() || visible.m_7500_() || visible.m_5833_())) visible = null;
        cat.m_6710_(visible);
        if (visible != null) cat.m_21563_().m_24960_(visible, 30, 30);
        else cat.m_21563_().m_24950_(destination.f_82479_, destination.f_82480_ + 1.5, destination.f_82481_, 30, 30);
        // 160 ticks without sight ends the chase.
        if (tick - lastSeen >= 160) { cat.vanish(); return null; }
        if (highGround.tick(cat, visible)) return null;
        if (blinkAt > 0) {
            // A pending blink is dropped if the target changes or drops out of sight. It is also
            // dropped if the target comes within 3 blocks, since 9 is 3 squared.
            if (visible == null || !visible.m_20148_().equals(blinkTarget) || !cat.m_142582_(visible) || cat.m_20280_(visible) < 9) { blinkAt = stuckTicks = 0; }
            else {
                cat.m_21573_().m_26573_(); cat.m_20334_(0, cat.m_20184_().f_82480_, 0);
                if (tick >= blinkAt) {
                    var spot = behindPlayer(cat, visible);
                    if (spot != null) { var level = (ServerLevel) cat.m_9236_();
                        level.m_8767_(ParticleTypes.f_123762_, cat.m_20185_(), cat.m_20186_() + 1, cat.m_20189_(), 12, 0.2, 0.5, 0.2, 0.01);
                        cat.m_6021_(spot.f_82479_, spot.f_82480_, spot.f_82481_); cat.usedBlink();
                        level.m_8767_(ParticleTypes.f_123762_, spot.f_82479_, spot.f_82480_ + 1, spot.f_82481_, 12, 0.2, 0.5, 0.2, 0.01);
                        if (!cat.m_20067_() && visible instanceof ServerPlayer receiver) Director.sound(receiver, cat.m_20183_(), net.minecraft.sounds.SoundEvents.f_11852_, 0.65f, 0.75f);
                    }
                    // After a blink the progress check restarts and the route is forced to
                    // recompute.
                    blinkAt = stuckTicks = 0; nextProgress = tick + 40; progressPosition = cat.m_20182_(); routedTo = null;
                } return null;
            }
        }
        if (tick >= nextProgress) {
            nextProgress = tick + 40;
            // Stalled means moving under 0.3 blocks in 40 ticks while more than 1.5 blocks from
            // the destination. stuckTicks adds 40 per stalled check, so 120 is three checks in a
            // row.
            if (cat.m_20182_().m_82557_(progressPosition) < 0.09 && cat.m_20182_().m_82557_(destination) > 2.25) {
                stuckTicks += 40; var detour = nearbyFloor(cat, cat.m_20182_(), lastKnown, searchStep++);
                if (detour != null) { destination = detour; detourUntil = tick + 30; nextRoute = tick; }
            } else stuckTicks = 0;
            // Stuck for long enough with the target in sight: warn, then teleport behind them.
            if (stuckTicks >= 120 && visible != null && cat.m_142582_(visible) && cat.m_20280_(visible) >= 9 && cat.blinkReady() && behindPlayer(cat, visible) != null) {
                // The warning sound gives the player 20 ticks before the teleport.
                blinkAt = tick + 20; blinkTarget = visible.m_20148_(); cat.m_21573_().m_26573_();
                if (!cat.m_20067_() && visible instanceof ServerPlayer warned) Director.sound(warned, cat.m_20183_(), HattedGuest.EXHALE.get(), 0.85f, 0.7f);
                return null;
            } progressPosition = cat.m_20182_();
        }
        // While searching, each arrival probes a new spot around the last known position. The
        // rotating offset varies the choice.
        if (visible == null && tick >= detourUntil && cat.m_20182_().m_82557_(destination) < 2.25) { var probe = nearbyFloor(cat, lastKnown, lastKnown, searchStep++); if (probe != null) { destination = probe; detourUntil = tick + 30; } }
        if (tick >= nextRoute) {
            nextRoute = tick + (visible == null ? 20 : 10);
            // For example, chasing a running player while crawling gives 1.68 × 0.65 = 1.092,
            // times the multiplier.
            double speed = (visible == null ? 0.82 : (cat.sawRunning() ? 1.68 : 1.23)) * (cat.crawling() ? 0.65 : 1.0) * cat.pursuitSpeedMultiplier();
            cat.m_21573_().m_26517_(speed);
            // Re-paths only when the destination moved over 0.5 blocks or navigation is done.
            if (routedTo == null || routedTo.m_82557_(destination) > 0.25 || cat.m_21573_().m_26571_()) { cat.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, speed); routedTo = destination; }
        }
        return visible;
    }
    /**
     * Tries 2 blocks to either side of the direction or 2 blocks back, starting from the offset.
     * It returns the first loaded, standable spot with a reachable path, or null off the server.
     */
    private static Vec3 nearbyFloor(final GuestEntity cat, final Vec3 center, final Vec3 direction, final int offset) {
        if (!(cat.m_9236_() instanceof ServerLevel level)) return null;
        var forward = direction.m_82546_(cat.m_20182_()).m_82542_(1, 0, 1); forward = forward.m_82556_() < 0.01 ? new Vec3(0, 0, 1) : forward.m_82541_();
        var side = new Vec3(-forward.f_82481_, 0, forward.f_82479_); var candidates = new Vec3[]{side.m_82490_(2), side.m_82490_(-2), forward.m_82490_(-2)};
        for (int i = 0; i < candidates.length; i++) { var spot = BlockPos.m_274446_(center.m_82549_(candidates[Math.floorMod(offset + i, candidates.length)]));
            if (level.m_46805_(spot) && Director.canStand(level, spot)) { var route = cat.m_21573_().m_7864_(spot, 0); if (route != null && route.m_77403_()) return Vec3.m_82539_(spot); } } return null;
    }

    private static Vec3 behindPlayer(final GuestEntity cat, final Player player) {
        if (!(cat.m_9236_() instanceof ServerLevel level)) return null;
        // Looking straight up or down gives no horizontal back, so null.
        var back = player.m_20154_().m_82542_(1, 0, 1).m_82541_().m_82490_(-1); if (back.m_82556_() < 0.1) return null;
        var side = new Vec3(-back.f_82481_, 0, back.f_82479_);
        // Tries 4, then 6 blocks behind the player. At each distance it tries centre, then the
        // sides, and the same level, then up, then down.
        for (int distance : new int[]{4, 6})
            for (int shift : new int[]{0, -1, 1}) for (int rise : new int[]{0, 1, -1}) {
                var spot = BlockPos.m_274446_(player.m_20182_().m_82549_(back.m_82490_(distance)).m_82549_(side.m_82490_(shift)).m_82520_(0, rise, 0));
                if (!level.m_46805_(spot) || !level.m_6857_().m_61937_(spot) || !Director.canStand(level, spot)
                    || WalkNodeEvaluator.m_77604_(level, spot.m_122032_()) != net.minecraft.world.level.pathfinder.BlockPathTypes.WALKABLE) continue;
                var feet = Vec3.m_82539_(spot); var shape = cat.m_6095_().m_20680_().m_20393_(feet);
                // Keeps over about 3.46 blocks from the player and 2 from the guest. No entity may
                // be within 0.5 of the box.
                if (feet.m_82557_(player.m_20182_()) < 12 || feet.m_82557_(cat.m_20182_()) < 4 || !level.m_45756_(cat, shape) || !level.m_45933_(cat, shape.m_82400_(0.5)).isEmpty()) continue;
                var floor = level.m_8055_(spot.m_7495_()); if (floor.m_60713_(net.minecraft.world.level.block.Blocks.f_50450_) || floor.m_60713_(net.minecraft.world.level.block.Blocks.f_50683_) || floor.m_60713_(net.minecraft.world.level.block.Blocks.f_50684_)) continue;
                return feet;
            } return null;
    }
}
