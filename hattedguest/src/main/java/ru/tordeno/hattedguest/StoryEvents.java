/*
 * Runs the guest's timed story scenes for a player, keeping all state in the compound from
 * Director.data: the scene name under "scene", its working values under "sceneData", and cue
 * suppression under "hintUntil". start checks that a scene may begin and prepares a scene compound
 * for the event, and only then claims the scene name. tick advances a per-scene counter and drives
 * each scene toward close, win or fail, while frame checks each player's movement during statues
 * freezes. EncoreScene, HomeIntrusionScene and BreathingScene run their own events. cancel, close,
 * win and fail end scenes and set the "wait" delay, and the event handlers interrupt or reset
 * stories on logout, death and login.
 */
package ru.tordeno.hattedguest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Starts and runs the guest's story scenes. */
public final class StoryEvents {
    /**
     * Counted in level time, not in scene ticks: freezeGraceUntil is the level time plus this, and
     * frame compares it against the level time.
     */
    private static final int STOP_GRACE_TICKS = 12;
    /**
     * start refuses any name outside this set, and tick and frame cancel a stored scene whose name
     * is not in it. hide_seek and statues also serve as finale trials.
     */
    public static final Set<String> EVENTS = Set.of("invitation", "footsteps", "corner",
            "gift", "hide_seek", "statues", "finale", "breathing", "window_reach",
            "door_entry", "curtain_call", "footstep_echo");

    /**
     * cancel removes the "scene" key, after which this reports no scene.
     */
    public static boolean active(ServerPlayer player) {
        return !Director.data(player).m_128461_("scene").isEmpty();
    }

    /**
     * tick, frame and freezeAnchor write their counters, flags and anchors into the compound this
     * returns.
     */
    public static CompoundTag scene(ServerPlayer player) {
        return Director.data(player).m_128469_("sceneData");
    }

    /**
     * Unlike cue, this always shows. It pushes hintUntil 60 level ticks ahead so cues stay hidden,
     * e.g. a message at time 1000 silences cues until time 1060.
     */
    public static void message(ServerPlayer player, String key, Object... args) {
        for (ServerPlayer recipient : CoopStory.audience(player))
            recipient.m_5661_(Component.m_237110_("story.hattedguest." + key, args), true);
        // Suppress cues while this message is on screen.
        Director.data(player).m_128356_("hintUntil", player.m_9236_().m_46467_() + 60L);
    }

    /**
     * Cues repeat every tick, but they never extend hintUntil, so a later message is not held back
     * by them. Statues clears hintUntil on each phase change so the new phase cue appears at once.
     */
    private static void cue(ServerPlayer player, String key, Object... args) {
        if (player.m_9236_().m_46467_() < Director.data(player).m_128454_("hintUntil")) return;
        for (ServerPlayer recipient : CoopStory.audience(player))
            recipient.m_5661_(Component.m_237110_("story.hattedguest." + key, args), true);
    }

    /**
     * Stops both the waltz and the chase track for every audience member; both were started in the
     * HOSTILE source.
     */
    private static void stopMusic(ServerPlayer player) {
        for (ServerPlayer recipient : CoopStory.audience(player)) {
            recipient.f_8906_.m_9829_(new ClientboundStopSoundPacket(
                    HattedGuest.WALTZ.getId(), SoundSource.HOSTILE));
            recipient.f_8906_.m_9829_(new ClientboundStopSoundPacket(
                    HattedGuest.CHASE.getId(), SoundSource.HOSTILE));
        }
    }

    /**
     * Ends the current scene without touching guests or the wait delay; fail handles those itself.
     */
    public static void cancel(ServerPlayer player) {
        // Must run before the scene key is removed below, since this check reads it.
        if (Director.data(player).m_128461_("scene").equals("breathing"))
            BreathingScene.stop(player);
        // Clear the action-bar hint for every participant.
        if (active(player) || Director.data(player).m_128441_("hintUntil"))
            for (ServerPlayer recipient : CoopStory.audience(player))
                recipient.m_5661_(Component.m_237119_(), true);
        // Once these keys are removed, active reports false and cue is no longer suppressed.
        Director.data(player).m_128473_("scene");
        Director.data(player).m_128473_("sceneData");
        Director.data(player).m_128473_("hintUntil");
        stopMusic(player);
    }

    // Co-op stories are interrupted; solo stories drop their guests and wait.
    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Co-op stories get CoopStory.interrupt with 30, and solo stories get their guests cleared
        // and a wait of 30.
        if (event.getEntity() instanceof ServerPlayer coopPlayer && CoopStory.enabled(coopPlayer))
            CoopStory.interrupt(coopPlayer, 30);
        else if (event.getEntity() instanceof ServerPlayer singlePlayer) {
            Director.clearGuests(singlePlayer);
            Director.data(singlePlayer).m_128405_("wait", 30);
        }
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        // Only co-op stories react to a death here, with a longer delay of 90 than the logout
        // delay of 30.
        if (event.getEntity() instanceof ServerPlayer player && CoopStory.enabled(player))
            CoopStory.interrupt(player, 90);
    }

    // Co-op players rejoin the shared story; a solo scene left running is dropped.
    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer coopPlayer && CoopStory.enabled(coopPlayer))
            CoopStory.join(coopPlayer);
        else if (event.getEntity() instanceof ServerPlayer solo && active(solo)) {
            Director.clearGuests(solo);
            Director.data(solo).m_128405_("wait", 30);
        }
    }

    /**
     * Returns false with no state changed when the name is unknown, the player is not eligible, a
     * scene is already running, or the co-op group is not together.
     */
    public static boolean start(ServerPlayer player, String event) {
        if (!EVENTS.contains(event) || !Director.eligible(player) || active(player) || !CoopStory.together(player))
            return false;
        // Fetched before the branches because the finale branch reads finalRound and sets
        // finaleBegun on it.
        CompoundTag data = Director.data(player);
        CompoundTag scene = new CompoundTag();
        // The packed origin is the centre of the 40-block ring that tick enforces.
        scene.m_128356_("origin", player.m_20183_().m_121878_());
        // Later code reads the variant as 0, 1 or anything else, e.g. a gift's trick or how an
        // invitation ends.
        scene.m_128405_("variant", player.m_217043_().m_188503_(3));

        // Each branch prepares its scene before the scene key is claimed, so a
        // failed setup leaves no half-built scene behind.
        if (EncoreScene.handles(event)) {
            if (!EncoreScene.begin(player, scene, event)) return false;
        } else if (HomeIntrusionScene.handles(event)) {
            if (!HomeIntrusionScene.begin(player, scene, event)) return false;
        } else if (event.equals("breathing")) {
            // Breathing is refused when a guest already exists, or when both m_46461_ and the
            // m_45527_ test at the player's feet hold.
            if (Director.hasGuest(player) || (player.m_284548_().m_46461_()
                    && player.m_284548_().m_45527_(player.m_20183_()))) return false;
            BreathingScene.begin(player, scene);
        } else if (event.equals("invitation")) {
            Optional<BlockPos> feature = Director.findFeature(player.m_284548_(),
                    player.m_20183_(), "door");
            // Refused if the door's f_52727_ property is already set, because tick watches that
            // same property to see the door being opened.
            if (feature.isEmpty() || player.m_9236_().m_8055_(feature.get()).m_61143_(DoorBlock.f_52727_)) return false;
            scene.m_128356_("feature", feature.get().m_121878_());
        } else if (event.equals("footsteps")) {
            // Searches up to four feature kinds and keeps only distinct positions, so a window and
            // a door at the same block count once.
            List<BlockPos> route = new ArrayList<>();
            for (String kind : List.of("window", "door", "stairs", "ladder"))
                Director.findFeature(player.m_284548_(), player.m_20183_(), kind)
                        .ifPresent(pos -> { if (!route.contains(pos)) route.add(pos); });
            // The footsteps need at least two distinct places to walk between.
            if (route.size() < 2) return false;
            // Stored as route0 to route(count-1) plus routeCount, which tick walks one entry every
            // four ticks.
            for (int i = 0; i < route.size(); i++) scene.m_128356_("route" + i, route.get(i).m_121878_());
            scene.m_128405_("routeCount", route.size());
        } else if (event.equals("corner")) {
            BlockPos pos = corner(player);
            if (pos == null) return false;
            scene.m_128356_("feature", pos.m_121878_());
            // The guest is spawned here, so a spawn failure still refuses the scene before the key
            // is claimed.
            if (!Director.spawn(player, pos, GuestEntity.DOOR)) return false;
        } else if (event.equals("gift")) {
            // The gift drops right away, using the variant as its trick; the scene itself only
            // waits for tick to close it.
            BlockPos feet = Director.away(player, false, 3, 6);
            if (feet == null) return false;
            giveWrappedGift(player, feet, scene.m_128451_("variant"));
        } else {
            // Covers hide_seek, statues, finale and any other listed name not caught above; the
            // guest is spawned 8 to 12 blocks away.
            BlockPos feet = Director.away(player, false, 8, 12);
            if (feet == null) return false;
            if (!Director.spawn(player, feet, GuestEntity.STAGED)) return false;
            // finalRound is capped at 2, so round 0 picks hide_seek, round 1 statues, and round 2
            // or higher stare.
            int finalRound = event.equals("finale") ? Math.min(2, data.m_128451_("finalRound")) : 0;
            scene.m_128359_("trial", event.equals("finale") ? List.of("hide_seek", "statues", "stare").get(finalRound) : event);
            scene.m_128405_("round", finalRound);
            if (event.equals("finale")) data.m_128379_("finaleBegun", true);
        }

        // Claiming the name last keeps active false for every refused start.
        data.m_128359_("scene", event);
        data.m_128365_("sceneData", scene);
        return true;
    }

    /** Finds a spot next to a loaded wall that is two blocks high. */
    private static BlockPos corner(ServerPlayer player) {
        for (int i = 0; i < 24; i++) {
            BlockPos feet = Director.away(player, false, 5, 11);
            if (feet == null) continue;
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockPos wall = feet.m_121945_(direction);
                if (player.m_284548_().m_46805_(wall)
                        && player.m_9236_().m_8055_(wall).m_60804_(player.m_9236_(), wall)
                        && player.m_9236_().m_8055_(wall.m_7494_()).m_60804_(player.m_9236_(), wall.m_7494_()))
                    return feet;
            }
        }
        return null;
    }

    /** Drops a wrapped gift tagged with its owner, the current story and a trick. */
    public static void giveWrappedGift(ServerPlayer player, BlockPos pos, int trick) {
        ItemStack gift = new ItemStack(HattedGuest.GIFT.get());
        CompoundTag tag = gift.m_41784_();
        // Runs before storyId is read on the next lines.
        StoryProgress.initialize(Director.data(player));
        tag.m_128362_("GuestOwner", player.m_20148_());
        tag.m_128362_("GuestStory", Director.data(player).m_128342_("storyId"));
        tag.m_128405_("Trick", trick);
        // The item is placed at the block's horizontal centre, 0.2 above its base.
        ItemEntity item = new ItemEntity(
                player.m_9236_(), pos.m_123341_() + 0.5, pos.m_123342_() + 0.2, pos.m_123343_() + 0.5, gift);
        // In co-op any participant may pick up the gift.
        if (!CoopStory.enabled(player)) item.m_266426_(player.m_20148_());
        item.m_32060_();
        item.m_146915_(true);
        player.m_284548_().m_7967_(item);
        Director.sound(player, pos, HattedGuest.GIGGLE.get(), 0.5f, 1.15f);
    }

    /** Opens a wrapped gift if it belongs to the player's current story. */
    public static boolean openGift(ServerPlayer player, ItemStack gift) {
        if (gift.m_41619_() || !gift.m_150930_(HattedGuest.GIFT.get())) return false;
        CompoundTag tag = gift.m_41783_();
        CompoundTag story = Director.data(player);
        if (tag == null || !tag.m_128403_("GuestOwner") || !tag.m_128403_("GuestStory")
                || !story.m_128403_("storyId")
                || (!CoopStory.enabled(player) && !player.m_20148_().equals(tag.m_128342_("GuestOwner")))
                || !story.m_128342_("storyId").equals(tag.m_128342_("GuestStory"))) {
            message(player, "gift_faded");
            return false;
        }
        if (!Director.eligible(player) || story.m_128471_("paused")
                || story.m_128471_("finished") || active(player) || Director.hasGuest(player)) {
            message(player, "gift_wait");
            return false;
        }
        int trick = tag.m_128451_("Trick");
        // One gift is used only after both checks pass.
        gift.m_41774_(1);
        if (trick == 0) {
            give(player, new ItemStack(Items.f_42406_, 3));
            message(player, "gift_kind");
            applause(player);
        } else if (trick == 1) {
            message(player, "gift_joke");
            Director.trigger(player, "behind");
            give(player, new ItemStack(Items.f_42516_));
        } else {
            message(player, "gift_game");
            // Statues starts only after story age 1800 and if start succeeds. Otherwise the gift
            // falls back to a sting and two items.
            if (story.m_128451_("age") >= 1800 && start(player, "statues"))
                StoryProgress.remember(story, "statues");
            else {
                Director.sound(player, player.m_20183_(), HattedGuest.STING.get(), 0.55f, 1.1f);
                give(player, new ItemStack(Items.f_42572_, 2));
            }
        }
        // Set on every successful opening, including after statues has started.
        story.m_128405_("wait", 75);
        return true;
    }

    /**
     * Falls back to m_36176_ when m_36054_ reports it could not add the stack.
     */
    private static void give(ServerPlayer player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    /**
     * Emits 18 particles spread around the player's position, one block up.
     */
    private static void applause(ServerPlayer player) {
        Director.sound(player, player.m_20183_(), HattedGuest.APPLAUSE.get(), 0.65f, 1f);
        player.m_284548_().m_8624_(player, ParticleTypes.f_123748_, false,
                player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 18, .6, .7, .6, .02);
    }

    /**
     * Looks for guests owned by this player's UUID within the player's box inflated by 80 blocks.
     * If several match, the first in the returned list is used, and null means none was found.
     */
    public static GuestEntity guest(ServerPlayer player) {
        return player.m_284548_().m_6443_(GuestEntity.class,
                        player.m_20191_().m_82400_(80), g -> g.belongsTo(player.m_20148_())).stream()
                .findFirst().orElse(null);
    }

    /**
     * Besides handing off to the three separate scene classes, this checks movement for one player
     * during a statues freeze. It acts at most once per freeze phase, because breached stays set
     * until the next phase change.
     */
    public static void frame(ServerPlayer player) {
        if (!active(player)) return;
        if (!EVENTS.contains(Director.data(player).m_128461_("scene"))) { cancel(player); return; }
        CompoundTag scene = scene(player);
        if (EncoreScene.handles(Director.data(player).m_128461_("scene"))) { EncoreScene.frame(player, scene); return; }
        if (HomeIntrusionScene.handles(Director.data(player).m_128461_("scene"))) {
            HomeIntrusionScene.frame(player, scene); return;
        }
        if (Director.data(player).m_128461_("scene").equals("breathing")) {
            BreathingScene.frame(player, scene); return;
        }
        if (!scene.m_128471_("frozen") || scene.m_128471_("breached")) return;
        // During the grace window the anchor keeps following the player, so momentum from the
        // dance phase is not counted.
        if (player.m_9236_().m_46467_() <= scene.m_128454_("freezeGraceUntil")) {
            freezeAnchor(player, scene);
            return;
        }
        // In co-op each player has an anchor under "anchor_" plus their UUID, while a solo
        // player's anchor lives in the scene itself.
        CompoundTag anchor = CoopStory.enabled(player)
                ? scene.m_128469_("anchor_" + player.m_20148_()) : scene;
        Vec3 frozen = new Vec3(anchor.m_128459_("freezeX"), anchor.m_128459_("freezeY"), anchor.m_128459_("freezeZ"));
        // A small tolerance so tiny position jitter does not count as moving.
        if (player.m_20182_().m_82557_(frozen) > .0484D) {
            scene.m_128379_("breached", true);
            scene.m_128405_("mistakes", scene.m_128451_("mistakes") + 1);
            message(player, "moved");
            Director.sound(player, player.m_20183_(), HattedGuest.STING.get(), 0.55f, 0.9f);
        }
    }

    /**
     * Co-op builds a fresh anchor for each player and stores it, while solo writes straight into
     * the scene.
     */
    private static void freezeAnchor(ServerPlayer player, CompoundTag scene) {
        CompoundTag anchor = CoopStory.enabled(player) ? new CompoundTag() : scene;
        anchor.m_128347_("freezeX", player.m_20185_());
        anchor.m_128347_("freezeY", player.m_20186_());
        anchor.m_128347_("freezeZ", player.m_20189_());
        if (CoopStory.enabled(player)) scene.m_128365_("anchor_" + player.m_20148_(), anchor);
    }

    /**
     * Advances the scene one step per call, with the first call seeing tick 1. EncoreScene,
     * HomeIntrusionScene and breathing return before the ring check below.
     */
    public static void tick(ServerPlayer player) {
        if (!active(player)) return;
        CompoundTag data = Director.data(player);
        CompoundTag scene = scene(player);
        String type = data.m_128461_("scene");
        if (!EVENTS.contains(type)) { cancel(player); return; }
        if (EncoreScene.handles(type)) { EncoreScene.frame(player, scene); return; }
        if (HomeIntrusionScene.handles(type)) { HomeIntrusionScene.frame(player, scene); return; }
        int tick = scene.m_128451_("tick") + 1;
        scene.m_128405_("tick", tick);
        if (type.equals("breathing")) {
            if (tick >= 24) BreathingScene.finish(player);
            return;
        }
        BlockPos origin = BlockPos.m_122022_(scene.m_128454_("origin"));
        // 1600 is 40 squared, so any participant more than 40 blocks from the origin block's
        // centre fails the scene.
        if (CoopStory.players(player).stream().anyMatch(other -> other.m_20238_(Vec3.m_82512_(origin)) > 1600.0)) {
            fail(player, "left_ring"); return;
        }
        if (type.equals("gift")) {
            if (tick >= 5) close(player);
            return;
        }
        if (type.equals("invitation")) {
            BlockPos door = BlockPos.m_122022_(scene.m_128454_("feature"));
            BlockState state = player.m_9236_().m_8055_(door);
            if (!Director.isFeature(state, "door")) { close(player); return; }
            // Knocks fall at ticks 1, 5 and 11 with slowly falling pitch, e.g. 1 - 11 * 0.009 =
            // 0.901 at tick 11.
            if (tick == 1 || tick == 5 || tick == 11)
                Director.sound(player, door, HattedGuest.KNOCK.get(), 0.9f, 1f - tick * 0.009f);
            if (state.m_61143_(DoorBlock.f_52727_)) {
                if (scene.m_128451_("variant") == 0) {
                    Director.sound(player, door, HattedGuest.GIGGLE.get(), 0.5f, 0.8f);
                    close(player);
                } else {
                    // The guest appears beside the opened door.
                    BlockPos spawn = Director.beside(player, door, true);
                    // cancel runs first, so the guest and the wait of 85 replace the scene. The
                    // local scene compound still supplies the variant on the next line.
                    cancel(player); Director.spawn(player, spawn, GuestEntity.DOOR); data.m_128405_("wait", 85);
                    if (scene.m_128451_("variant") == 2) giveWrappedGift(player, player.m_20183_(), 0);
                }
            } else if (tick >= 20) {
                Director.sound(player, door, HattedGuest.STEPS.get(), 0.65f, 0.8f);
                close(player);
            }
            return;
        }
        if (type.equals("footsteps")) {
            int count = scene.m_128451_("routeCount");
            // One step every four ticks: with routeCount 3, sounds play at ticks 1, 5 and 9, and
            // tick 13 gives step 3 and closes. Pitch rises by 0.08 per step.
            int step = (tick - 1) / 4;
            if (step >= count) close(player);
            else {
                if ((tick - 1) % 4 != 0) return;
                BlockPos pos = BlockPos.m_122022_(scene.m_128454_("route" + step));
                Director.sound(player, pos, HattedGuest.STEPS.get(), 0.8f, .8f + step * .08f);
                // Only variants other than 0 end with a guest beside the last step.
                if (step == count - 1 && scene.m_128451_("variant") != 0)
                    Director.spawn(player, Director.beside(player, pos, false), GuestEntity.DOOR);
            }
            return;
        }
        if (type.equals("corner")) {
            // If no new corner is found, the guest stays removed for the rest of the scene, which
            // closes at tick 19.
            if (tick == 5 || tick == 11) {
                // Move the guest to another corner.
                Director.removeGuests(player);
                BlockPos spawn = corner(player);
                if (spawn != null) {
                    Director.spawn(player, spawn, GuestEntity.DOOR);
                    Director.sound(player, spawn, HattedGuest.GIGGLE.get(), 0.5f, 0.85f);
                }
            }
            if (tick >= 19) close(player);
            return;
        }
        GuestEntity guest = guest(player);
        // Any trial fails when the guest is missing, fails m_6084_, or has started hunting.
        if (guest == null || !guest.m_6084_() || guest.hunting()) { fail(player, "trial_lost"); return; }
        String trial = scene.m_128461_("trial");
        if (trial.equals("hide_seek")) {
            if (tick == 1 && GuestConfig.MUSIC.get())
                Director.sound(player, origin, HattedGuest.WALTZ.get(), .6f, .95f);
            // Counts down from 11 to 1 during ticks 1 to 11. The search starts at tick 12, and
            // surviving until tick 36 gives 24 ticks of search.
            if (tick < 12) cue(player, "hide_count", 12 - tick);
            if (tick == 12) {
                stopMusic(player);
                guest.encounter(player, GuestEntity.SEARCH, 900);
                guest.searchFrom(Vec3.m_82539_(origin));
                message(player, "search_started");
            }
            if (tick > 12) {
                cue(player, "hide_remaining");
                if (guest.searchSpotted()) fail(player, "found");
                else if (tick >= 36) win(player);
            }
        } else if (trial.equals("statues")) {
            // Countdown before the first phase.
            if (tick <= 6) { cue(player, "statues_ready", 6 - tick); return; }
            // Phases last four ticks from tick 7: (tick - 7) / 4 gives 0 at ticks 7-10 (dance) and
            // 1 at ticks 11-14 (freeze). So freezes cover 11-14, 19-22, 27-30 and 35-38, and the
            // win comes at 39.
            if (tick >= 39) { win(player); return; }
            boolean freeze = ((tick - 7) / 4) % 2 == 1;
            // At tick 7 both frozen and freeze are false, so the tick == 7 test forces the first
            // phase setup to run.
            if (freeze != scene.m_128471_("frozen") || tick == 7) {
                data.m_128473_("hintUntil");
                scene.m_128379_("frozen", freeze);
                scene.m_128379_("breached", false);
                for (ServerPlayer watched : CoopStory.players(player)) freezeAnchor(watched, scene);
                // During a short grace period after a freeze starts, anchors keep
                // following the players instead of counting movement.
                if (freeze) scene.m_128356_("freezeGraceUntil", player.m_9236_().m_46467_() + STOP_GRACE_TICKS);
                else scene.m_128473_("freezeGraceUntil");
                if (freeze) {
                    stopMusic(player);
                    Director.sound(player, guest.m_20183_(), HattedGuest.KNOCK.get(), .6f, 1.4f);
                } else if (GuestConfig.MUSIC.get()) {
                    Director.sound(player, origin, HattedGuest.WALTZ.get(), .6f, 1f);
                }
            }
            // Each participant is checked against their own anchor, and two mistakes in total fail
            // the trial.
            for (ServerPlayer watched : CoopStory.players(player)) frame(watched);
            if (scene.m_128451_("mistakes") >= 2) fail(player, "statues_lost");
            else cue(player, freeze ? "freeze" : "dance");
        } else if (trial.equals("stare")) {
            if (tick == 1) Director.sound(player, guest.m_20183_(), HattedGuest.STING.get(), .55f, .75f);
            if (tick == 6) guest.encounter(player, GuestEntity.STARE, 1100);
            // Counts down from 5 to 1 during ticks 1 to 5; the stare encounter starts at tick 6.
            if (tick < 6) { cue(player, "stare_ready", 6 - tick); return; }
            cue(player, CoopStory.enabled(player) && CoopStory.players(player).size() > 1 ? "coop_stare" : "stare");
            // 9 is 3 squared, so any participant within 3 blocks of the guest loses. Otherwise 120
            // stare ticks win, and reaching tick 46 without them fails.
            if (CoopStory.players(player).stream().anyMatch(watched -> guest.m_20280_(watched) < 9.0)) fail(player, "too_close");
            else if (guest.stareTicks() >= 120) win(player);
            else if (tick >= 46) fail(player, "trial_lost");
        }
    }

    private static void close(ServerPlayer player) {
        Director.clearGuests(player);
        // The Random is seeded from the player's own random source, then passed to
        // StoryProgress.interval to pick the next wait.
        Director.data(player).m_128405_("wait", StoryProgress.interval(Director.data(player), new Random(player.m_217043_().m_188505_())));
    }

    private static void win(ServerPlayer player) {
        // Read first, before close and applause run.
        boolean finale = Director.data(player).m_128461_("scene").equals("finale");
        close(player); applause(player);
        if (!finale) {
            message(player, "trial_won"); give(player, new ItemStack(Items.f_42572_, 2)); return;
        }
        CompoundTag story = Director.data(player);
        // The next finale start reads this count, e.g. after the first win finalRound is 1 and the
        // next round is statues.
        int completed = story.m_128451_("finalRound") + 1;
        story.m_128405_("finalRound", completed);
        if (completed < 3) {
            // The finale has three rounds; pause briefly before the next one.
            message(player, "round_won", completed);
            story.m_128405_("wait", 12);
            return;
        }
        story.m_128379_("finished", true);
        // A wait of 0 follows the third finale win, together with the finished flag
        // StoryAchievements checks.
        story.m_128405_("wait", 0);
        if (CoopStory.enabled(player)) {
            // Co-op rewards go through CoopStory.reward for each audience member, while a solo
            // winner gets a ticket.
            for (ServerPlayer reward : CoopStory.audience(player)) CoopStory.reward(reward);
        } else give(player, new ItemStack(HattedGuest.TICKET.get()));
        for (ServerPlayer reward : CoopStory.audience(player)) StoryAchievements.award(reward);
        message(player, "finished");
    }

    private static void fail(ServerPlayer player, String key) {
        // Read before cancel, which removes the scene key.
        boolean finale = Director.data(player).m_128461_("scene").equals("finale");
        // The guest is looked up before cancel so it can still start a hunt afterwards.
        GuestEntity guest = guest(player); cancel(player); message(player, key);
        if (guest != null && GuestConfig.CHASES.get()) guest.beginHunt(player); else Director.removeGuests(player);
        // Failing a finale round waits 45 before the retry, and other scenes wait 100.
        Director.data(player).m_128405_("wait", finale ? 45 : 100);
    }
}
