/*
 * Runs a per-player scripted encounter story for a Forge server. Player ticks advance a stored
 * countdown once every 20 ticks. When the countdown runs out, an event is picked and triggered: it
 * plays positioned sounds and spawns a guest entity near a window, door, ladder, stairs or a point
 * around the player. Story state is a compound tag that data() takes either from the player's own
 * persistent data or, in cooperative mode, from CoopStory. Delayed door openings wait in one
 * static queue shared by all levels; the level tick drains it, and server stop or guest removal
 * empties it. Operator commands pause, resume, reset, move the story clock, set pacing or force a
 * named event through the same trigger path.
 */
package ru.tordeno.hattedguest;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;

public class Director {

    /**
     * Any missing sound mapping in this namespace whose key part equals personal_voice is told to
     * ignore the missing entry; every other missing mapping is left to default handling.
     */
    @SubscribeEvent
    public static void retiredSound(MissingMappingsEvent event) {
        for (MissingMappingsEvent.Mapping<SoundEvent> mapping : event.getMappings(ForgeRegistries.Keys.SOUND_EVENTS, "hattedguest")) {
            if (mapping.getKey().m_135815_().equals("personal_voice")) mapping.ignore();
        }
    }

    /**
     * Key under which the personal story tag sits inside the player's persistent data.
     */
    private static final String KEY = "HattedGuestStory";

    /**
     * Names accepted and suggested by the event command; trigger handles some of them itself and
     * hands the ones listed in StoryEvents.EVENTS to StoryEvents.
     */
    public static final List<String> EVENTS = List.of(
            "watch", "window", "door", "ladder", "stairs", "music", "behind", "hunt", "invitation", "footsteps", "corner", "gift",
            "hide_seek", "statues", "finale", "window_reach", "door_entry", "breathing", "curtain_call", "footstep_echo");

    /**
     * A door opening scheduled by a knock: level and player id say whom it is for, expected is the
     * block state captured at knock time, and due is the level time at which it becomes eligible.
     */
    private record Pending(ServerLevel level, UUID player, BlockPos pos, BlockState expected, long due) {}
    private static final List<Pending> PENDING = new ArrayList<>();

    /**
     * In cooperative mode the shared tag comes from CoopStory, which needs the player to be a
     * ServerPlayer for the cast to succeed; otherwise the personal tag is used.
     */
    public static CompoundTag data(Player p) {
        if (CoopStory.enabled(p)) return CoopStory.data((ServerPlayer) p);
        return personalData(p);
    }
    /**
     * Creates an empty tag under KEY on first access, so callers always get a tag they can write
     * into and changes persist with the player.
     */
    public static CompoundTag personalData(Player p) {
        CompoundTag root = p.getPersistentData();
        if (!root.m_128441_(KEY)) root.m_128365_(KEY, new CompoundTag());
        return root.m_128469_(KEY);
    }

    /**
     * Carries story state from the old player entity to the new one on clone. In cooperative mode
     * only the personal tag is moved across, and the shared story is interrupted with 90. In solo
     * mode the running scene keys are dropped and the old body's guests are removed. Wait is set
     * to 90, which is 90 advance steps, roughly 90 seconds, before the next event.
     */
    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone e) {
        if (CoopStory.enabled(e.getOriginal())) {
            e.getEntity().getPersistentData().m_128365_(KEY, personalData(e.getOriginal()).m_6426_());
            CoopStory.interrupt((ServerPlayer) e.getOriginal(), 90);
            return;
        }

        // In this branch cooperative mode is off for the original player, so data() here returns
        // the personal tag.
        e.getEntity().getPersistentData().m_128365_(KEY, data(e.getOriginal()).m_6426_());
        data(e.getEntity()).m_128473_("scene");
        data(e.getEntity()).m_128473_("sceneData");
        if (e.getOriginal() instanceof ServerPlayer p) clearGuests(p);
        data(e.getEntity()).m_128405_("wait", 90);
    }

    /**
     * The queue is static and holds ServerLevel references, so it is emptied when the server stops
     * and no task outlives that server.
     */
    @SubscribeEvent
    public static void stopServer(ServerStoppedEvent e) {
        PENDING.clear();
    }

    /**
     * At the end of each server level tick, tasks for other levels or not yet due stay queued. A
     * due task is removed whether or not it fires. It opens the door only if the player is still
     * present and in a valid state, the story is neither paused nor finished, doors are enabled
     * and difficulty is not peaceful. The position must also be loaded, the player near it, and
     * the block unchanged since the knock.
     */
    @SubscribeEvent
    public static void levelTick(TickEvent.LevelTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.level instanceof ServerLevel level)) return;
        // An explicit iterator is used so due tasks can be removed while the list is walked.
        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending task = it.next();
            if (task.level != level || level.m_46467_() < task.due) continue;
            it.remove();
            Player p = level.m_46003_(task.player);
            if (p != null && p.m_6084_() && GuestConfig.ENABLED.get() && !p.m_7500_() && !p.m_5833_()
                    && !data(p).m_128471_("paused") && !data(p).m_128471_("finished")
                    && GuestConfig.DOORS.get() && level.m_46791_() != Difficulty.PEACEFUL
                    && level.m_46805_(task.pos) && p.m_20238_(Vec3.m_82512_(task.pos)) < 256
                    && level.m_8055_(task.pos).equals(task.expected)) GuestEntity.openWoodenDoor(level, task.pos, p);
        }
    }

    /**
     * Runs at the end phase, for server players only. Achievements and the programme item are
     * checked once every 20 ticks. Cooperative players are handed to CoopStory.tick and skip the
     * solo logic. A solo participant who is neither paused nor finished advances once a second and
     * gets a scene frame every tick. Anyone else, including paused or finished players, has an
     * active scene cleared.
     */
    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        if (p.f_19797_ % 20 == 0) StoryAchievements.award(p);
        if (p.f_19797_ % 20 == 0 && eligible(p)) CircusProgrammeItem.giveOnce(p);
        if (CoopStory.enabled(p)) {
            CoopStory.tick(p);
            return;
        }

        if (encounterParticipant(p) && !data(p).m_128471_("paused") && !data(p).m_128471_("finished")) {
            if (p.f_19797_ % 20 == 0 && eligible(p)) advance(p);
            StoryEvents.frame(p);
        } else if (StoryEvents.active(p)) clearGuests(p);
    }

    /**
     * Eligible means available and not riding anything; advance and the programme handout both
     * require it.
     */
    public static boolean eligible(ServerPlayer p) {
        return available(p) && !p.m_20159_();
    }

    /**
     * Requires the mod to be enabled, several player-state checks to pass, the player to be in one
     * specific dimension, and difficulty not to be peaceful.
     */
    private static boolean available(ServerPlayer p) {
        return GuestConfig.ENABLED.get() && !p.m_7500_() && !p.m_5833_() && p.m_6084_()
                && !p.m_5803_()
                && p.m_9236_().m_46472_() == Level.f_46428_ && p.m_9236_().m_46791_() != Difficulty.PEACEFUL;
    }

    /**
     * A riding player still takes part only while chases are enabled and the vehicle is a boat
     * carrying a guest that belongs to this player or is unmanaged. Such a player gets scene
     * frames but no advance steps, because advance requires eligible().
     */
    public static boolean encounterParticipant(ServerPlayer p) {
        if (!available(p)) return false;
        if (!p.m_20159_()) return true;
        return GuestConfig.CHASES.get() && p.m_20202_() instanceof Boat boat
                && boat.m_20197_().stream().anyMatch((entity) -> entity instanceof GuestEntity cat
                && !cat.m_21525_() && (cat.belongsTo(p.m_20148_()) || !cat.managed()));
    }

    /**
     * One story step, called about once a second. age grows on every step, even while a scene runs
     * or a guest is present, but wait counts down only when neither is the case. Example: with
     * wait 3, three free steps take it to 2, 1 and 0, and the third step tries an event. A
     * successful event sets a fresh interval; a failed search retries after 20 steps.
     */
    public static void advance(ServerPlayer p) {
        if (!eligible(p)) return;
        CircusProgrammeItem.giveOnce(p);
        // Cooperative players whose shared story is not ready return here, before any story state
        // is touched.
        if (CoopStory.enabled(p) && !CoopStory.ready(p)) return;
        CompoundTag d = data(p);
        StoryProgress.initialize(d);
        if (d.m_128471_("paused") || d.m_128471_("finished")) return;
        // The first step only arms the initial delay from config; later steps never reset it.
        if (!d.m_128471_("started")) {
            d.m_128379_("started", true);
            d.m_128405_("wait", GuestConfig.FIRST.get());
        }
        d.m_128405_("age", d.m_128451_("age") + 1);
        if (StoryEvents.active(p)) { StoryEvents.tick(p); return; }
        if (hasGuest(p)) return;
        int wait = d.m_128451_("wait") - 1;
        d.m_128405_("wait", wait);
        if (wait > 0) return;
        if (!CoopStory.together(p)) {
            StoryEvents.message(p, "coop_together");
            d.m_128405_("wait", 20);
            return;
        }
        // Once age reaches FINALE_AT, or the finale has begun, only the finale is tried, and it is
        // retried every 30 steps whether it launched or not.
        if (d.m_128451_("age") >= StoryProgress.FINALE_AT || d.m_128471_("finaleBegun")) {
            if (trigger(p, "finale")) StoryProgress.remember(d, "finale");
            d.m_128405_("wait", 30);
            return;
        }
        // Candidates come from StoryProgress in the order it returns, using a Random seeded from
        // the player's random source; the first one that triggers wins.
        List<String> bag = StoryProgress.candidates(d, GuestConfig.CHASES.get(), GuestConfig.MUSIC.get(), new Random(p.m_217043_().m_188505_()));
        boolean launched = false;
        for (String name : bag) if (trigger(p, name)) {
            StoryProgress.remember(d, name);
            launched = true;
            break;
        }
        d.m_128405_("wait", launched ? StoryProgress.interval(d, new Random(p.m_217043_().m_188505_())) : 20);
    }

    /**
     * Unknown kinds return false. For doors only the lower half counts, so each door block pair is
     * matched once.
     */
    public static boolean isFeature(BlockState s, String kind) {
        return switch (kind) {
            case "window" -> s.m_60734_() instanceof AbstractGlassBlock
                    || s.m_60734_() instanceof StainedGlassPaneBlock || s.m_60713_(Blocks.f_50185_);
            case "door" -> s.m_204336_(BlockTags.f_13095_) && s.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER;
            case "ladder" -> s.m_60734_() instanceof LadderBlock;
            case "stairs" -> s.m_60734_() instanceof StairBlock;
            default -> false;
        };
    }

    /**
     * Scans every loaded position from 12 below to 12 above on x and z, and 6 down to 8 up on y,
     * around center: 25 × 15 × 25 = 9375 positions. It keeps the nearest match. The strict
     * comparison keeps the first one found when distances tie.
     */
    public static Optional<BlockPos> findFeature(ServerLevel level, BlockPos center, String kind) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-12, -6, -12), center.m_7918_(12, 8, 12))) {
            if (!level.m_46805_(pos) || !isFeature(level.m_8055_(pos), kind)) continue;
            double distance = pos.m_123331_(center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pos.m_7949_();
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * A spot is standable only if the feet and three blocks up are loaded, the border check
     * passes, and the block below has a sturdy top face. The three blocks from the feet upward
     * must each pass the fluid check. Finally, a box 0.74 wide and 2.8 tall, centred in the block,
     * must pass the level's collision test.
     */
    public static boolean canStand(ServerLevel level, BlockPos feet) {
        if (!level.m_46805_(feet) || !level.m_46805_(feet.m_6630_(3))) return false;
        if (!level.m_6857_().m_61937_(feet) ||
                !level.m_8055_(feet.m_7495_()).m_60783_(level, feet.m_7495_(), Direction.UP)) return false;
        for (int y = 0; y < 3; y++) if (!level.m_6425_(feet.m_6630_(y)).m_76178_()) return false;
        return level.m_45772_(new AABB(feet.m_123341_() + 0.13, feet.m_123342_(), feet.m_123343_() + 0.13,
                feet.m_123341_() + 0.87, feet.m_123342_() + 2.8, feet.m_123343_() + 0.87));
    }

    /**
     * Searches outward from around in the order 0, +1, −1, +2, −2 up to vertical, so at each
     * distance the higher spot is preferred; returns null if nothing is standable.
     */
    private static BlockPos ground(ServerLevel level, BlockPos around, int vertical) {
        for (int delta = 0; delta <= vertical; delta++) {
            if (canStand(level, around.m_6630_(delta))) return around.m_6630_(delta);
            if (delta > 0 && canStand(level, around.m_6625_(delta))) return around.m_6625_(delta);
        }
        return null;
    }

    /**
     * Directions are sorted by their dot product with the player-to-feature vector, largest first,
     * so sides facing away from the player are tried first. With opposite set, sides pointing back
     * toward the player are skipped. Example: with the player west of a window, EAST comes first
     * and WEST is never tried. Each side is tried 1 to 3 blocks out, starting one block lower.
     * Spots failing the distance check against 9 are rejected.
     */
    public static BlockPos beside(ServerPlayer p, BlockPos feature, boolean opposite) {
        Vec3 relative = Vec3.m_82512_(feature).m_82546_(p.m_20182_());
        List<Direction> directions = new ArrayList<>(List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST));
        directions.sort(Comparator.comparingDouble(d -> -relative.m_82526_(Vec3.m_82528_(d.m_122436_()))));
        for (Direction d : directions) {
            if (opposite && relative.m_82526_(Vec3.m_82528_(d.m_122436_())) < 0) continue;
            for (int n = 1; n <= 3; n++) {
                BlockPos found = ground(p.m_284548_(), feature.m_5484_(d, n).m_7495_(), 3);
                if (found != null && p.m_20238_(Vec3.m_82539_(found)) > 9) return found;
            }
        }
        return null;
    }

    /**
     * The base angle comes from the look vector's z and x, turned by π when behind is set. Up to
     * 36 random tries spread the angle by ±0.7 radians behind or ±2.75 in front. The radius is
     * uniform from minimum to maximum inclusive: with 5 and 8, nextInt(4) gives 0–3, so radius
     * 5–8. Each try searches 6 blocks up and down from the player's height.
     */
    public static BlockPos away(ServerPlayer p, boolean behind, int minimum, int maximum) {
        double base = Math.atan2(p.m_20154_().f_82481_, p.m_20154_().f_82479_) + (behind ? Math.PI : 0);
        for (int i = 0; i < 36; i++) {
            double angle = base + (p.m_217043_().m_188500_() - 0.5) * (behind ? 1.4 : 5.5);
            int radius = minimum + p.m_217043_().m_188503_(maximum - minimum + 1);
            BlockPos around = BlockPos.m_274561_(p.m_20185_() + Math.cos(angle) * radius, p.m_20186_(), p.m_20189_() + Math.sin(angle) * radius);
            BlockPos found = ground(p.m_284548_(), around, 6);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Returns false without creating anything for a null or unstandable spot.
     */
    public static boolean spawn(ServerPlayer p, BlockPos feet, int mode) {
        if (feet == null || !canStand(p.m_284548_(), feet)) return false;
        GuestEntity cat = HattedGuest.GUEST.get().m_20615_(p.m_284548_());
        if (cat == null) return false;
        Vec3 pos = Vec3.m_82539_(feet);
        // atan2 of the offset to the player, converted to degrees, minus 90 yields a yaw that
        // faces the player; head and body yaw are set to match.
        float yaw = (float) (Math.atan2(p.m_20189_() - pos.f_82481_, p.m_20185_() - pos.f_82479_) * 180 / Math.PI) - 90;
        cat.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0);
        cat.m_5616_(yaw);
        cat.f_20883_ = yaw;
        // Lifetime in ticks: the configured hunt seconds × 20 for hunts, 1200 for modes at or
        // above STAGED, and 420 otherwise.
        cat.encounter(p, mode, mode == GuestEntity.HUNT ? GuestConfig.HUNT_SECONDS.get() * 20 : mode >= GuestEntity.STAGED ? 1200 : 420);
        boolean added = p.m_284548_().m_7967_(cat);
        // The hunt starts only after the entity has actually been added to the level.
        if (added && mode == GuestEntity.HUNT) cat.beginHunt(p);
        return added;
    }

    /**
     * Sends the packet straight to each audience member in the same level as p, aimed at the block
     * centre, with volume scaled by the config and a seed from p's random source.
     */
    public static void sound(ServerPlayer p, BlockPos pos, SoundEvent sound, float volume, float pitch) {
        ClientboundSoundPacket packet = new ClientboundSoundPacket(Holder.m_205709_(sound), SoundSource.HOSTILE,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, volume * GuestConfig.VOLUME.get().floatValue(), pitch, p.m_217043_().m_188505_());
        for (ServerPlayer listener : CoopStory.audience(p)) if (listener.m_284548_() == p.m_284548_()) listener.f_8906_.m_9829_(packet);
    }

    /**
     * The guards come first: coop togetherness, enabled, not paused or finished, no active scene,
     * not peaceful, chase rules for hunts, and no guest already present. Window, door, ladder and
     * stairs return true as soon as a feature is found and handled; the spawn's own result does
     * not change that.
     */
    public static boolean trigger(ServerPlayer p, String event) {
        if (!CoopStory.together(p)) return false;
        if (!GuestConfig.ENABLED.get() || data(p).m_128471_("paused") || data(p).m_128471_("finished") || StoryEvents.active(p)) return false;
        if (p.m_9236_().m_46791_() == Difficulty.PEACEFUL) return false;
        if (event.equals("hunt") && (!GuestConfig.CHASES.get() || p.m_7500_() || p.m_5833_())) return false;
        if (hasGuest(p)) return false;
        if (StoryEvents.EVENTS.contains(event)) return StoryEvents.start(p, event);
        if (List.of("window", "door", "ladder", "stairs").contains(event)) {
            Optional<BlockPos> found = findFeature(p.m_284548_(), p.m_20183_(), event);
            if (found.isEmpty()) return false;
            BlockPos feature = found.get();
            if (event.equals("window")) {
                sound(p, feature, HattedGuest.SCRATCH.get(), 1, 0.94f);
                spawn(p, beside(p, feature, true), GuestEntity.WINDOW);
            } else if (event.equals("door")) {
                sound(p, feature, HattedGuest.KNOCK.get(), 1.1f, 1);
                BlockState original = p.m_284548_().m_8055_(feature);
                // The door is opened later only if it is still in the state it had when knocked on.
                if (GuestConfig.DOORS.get()) PENDING.add(new Pending(p.m_284548_(), p.m_20148_(), feature, original, p.m_9236_().m_46467_() + 64));
                spawn(p, beside(p, feature, true), GuestEntity.DOOR);
            } else {
                BlockPos top = feature;
                if (event.equals("ladder")) {
                    // Walks up a contiguous loaded ladder column, at most 20 blocks, to find its
                    // top.
                    for (int n = 0; n < 20 && p.m_284548_().m_46805_(top.m_7494_()) &&
                            isFeature(p.m_9236_().m_8055_(top.m_7494_()), "ladder"); n++) top = top.m_7494_();
                } else {
                    // Climbs at most 12 steps; each step looks one block up and one block sideways
                    // in each horizontal direction, taking the first stair found.
                    for (int step = 0; step < 12; step++) {
                        BlockPos next = null;
                        for (Direction d : Direction.Plane.HORIZONTAL) {
                            BlockPos candidate = top.m_7494_().m_121945_(d);
                            if (p.m_284548_().m_46805_(candidate) && isFeature(p.m_9236_().m_8055_(candidate), "stairs")) { next = candidate; break; }
                        }
                        if (next == null) break;
                        top = next;
                    }
                }
                sound(p, top, HattedGuest.STEPS.get(), 1.15f, event.equals("ladder") ? 1 : 0.8f);
                // The guest is placed beside the block above the top, on any side, and both ladder
                // and stairs use the LADDER mode.
                spawn(p, beside(p, top.m_7494_(), false), GuestEntity.LADDER);
            }
            return true;
        }
        if (event.equals("music")) {
            if (!GuestConfig.MUSIC.get()) return false;
            // Music spawns nothing; it only plays the waltz from a spot 6–10 blocks behind the
            // player, at a pitch between 0.97 and 1.02.
            BlockPos pos = away(p, true, 6, 10);
            if (pos == null) return false;
            sound(p, pos, HattedGuest.WALTZ.get(), 0.85f, 0.97f + p.m_217043_().m_188501_() * 0.05f);
            return true;
        }
        if (event.equals("behind")) {
            BlockPos pos = away(p, true, 5, 8);
            // The giggle plays only if the spawn succeeded, using the same spot.
            if (!spawn(p, pos, GuestEntity.WATCH)) return false;
            sound(p, pos, HattedGuest.GIGGLE.get(), 0.8f, 0.9f);
            return true;
        }
        if (event.equals("hunt")) return spawn(p, away(p, true, 12, 18), GuestEntity.HUNT);
        if (event.equals("watch")) return spawn(p, away(p, false, 14, 25), GuestEntity.WATCH);
        return false;
    }

    /**
     * Looks only in the player's current level, within a box grown by 96 around the player; guests
     * farther away or in another level do not count.
     */
    public static boolean hasGuest(ServerPlayer p) {
        return !p.m_284548_().m_6443_(GuestEntity.class, p.m_20191_().m_82400_(96),
                c -> c.belongsTo(p.m_20148_())).isEmpty();
    }

    /**
     * The scene is cancelled first, then owned guests are removed.
     */
    public static void clearGuests(ServerPlayer p) {
        StoryEvents.cancel(p);
        removeGuests(p);
    }

    /**
     * Scans every level on the server and collects owned guests into a list before removing them,
     * so the entity iteration is not changed while it runs. Queued door openings for this player
     * are dropped as well.
     */
    public static void removeGuests(ServerPlayer p) {
        for (ServerLevel level : p.f_8924_.m_129785_()) {
            List<GuestEntity> guests = new ArrayList<>();
            for (Entity e : level.m_8583_()) if (e instanceof GuestEntity cat && cat.belongsTo(p.m_20148_())) guests.add(cat);
            guests.forEach(Entity::m_146870_);
        }
        PENDING.removeIf((t) -> t.player.equals(p.m_20148_()));
    }

    /**
     * Only start, stop and reset are registered for this method. Stop pauses and clears; start
     * unpauses, marks started and sets wait to 10.
     */
    private static int control(CommandSourceStack source, String action) throws CommandSyntaxException {
        ServerPlayer p = source.m_81375_();
        CompoundTag d = data(p);
        StoryProgress.initialize(d);
        if (action.equals("stop")) { d.m_128379_("paused", true); clearGuests(p); }
        if (action.equals("start")) { d.m_128379_("paused", false); d.m_128379_("started", true); d.m_128405_("wait", 10); }
        if (action.equals("reset")) {
            // A cooperative reset is delegated to CoopStory and reports its own message.
            if (CoopStory.enabled(p)) {
                clearGuests(p);
                CoopStory.reset(p);
                source.m_288197_(() -> Component.m_237115_("command.hattedguest.reset"), false);
                return 1;
            }
            // A reset keeps the programmeDeliveredV2 flag, so the programme is not handed out again.
            boolean delivered = d.m_128471_("programmeDeliveredV2");
            clearGuests(p);
            p.getPersistentData().m_128473_(KEY);
            // The old reference points at the removed tag, so the new empty tag is fetched before
            // the flag is written back.
            d = data(p);
            d.m_128379_("programmeDeliveredV2", delivered);
        }
        source.m_288197_(() -> Component.m_237115_("command.hattedguest." + action), false);
        return 1;
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent e) {
        // Every subcommand needs permission level 2 and acts on the executing player.
        var root = Commands.m_82127_("hattedguest").requires(s -> s.m_6761_(2));
        for (String name : List.of("start", "stop", "reset")) root.then(Commands.m_82127_(name)
                .executes(c -> control(c.getSource(), name)));
        // time is age in seconds, act is the StoryProgress phase plus one, and the finale is shown
        // as the round out of 3.
        root.then(Commands.m_82127_("status").executes(c -> {
            CompoundTag d = data(c.getSource().m_81375_());
            c.getSource().m_288197_(() -> Component.m_237113_(
                    "The Hatted Guest | " + (d.m_128471_("paused") ? "PAUSED" : "ACTIVE") +
                            " | time=" + d.m_128451_("age") + "s | act=" + (StoryProgress.phase(d.m_128451_("age")) + 1) +
                            " | next=" + d.m_128451_("wait") + "s | events=" + d.m_128451_("count") +
                            " | last=" + d.m_128461_("last") + " | scene=" + d.m_128461_("scene") +
                            " | finale=" + d.m_128451_("finalRound") + "/3 | finished=" + d.m_128471_("finished")), false);
            return 1;
        }));
        // Guests are cleared, then age is set to minutes × 60 (30 gives 1800) and wait to 5, so an
        // event is tried within about five steps.
        root.then(Commands.m_82127_("time").then(Commands.m_82129_("minutes", IntegerArgumentType.integer(0, 120)).executes(c -> {
            ServerPlayer p = c.getSource().m_81375_();
            clearGuests(p);
            CompoundTag d = data(p);
            StoryProgress.initialize(d);
            d.m_128405_("age", IntegerArgumentType.getInteger(c, "minutes") * 60);
            d.m_128405_("wait", 5);
            d.m_128379_("started", true);
            c.getSource().m_288197_(() -> Component.m_237110_("story.hattedguest.time_set",
                    d.m_128451_("age") / 60), false);
            return 1;
        })));
        root.then(Commands.m_82127_("pace").then(Commands.m_82129_("seconds", IntegerArgumentType.integer(0, 3600)).executes(c -> {
            int seconds = IntegerArgumentType.getInteger(c, "seconds");
            // Values from 1 to 9 are raised to 10; 0 is kept as the pace and wait falls back to
            // the configured minimum. Example: 4 becomes 10.
            if (seconds > 0 && seconds < 10) seconds = 10;
            CompoundTag d = data(c.getSource().m_81375_());
            d.m_128405_("pace", seconds);
            d.m_128405_("wait", seconds == 0 ? GuestConfig.MIN.get() : seconds);
            c.getSource().m_288197_(() -> Component.m_237115_("command.hattedguest.pace"), false);
            return 1;
        })));
        // The name is checked against EVENTS. Guests and scene are cleared first, so the hasGuest
        // and active-scene guards cannot block the forced event. On success the event is
        // remembered and the next natural event waits 90 steps.
        root.then(Commands.m_82127_("event").then(Commands.m_82129_("name", StringArgumentType.word())
                .suggests((c, b) -> SharedSuggestionProvider.m_82970_(EVENTS, b)).executes(c -> {
                    ServerPlayer p = c.getSource().m_81375_();
                    String name = StringArgumentType.getString(c, "name");
                    if (!EVENTS.contains(name)) {
                        c.getSource().m_81352_(Component.m_237115_("command.hattedguest.unknown"));
                        return 0;
                    }
                    clearGuests(p);
                    StoryProgress.initialize(data(p));
                    if (!trigger(p, name)) {
                        c.getSource().m_81352_(Component.m_237115_("command.hattedguest.no_space"));
                        return 0;
                    }
                    StoryProgress.remember(data(p), name);
                    data(p).m_128405_("wait", 90);
                    c.getSource().m_288197_(() -> Component.m_237113_("Event: " + name), false);
                    return 1;
                })));
        e.getDispatcher().register(root);
    }
}
