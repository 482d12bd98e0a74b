/*
 * Runs two short staged scenes, "curtain_call" and "footstep_echo", whose state lives in the scene
 * CompoundTag. begin stores the anchor player's UUID, start time and position. frame is then
 * called by any driving player but does its work at most once per game tick, and it advances the
 * scene until finish clears the guests and sets the player's "wait" to 85. In "curtain_call" a
 * nearby player sets off a hunt; in "footstep_echo" footsteps trail the walking player and the
 * guest appears once they stand still.
 */
package ru.tordeno.hattedguest;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class EncoreScene {
    public static boolean handles(String scene) { return scene.equals("curtain_call") || scene.equals("footstep_echo"); }

    /**
     * Fails if the player already has a guest, or if the "curtain_call" spawn fails, and then
     * leaves the tag untouched. lastFrame starts at -1 so that even the first frame runs.
     */
    public static boolean begin(final ServerPlayer player, final CompoundTag scene, final String key) {
        if (Director.hasGuest(player)) return false;
        if (key.equals("curtain_call")) {
            var start = Director.away(player, false, 7, 11);
            if (!Director.spawn(player, start, GuestEntity.STAGED)) return false;
            StoryEvents.guest(player).homeAction(5);
        }
        scene.m_128362_("anchor", player.m_20148_());
        scene.m_128356_("startedAt", player.m_9236_().m_46467_());
        scene.m_128356_("lastFrame", -1L);
        scene.m_128347_("x", player.m_20185_()); scene.m_128347_("y", player.m_20186_()); scene.m_128347_("z", player.m_20189_());
        Director.data(player).m_128405_("encoreAgainAt", Director.data(player).m_128451_("age") + 240);
        return true;
    }

    public static void frame(final ServerPlayer driver, final CompoundTag scene) {
        long now = driver.m_9236_().m_46467_();
        // Several players may drive the same scene; run it once per game tick.
        if (scene.m_128454_("lastFrame") == now) return; scene.m_128356_("lastFrame", now);
        if (!scene.m_128403_("anchor")) { finish(driver); return; }
        if (!(driver.m_284548_().m_46003_(scene.m_128342_("anchor")) instanceof ServerPlayer player) || !Director.eligible(player)) { finish(driver); return; }
        // The scene key comes from the anchor player's data, not from the scene tag.
        int age = (int) (now - scene.m_128454_("startedAt")); String key = Director.data(player).m_128461_("scene");
        GuestEntity cat = StoryEvents.guest(player);
        if (key.equals("curtain_call")) {
            if (cat == null) { finish(player); return; }
            if (age == 30 && !cat.m_20067_()) Director.sound(player, cat.m_20183_(), HattedGuest.GIGGLE.get(), 0.55f, 0.72f);
            // 12.25 is a squared distance: a co-op player must be within 3.5 blocks and in the
            // guest's line of sight.
            final GuestEntity invitation = cat; boolean reachable = CoopStory.players(player).stream().anyMatch(p -> invitation.m_20280_(p) < 12.25 && invitation.m_142582_(p));
            // A hunt cancels the story event and sets wait to 100, then returns without finish, so
            // the guest is not cleared.
            if (age > 35 && reachable && GuestConfig.CHASES.get()) {
                StoryEvents.cancel(player); Director.data(player).m_128405_("wait", 100); cat.beginHunt(player); cat.teleportGrace(); return;
            }
            if (age > 220) finish(player);
            return;
        }
        Vec3 previous = new Vec3(scene.m_128459_("x"), scene.m_128459_("y"), scene.m_128459_("z"));
        // 0.0016 is a squared horizontal distance, so moving more than 0.04 blocks since the last
        // frame counts as walking.
        boolean walking = player.m_20182_().m_82546_(previous).m_165925_() > 0.0016; scene.m_128347_("x", player.m_20185_()); scene.m_128347_("y", player.m_20186_()); scene.m_128347_("z", player.m_20189_());
        if (!scene.m_128441_("appearedAt")) {
            // stoppedAt is set only on the first still frame after some movement, so a player who
            // never moves never makes the guest appear.
            if (walking) { scene.m_128379_("moved", true); scene.m_128473_("stoppedAt"); }
            else if (scene.m_128471_("moved") && !scene.m_128441_("stoppedAt")) scene.m_128356_("stoppedAt", now);
            // Footsteps play only on frames whose age is a multiple of 14, such as 14, 28 or 42.
            if (age % 14 == 0 && walking) step(player, 0.42f);
            if (scene.m_128441_("stoppedAt") && age > 50) {
                // Louder steps play after 12 and 26 idle ticks, and the guest spawns at 40;
                // nothing here runs before age 51.
                long idle = now - scene.m_128454_("stoppedAt"); if (idle == 12 || idle == 26) step(player, 0.7f);
                if (idle >= 40) {
                    var outside = Director.away(player, true, 4, 7); if (!Director.spawn(player, outside, GuestEntity.STAGED)) { finish(player); return; }
                    cat = StoryEvents.guest(player); cat.homeAction(6); scene.m_128356_("appearedAt", now); Director.sound(player, outside, HattedGuest.EXHALE.get(), 0.65f, 0.8f);
                }
            }
            if (age >= 280) finish(player); return;
        }
        if (cat == null) { finish(player); return; }
        // The guest leaves once someone has looked straight at it for long enough.
        final GuestEntity actor = cat; boolean observed = CoopStory.players(player).stream().anyMatch(p -> {
            var to = actor.m_146892_().m_82546_(p.m_146892_()); return p.m_142582_(actor) && p.m_20154_().m_82526_(to.m_82541_()) > 0.92;
        });
        // seen counts consecutive observed frames and falls to 0 on any frame without a look.
        scene.m_128405_("seen", observed ? scene.m_128451_("seen") + 1 : 0);
        if (scene.m_128451_("seen") >= 16 || now - scene.m_128454_("appearedAt") >= 120) finish(player);
    }

    /**
     * Uses the look vector with its vertical part dropped, so the sound plays 3 blocks behind the
     * player.
     */
    private static void step(final ServerPlayer player, final float volume) { var back = player.m_20154_().m_82542_(1, 0, 1).m_82541_().m_82490_(-3); Director.sound(player, BlockPos.m_274446_(player.m_20182_().m_82549_(back)), HattedGuest.FOOTSTEP.get(), volume, 0.8f); }

    private static void finish(final ServerPlayer player) { Director.clearGuests(player); Director.data(player).m_128405_("wait", 85); }
}
