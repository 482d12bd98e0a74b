/*
 * Stages a scripted visit at a nearby window or door. begin picks a fitting spot, spawns a guest
 * outside it and writes the scene into the tag it is given. frame, called with that same tag,
 * moves the scene on once per game tick, timed by the ticks since startedAt. A window scene breaks
 * the glass at 60 ticks and ends at 140; a door scene knocks at 30 and 60, opens the door at 90,
 * walks the guest in and then starts a hunt. A changed block, a lost guest or a far-off player
 * ends the scene through finish.
 */
package ru.tordeno.hattedguest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

public final class HomeIntrusionScene {
    /**
     * Only these two event keys are staged here, and begin tells window from door by the same
     * strings.
     */
    public static boolean handles(String event) {
        return event.equals("window_reach") || event.equals("door_entry");
    }

    public static boolean begin(ServerPlayer player, CompoundTag data, String event) {
        boolean window = event.equals("window_reach");
        // Refuses when a guest already exists or when the config switch for this kind is off; door
        // scenes need both the door and the chase switches.
        if (Director.hasGuest(player) || window && !GuestConfig.GLASS.get()
                || !window && (!GuestConfig.DOORS.get() || !GuestConfig.CHASES.get())) {
            return false;
        }
        ServerLevel level = player.m_284548_();
        List<BlockPos> positions = new ArrayList<>();
        // Scans the box from 8 blocks around, 2 below and 3 above the player's block, keeping
        // loaded positions that count as the wanted feature; each position is copied because the
        // iterator reuses one mutable position.
        for (BlockPos pos : BlockPos.m_121940_(
                player.m_20183_().m_7918_(-8, -2, -8),
                player.m_20183_().m_7918_(8, 3, 8))) {
            if (level.m_46805_(pos) && Director.isFeature(level.m_8055_(pos),
                    window ? "window" : "door")) {
                positions.add(pos.m_7949_());
            }
        }
        // Tries the nearest first by squared distance, and only the closest 12.
        positions.sort(Comparator.comparingDouble(pos -> pos.m_203193_(player.m_20182_())));
        for (BlockPos feature : positions.stream().limit(12).toList()) {
            BlockState state = level.m_8055_(feature);
            // Skip flooded features, and doors that are already open or powered
            if (!state.m_60819_().m_76178_()
                    || !window && (state.m_61143_(DoorBlock.f_52727_) || state.m_61143_(DoorBlock.f_52729_))) {
                continue;
            }
            Direction inside;
            // This vector runs from the feature's centre to the player, so inside is the side the
            // player stands on.
            Vec3 toFeature = player.m_20182_().m_82546_(Vec3.m_82512_(feature));
            if (window) {
                // For windows the larger horizontal offset decides: a player 3 east and 1 north
                // gives x 3 against z -1, so inside is EAST.
                inside = Math.abs(toFeature.f_82479_) > Math.abs(toFeature.f_82481_)
                        ? toFeature.f_82479_ > 0 ? Direction.EAST : Direction.WEST
                        : toFeature.f_82481_ > 0 ? Direction.SOUTH : Direction.NORTH;
            } else {
                // Doors start from their facing and flip it when the player is behind it, which
                // shows as a negative dot product.
                inside = state.m_61143_(DoorBlock.f_52726_);
                if (toFeature.m_82526_(Vec3.m_82528_(inside.m_122436_())) < 0) {
                    inside = inside.m_122424_();
                }
            }
            // A window's floor is the block under it, and the player's feet must be within 0.7 of
            // that floor's height.
            BlockPos floor = window ? feature.m_7495_() : feature;
            if (Math.abs(player.m_20186_() - floor.m_123342_()) > 0.7) {
                continue;
            }
            // The guest stands one block outside and aims two blocks in. That destination must be
            // loaded, inside the world border, on a sturdy top face, dry and clear for the crawl
            // size. For windows the block just inside must also have no collision.
            BlockPos outside = floor.m_121945_(inside.m_122424_());
            BlockPos destination = floor.m_5484_(inside, 2);
            if (Director.canStand(level, outside) && level.m_46805_(destination)
                    && level.m_6857_().m_61937_(destination)
                    && level.m_8055_(destination.m_7495_()).m_60783_(level, destination.m_7495_(), Direction.UP)
                    && level.m_6425_(destination).m_76178_()
                    && level.m_45772_(GuestEntity.CRAWL_SIZE.m_20393_(Vec3.m_82539_(destination)))
                    && (!window || level.m_8055_(feature.m_121945_(inside))
                    .m_60812_(level, feature.m_121945_(inside)).m_83281_())
                    && Director.spawn(player, outside, window ? GuestEntity.WINDOW_HAND : GuestEntity.ENTRY)) {
                // The guest is looked up again after spawning, and a missing guest aborts the
                // scene.
                GuestEntity guest = StoryEvents.guest(player);
                if (guest == null) {
                    return false;
                }
                // The window will be broken later, so mob griefing is checked now, and the new
                // guest is removed if griefing is refused.
                if (window && !ForgeEventFactory.getMobGriefingEvent(level, guest)) {
                    guest.m_146870_();
                    return false;
                }
                Vec3 face = Vec3.m_82528_(inside.m_122436_());
                // Window guests sit 0.08 of a block toward the inside. Yaw is atan2(-x, z) of the
                // facing: EAST (1,0,0) gives -90 degrees, set on the body and the head alike.
                Vec3 stand = Vec3.m_82539_(outside).m_82549_(face.m_82490_(window ? 0.08 : 0));
                float yaw = (float) Math.toDegrees(Math.atan2(-face.f_82479_, face.f_82481_));
                guest.m_7678_(stand.f_82479_, stand.f_82480_, stand.f_82481_, yaw, 0);
                guest.m_5616_(yaw);
                guest.f_20883_ = yaw;
                // Positions are stored as packed longs and the state as its id so that later edits
                // show. lastFrame starts at -1 so the first frame runs.
                data.m_128379_("window", window);
                data.m_128356_("feature", feature.m_121878_());
                data.m_128405_("originalState", Block.m_49956_(state));
                data.m_128405_("inside", inside.m_122411_());
                data.m_128356_("destination", destination.m_121878_());
                data.m_128362_("actor", guest.m_20148_());
                data.m_128356_("startedAt", level.m_46467_());
                data.m_128356_("lastFrame", -1L);
                // Sets homeAgainAt to 600 past the current age.
                Director.data(player).m_128405_("homeAgainAt", Director.data(player).m_128451_("age") + 600);
                Director.sound(player, feature, window ? HattedGuest.SCRATCH.get() : HattedGuest.KNOCK.get(),
                        0.85F, 0.85F);
                return true;
            }
        }
        return false;
    }

    public static void frame(ServerPlayer player, CompoundTag data) {
        ServerLevel level = player.m_284548_();
        long time = level.m_46467_();
        // Stops the scene from advancing twice in one game tick.
        if (data.m_128454_("lastFrame") == time) {
            return;
        }
        data.m_128356_("lastFrame", time);
        int elapsed = (int) (time - data.m_128454_("startedAt"));
        // The guest is found by its stored UUID; a missing, unloaded or dead guest ends the scene.
        Entity entity = data.m_128403_("actor") ? level.m_8791_(data.m_128342_("actor")) : null;
        if (!(entity instanceof GuestEntity guest) || !guest.m_6084_()) {
            finish(player);
            return;
        }
        // Once the guest is hunting, the story is cancelled instead of finished.
        if (guest.hunting()) {
            StoryEvents.cancel(player);
            return;
        }
        BlockPos feature = BlockPos.m_122022_(data.m_128454_("feature"));
        // Ends if any co-op player is more than 24 blocks (576 squared) from the feature, or if
        // its chunk unloads.
        if (CoopStory.players(player).stream().anyMatch(other -> other.m_20238_(Vec3.m_82512_(feature)) > 576)
                || !level.m_46805_(feature)) {
            finish(player);
            return;
        }
        if (data.m_128471_("window")) {
            if (!data.m_128471_("broken")) {
                BlockState state = level.m_8055_(feature);
                // Any change to the exact window state, or glass being switched off, ends the
                // scene before the break.
                if (!GuestConfig.GLASS.get() || Block.m_49956_(state) != data.m_128451_("originalState")) {
                    finish(player);
                    return;
                }
                if (elapsed >= 60) {
                    // Breaking needs griefing allowed, the destroy event not cancelled and the
                    // destroy to succeed with no drops; the broken flag keeps it from repeating.
                    if (!ForgeEventFactory.getMobGriefingEvent(level, guest)
                            || !ForgeEventFactory.onEntityDestroyBlock(guest, feature, state)
                            || !level.m_46953_(feature, false, guest)) {
                        finish(player);
                        return;
                    }
                    data.m_128379_("broken", true);
                    guest.homeAction(1);
                    Director.sound(player, feature, HattedGuest.EXHALE.get(), 0.6F, 0.8F);
                }
            } else if (!level.m_8055_(feature).m_60812_(level, feature).m_83281_()) {
                // Once the glass is broken, anything solid filling the gap ends the scene.
                finish(player);
                return;
            }
            // Window scenes last 140 ticks in all.
            if (elapsed >= 140) {
                finish(player);
            }
            return;
        }
        BlockState state = level.m_8055_(feature);
        // Compares the block type rather than the full state, because opening the door changes the
        // state.
        if (!GuestConfig.DOORS.get() || !GuestConfig.CHASES.get()
                || !Director.isFeature(state, "door")
                || state.m_60734_() != Block.m_49803_(data.m_128451_("originalState")).m_60734_()
                || state.m_61143_(DoorBlock.f_52729_)) {
            finish(player);
            return;
        }
        // The second and third knocks play once each, at a lower pitch each time.
        if (elapsed >= 30 && !data.m_128471_("knock2")) {
            data.m_128379_("knock2", true);
            Director.sound(player, feature, HattedGuest.KNOCK.get(), 0.8F, 0.78F);
        }
        if (elapsed >= 60 && !data.m_128471_("knock3")) {
            data.m_128379_("knock3", true);
            Director.sound(player, feature, HattedGuest.KNOCK.get(), 0.8F, 0.7F);
        }
        // Nothing more happens before 90 ticks.
        if (elapsed < 90) {
            return;
        }
        if (!data.m_128471_("opened")) {
            ((DoorBlock) state.m_60734_()).m_153165_(guest, level, state, feature, true);
            // After the guest opens it, later frames end the scene if the door is shut before the
            // crossing.
            data.m_128379_("opened", true);
            guest.homeAction(2);
            Director.sound(player, feature, HattedGuest.BREATH.get(), 0.5F, 0.85F);
        } else if (!state.m_61143_(DoorBlock.f_52727_) && !data.m_128441_("crossedAt")) {
            finish(player);
            return;
        }
        // Crossing needs the guest more than 0.86 blocks past the door's centre toward inside and
        // within 1.5 blocks (2.25 squared) of the destination. Until then the path is renewed
        // every 10 ticks.
        Vec3 target = Vec3.m_82539_(BlockPos.m_122022_(data.m_128454_("destination")));
        Vec3 crossing = Vec3.m_82528_(Direction.m_122376_(data.m_128451_("inside")).m_122436_());
        boolean visibleCrossing = guest.m_20182_().m_82546_(Vec3.m_82512_(feature)).m_82526_(crossing) > 0.86;
        if (!data.m_128441_("crossedAt")) {
            if (visibleCrossing && guest.m_20182_().m_82557_(target) < 2.25) {
                guest.m_21573_().m_26573_();
                guest.homeAction(3);
                data.m_128356_("crossedAt", time);
            } else if (elapsed % 10 == 0) {
                // The path must end on the destination itself (accuracy 0): one that stops a block
                // short leaves the guest too close to the door to count as crossed.
                guest.m_21573_().m_26536_(guest.m_21573_().m_7864_(BlockPos.m_274446_(target), 0), 0.38);
            }
        } else {
            // After crossing, the guest watches the player for 35 ticks; then the scene is
            // cancelled and a hunt begins with wait at 100.
            guest.m_21563_().m_24960_(player, 15, 15);
            if (time - data.m_128454_("crossedAt") >= 35) {
                StoryEvents.cancel(player);
                Director.data(player).m_128405_("wait", 100);
                Director.sound(player, guest.m_20183_(), HattedGuest.GIGGLE.get(), 0.7F, 0.75F);
                guest.beginHunt(player);
                return;
            }
        }
        // A door scene that has not reached the hunt by 300 ticks ends.
        if (elapsed >= 300) {
            finish(player);
        }
    }

    /**
     * Every non-hunt end of a scene comes here, clearing the guests and setting wait to 85.
     */
    private static void finish(ServerPlayer player) {
        Director.clearGuests(player);
        Director.data(player).m_128405_("wait", 85);
    }
}
