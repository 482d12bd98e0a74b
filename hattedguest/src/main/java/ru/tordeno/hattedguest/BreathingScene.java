/*
 * Runs a timed scare in which a breathing sound and then an exhale play behind one listener, after
 * which a guest may appear. begin writes the starting state into a shared tag. frame is then
 * called every tick and moves a stage counter from 0 to 5, using breathNext as the due tick and
 * breathEnd as a hard deadline. Stages 1 and 3 wait until the sound runs out or any player looks
 * at where it came from, then call stop. finish clears guests and sets the story wait.
 */
package ru.tordeno.hattedguest;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public final class BreathingScene {
    /** Starts the breathing queue with the given player as the listener. */
    public static void begin(ServerPlayer player, CompoundTag data) {
        data.m_128362_("listener", player.m_20148_());
        data.m_128405_("breathStage", 0);
        // Timing example: begin at tick 1000 with nobody looking gives the breath at 1020 and the
        // exhale at 1195. The spawn comes at 1325 and finish at 1405, all before the deadline of
        // 1480.
        data.m_128356_("breathNext", player.m_9236_().m_46467_() + 20L);
        data.m_128356_("breathEnd", player.m_9236_().m_46467_() + 480L);
    }

    /** Immediately stops both breathing sounds for everyone in the story. */
    public static void stop(ServerPlayer anchor) {
        // Sends the stop for both sound ids in the hostile category to every audience member, not
        // only the listener.
        for (ServerPlayer member : CoopStory.audience(anchor)) {
            member.f_8906_.m_9829_(new ClientboundStopSoundPacket(HattedGuest.BREATH.getId(), SoundSource.HOSTILE));
            member.f_8906_.m_9829_(new ClientboundStopSoundPacket(HattedGuest.EXHALE.getId(), SoundSource.HOSTILE));
        }
    }

    /**
     * Resolves the stored listener UUID to a current story player. If the key is missing or that
     * player is not among them, the anchor is used instead.
     */
    private static ServerPlayer listener(ServerPlayer anchor, CompoundTag data) {
        return CoopStory.players(anchor).stream()
                .filter(player -> data.m_128403_("listener") && player.m_20148_().equals(data.m_128342_("listener")))
                .findFirst().orElse(anchor);
    }

    private static void sound(ServerPlayer anchor, CompoundTag data, boolean exhale) {
        ServerPlayer listener = listener(anchor, data);
        // Horizontal facing direction; the sound is placed behind the listener.
        Vec3 look = listener.m_20154_().m_82542_(1.0, 0.0, 1.0);
        // A near-vertical look leaves almost no horizontal part (squared length under 0.01), so a
        // fixed +Z direction replaces normalizing a near-zero vector.
        Vec3 direction = look.m_82556_() < 0.01 ? new Vec3(0, 0, 1) : look.m_82541_();
        // The source is the listener's eye position moved back 3.5 blocks for the breath or 2.5
        // for the exhale, then taken as a block. Its packed form is stored so frame can test
        // whether players look at it.
        BlockPos source = BlockPos.m_274446_(listener.m_146892_().m_82546_(direction.m_82490_(exhale ? 2.5 : 3.5)));
        data.m_128356_("breathSource", source.m_121878_());
        Director.sound(anchor, source, exhale ? HattedGuest.EXHALE.get() : HattedGuest.BREATH.get(),
                exhale ? 0.65F : 0.75F, 1.0F);
        // Stage 1 or 3 now waits for the sound to lapse: 140 ticks after the breath, 80 after the
        // exhale.
        data.m_128405_("breathStage", exhale ? 3 : 1);
        data.m_128356_("breathNext", anchor.m_9236_().m_46467_() + (exhale ? 80 : 140));
    }

    public static void frame(ServerPlayer anchor, CompoundTag data) {
        long now = anchor.m_9236_().m_46467_();
        // breathFrame makes any further call within the same game tick return without doing
        // anything.
        if (data.m_128441_("breathFrame") && data.m_128454_("breathFrame") == now) {
            return;
        }
        data.m_128356_("breathFrame", now);
        // The scene ends at once on reaching breathEnd, or if any story player is not eligible or
        // is more than 40 blocks from origin (1600 is 40 squared).
        if (CoopStory.players(anchor).stream().anyMatch(player -> !Director.eligible(player)
                || player.m_20238_(Vec3.m_82512_(BlockPos.m_122022_(data.m_128454_("origin")))) > 1600.0)
                || now >= data.m_128454_("breathEnd")) {
            finish(anchor);
            return;
        }
        int stage = data.m_128451_("breathStage");
        long due = data.m_128454_("breathNext");
        if (stage == 0 && now >= due) {
            sound(anchor, data, false);
            return;
        }
        if (stage == 2 && now >= due) {
            sound(anchor, data, true);
            return;
        }
        if (stage == 1 || stage == 3) {
            // A player looking toward the stored sound source ends the current sound early.
            Vec3 source = Vec3.m_82512_(BlockPos.m_122022_(data.m_128454_("breathSource")));
            ServerPlayer facing = null;
            for (ServerPlayer player : CoopStory.players(anchor)) {
                Vec3 toSource = source.m_82546_(player.m_146892_());
                // A player counts only if they are within 10 blocks of the source but farther than
                // 0.2 blocks, and their look vector is within about 26 degrees of it (dot product
                // above 0.9).
                if (toSource.m_82556_() < 100.0 && toSource.m_82556_() > 0.04
                        && player.m_20154_().m_82526_(toSource.m_82541_()) > 0.9) {
                    facing = player;
                    break;
                }
            }
            if (facing != null || now >= due) {
                stop(anchor);
                if (facing != null) {
                    // The player who looked becomes the listener, so the next sound is placed
                    // behind them.
                    data.m_128362_("listener", facing.m_20148_());
                }
                data.m_128405_("breathStage", stage + 1);
                // From stage 1 the exhale follows 35 ticks later; from stage 3 the spawn step
                // follows 50 ticks later.
                data.m_128356_("breathNext", now + (stage == 1 ? 35 : 50));
            }
            return;
        }
        if (stage == 4 && now >= due) {
            ServerPlayer listener = listener(anchor, data);
            // A guest is added only if a spot 5 to 8 blocks from the listener was found and no
            // guest exists yet. Stage 5 follows either way and finishes 80 ticks later.
            BlockPos target = Director.away(listener, false, 5, 8);
            if (target != null && !Director.hasGuest(anchor)) {
                Director.spawn(anchor, target, GuestEntity.WATCH);
            }
            data.m_128405_("breathStage", 5);
            data.m_128356_("breathNext", now + 80L);
        } else if (stage == 5 && now >= due) {
            finish(anchor);
        }
    }

    public static void finish(ServerPlayer anchor) {
        Director.clearGuests(anchor);
        // Overwrites the story wait with 90, replacing any larger value.
        Director.data(anchor).m_128405_("wait", 90);
    }
}
