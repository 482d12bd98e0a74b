/*
 * Handles a player perched where the guest cannot path. tick samples every 5 ticks, and after 80
 * ticks of stand-off with a free push direction it warns, then waits 32 ticks. If the same player
 * is still perched, it shoves them horizontally and blocks another try for 240 game ticks. waiting
 * tracks stand-off time, warningAt the guest tick of the shove, target the warned player and
 * readyAt the end of the cooldown.
 */
package ru.tordeno.hattedguest;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class GuestHighGround {
    private int waiting, warningAt; private long readyAt; private UUID target;

    /**
     * readyAt is kept, so a reset does not lift the cooldown.
     */
    public void reset() { waiting = warningAt = 0; target = null; }

    public static boolean visible(final GuestEntity cat, final Player player) {
        if (cat.m_142582_(player)) return true;
        // Failing plain sight, a player at least 2 blocks higher and within 20 blocks (400
        // squared) still counts as visible if a block ray from the guest's eyes reaches their feet
        // plus 0.35 or 0.9 unblocked.
        if (player.m_20186_() - cat.m_20186_() < 2.0 || cat.m_20280_(player) > 400) return false;
        // For players standing above, also try sight lines to their feet and waist.
        for (double h : new double[]{0.35, 0.9}) {
            var hit = cat.m_9236_().m_45547_(new ClipContext(cat.m_146892_(), player.m_20182_().m_82520_(0, h, 0), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, cat));
            if (hit.m_6662_() == HitResult.Type.MISS) return true;
        } return false;
    }

    // True while the player is perched out of reach and the current path cannot get up to them.
    private boolean ledge(final GuestEntity cat, final Player player) {
        double height = player.m_20186_() - cat.m_20186_();
        // Needs a living player who is not in creative, not spectating and not riding, 2.2 to 10
        // blocks above, within 8 blocks horizontally and visible.
        if (!player.m_6084_() || player.m_7500_() || player.m_5833_() || player.m_20159_() || height < 2.2 || height > 10
            || cat.m_20182_().m_82546_(player.m_20182_()).m_165925_() > 64 || !visible(cat, player)) return false;
        var route = cat.m_21573_().m_26570_();
        // A missing path, one that cannot reach, or one that ends more than a block below the
        // player's block Y all count as stuck.
        return route == null || !route.m_77403_() || route.m_77395_() == null || route.m_77395_().f_77272_ < player.m_146904_() - 1;
    }

    public boolean tick(final GuestEntity cat, final Player visible) {
        if (warningAt > 0) {
            // While warning, the guest holds still and keeps only its vertical speed; losing the
            // warned player ends the warning.
            if (visible != null && visible.m_20148_().equals(target) && ledge(cat, visible)) {
                cat.m_21573_().m_26573_(); cat.m_20334_(0, cat.m_20184_().f_82480_, 0);
                if (cat.f_19797_ >= warningAt) {
                    var shove = shoveDirection(cat, visible);
                    if (shove != null && visible instanceof ServerPlayer player) {
                        // Pushes at 0.95 per tick plus 0.08 upward; hurtMarked and the motion
                        // packet make the client apply it.
                        player.m_20256_(shove.m_82490_(0.95).m_82520_(0, 0.08, 0)); player.f_19864_ = true;
                        player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
                        if (!cat.m_20067_()) Director.sound(player, cat.m_20183_(), HattedGuest.STING.get(), 0.65f, 0.8f);
                    }
                    readyAt = cat.m_9236_().m_46467_() + 240; reset(); cat.homeAction(0); cat.teleportGrace();
                }
                return true;
            } reset(); cat.homeAction(0); return false;
        }
        if (cat.f_19797_ % 5 != 0) return false;
        // Any failed check resets waiting, so 80 means 16 passing samples in a row.
        if (visible == null || !ledge(cat, visible) || cat.m_9236_().m_46467_() < readyAt) { waiting = 0; return false; }
        waiting += 5;
        if (waiting < 80 || shoveDirection(cat, visible) == null) return false;
        warningAt = cat.f_19797_ + 32; target = visible.m_20148_(); cat.homeAction(4);
        if (!cat.m_20067_() && visible instanceof ServerPlayer player) Director.sound(player, cat.m_20183_(), HattedGuest.EXHALE.get(), 0.85f, 0.65f);
        return true;
    }

    private Vec3 shoveDirection(final GuestEntity cat, final Player player) {
        // Tries the direction from the player toward the guest, then its two right-angle turns,
        // then its reverse. A candidate passes only if the player's box, moved 0.3, 0.6 and 0.9
        // blocks, stays inside the world border without collisions; if none passes, it returns
        // null.
        var side = cat.m_20182_().m_82546_(player.m_20182_()).m_82542_(1, 0, 1).m_82541_();
        if (side.m_82556_() < 0.1) side = player.m_20154_().m_82542_(1, 0, 1).m_82541_();
        if (side.m_82556_() < 0.1) side = new Vec3(0, 0, 1);
        for (var to : new Vec3[]{side, new Vec3(-side.f_82481_, 0, side.f_82479_), new Vec3(side.f_82481_, 0, -side.f_82479_), side.m_82490_(-1)}) {
            boolean clear = true;
            for (double depth : new double[]{0.3, 0.6, 0.9}) {
                var at = player.m_20182_().m_82549_(to.m_82490_(depth));
                if (!cat.m_9236_().m_6857_().m_61937_(BlockPos.m_274446_(at)) || !cat.m_9236_().m_45756_(player, player.m_20191_().m_82383_(to.m_82490_(depth)))) { clear = false; break; }
            }
            if (clear) return to;
        } return null;
    }
}
