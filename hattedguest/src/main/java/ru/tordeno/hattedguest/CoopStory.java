/*
 * Keeps one story tag and a set of member UUIDs as saved world data, shared by every survival
 * player when cooperative mode is on. tick is called per player and joins all overworld players.
 * It then lets only the active player with the lowest UUID string drive the story, once per game
 * tick. That player hands out items, pauses the story with an interrupt while a member is absent,
 * and otherwise advances the director and runs each player's frame. audience and players map
 * members to online players; ready and together decide whether everyone is present.
 */
package ru.tordeno.hattedguest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/** One shared story for all survival players in a world. */
public final class CoopStory extends SavedData {
    private CompoundTag story = new CompoundTag();
    private final Set<UUID> members = new LinkedHashSet<>();
    /**
     * Game tick of the last driven tick. It is kept only in memory and starts at Long.MIN_VALUE,
     * so the first tick always runs.
     */
    private long lastTick = Long.MIN_VALUE;
    /**
     * Set by interrupt and cleared once all members are back. It is not saved, so it starts false
     * after loading.
     */
    private boolean interrupted;

    public static boolean enabled(Player player) {
        return player instanceof ServerPlayer && GuestConfig.COOP.get();
    }

    public static CoopStory get(ServerLevel level) {
        // Always read from the overworld's data storage whatever level is passed, so every
        // dimension shares one instance.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(CoopStory::load, CoopStory::new, "hattedguest_coop");
    }

    public static CoopStory load(CompoundTag tag) {
        CoopStory story = new CoopStory();
        story.story = tag.m_128469_("Story");
        // Scene state and hints are dropped and wait is raised to at least 30, so a reloaded world
        // never resumes mid-scene.
        story.story.m_128473_("scene");
        story.story.m_128473_("sceneData");
        story.story.m_128473_("hintUntil");
        story.story.m_128405_("wait", Math.max(30, story.story.m_128451_("wait")));
        // 11 is the int array tag type used for stored UUIDs.
        ListTag list = tag.m_128437_("Members", 11);
        for (Tag member : list) {
            story.members.add(NbtUtils.m_129233_(member));
        }
        // Marked dirty so the cleaned tag is written back on the next save.
        story.m_77762_();
        return story;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("Story", story.m_6426_());
        ListTag list = new ListTag();
        for (UUID id : members) {
            list.add(NbtUtils.m_129226_(id));
        }
        tag.m_128365_("Members", list);
        return tag;
    }

    /**
     * The first call after storyVersion is absent seeds the shared story from this player's
     * personal data without scene fields or the personal programmeDeliveredV2 flag. It then
     * removes every managed guest in all levels.
     */
    public static CompoundTag data(ServerPlayer player) {
        CoopStory coop = get(player.m_284548_());
        if (!coop.story.m_128441_("storyVersion")) {
            coop.story = Director.personalData(player).m_6426_();
            coop.story.m_128473_("scene");
            coop.story.m_128473_("sceneData");
            coop.story.m_128473_("hintUntil");
            coop.story.m_128473_("programmeDeliveredV2");
            StoryProgress.initialize(coop.story);
            for (ServerLevel level : player.f_8924_.m_129785_()) {
                List<GuestEntity> old = new ArrayList<>();
                // Managed guests are gathered first and discarded afterwards, rather than inside
                // the loop over the level's entities.
                for (Entity entity : level.m_8583_()) {
                    if (entity instanceof GuestEntity cat && cat.managed()) {
                        old.add(cat);
                    }
                }
                old.forEach(Entity::m_146870_);
            }
        }
        // Marked dirty on every call because callers change the returned tag directly.
        coop.m_77762_();
        return coop.story;
    }

    public static boolean isMember(ServerLevel level, UUID id) {
        return get(level).members.contains(id);
    }

    public static boolean belongs(ServerLevel level, UUID player, UUID storyId) {
        CoopStory coop = get(level);
        // True only for a member, and only when a storyId exists and equals the given one.
        return coop.members.contains(player) && coop.story.m_128403_("storyId")
                && coop.story.m_128342_("storyId").equals(storyId);
    }

    public static List<ServerPlayer> audience(ServerPlayer anchor) {
        if (!enabled(anchor)) {
            return List.of(anchor);
        }
        CoopStory coop = get(anchor.m_284548_());
        List<ServerPlayer> result = new ArrayList<>();
        for (ServerLevel level : anchor.f_8924_.m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                if (coop.members.contains(player.m_20148_())) {
                    result.add(player);
                }
            }
        }
        // The anchor is always included, even when it is not a member.
        if (!result.contains(anchor)) {
            result.add(anchor);
        }
        return result;
    }

    public static List<ServerPlayer> players(ServerPlayer anchor) {
        return audience(anchor).stream()
                .filter(player -> player.m_284548_() == anchor.m_284548_() && Director.encounterParticipant(player))
                .toList();
    }

    public static boolean ready(ServerPlayer anchor) {
        if (!enabled(anchor)) {
            return Director.eligible(anchor);
        }
        // With three members and one of them in another dimension, players has two entries, so the
        // story is not ready.
        return !get(anchor.m_284548_()).members.isEmpty()
                && players(anchor).size() == get(anchor.m_284548_()).members.size();
    }

    public static boolean together(ServerPlayer anchor) {
        // Solo play always counts as together. Otherwise, beyond ready, every participant must be
        // within 32 blocks of the anchor (1024 is 32 squared).
        return !enabled(anchor) || ready(anchor)
                && players(anchor).stream().allMatch(player -> player.m_20280_(anchor) <= 1024.0);
    }

    public static void join(ServerPlayer player) {
        if (!enabled(player) || player.m_7500_() || player.m_5833_()) {
            return;
        }
        // Seeds the shared story before the player is added as a member.
        data(player);
        CoopStory coop = get(player.m_284548_());
        // add returns false for a known UUID, so only a new member marks the data dirty. From the
        // second member on, a new member also pauses the story for 30 seconds.
        if (coop.members.add(player.m_20148_())) {
            coop.m_77762_();
            if (coop.members.size() > 1) {
                // A newly joined partner interrupts the current activity.
                interrupt(player, 30);
            }
        }
        // reward runs on every call, including for existing members.
        reward(player);
    }

    /** Clears guests and pauses the story for at least the given number of seconds. */
    public static void interrupt(ServerPlayer anchor, int seconds) {
        if (!enabled(anchor)) {
            return;
        }
        Director.clearGuests(anchor);
        CompoundTag data = data(anchor);
        // Keeps the longer of the current wait and the requested one.
        data.m_128405_("wait", Math.max(seconds, data.m_128451_("wait")));
        get(anchor.m_284548_()).interrupted = true;
    }

    public static void reset(ServerPlayer anchor) {
        CoopStory coop = get(anchor.m_284548_());
        coop.story = new CompoundTag();
        StoryProgress.initialize(coop.story);
        coop.members.clear();
        // Membership is rebuilt only from players currently in the overworld who are neither
        // creative nor spectator, so offline players are dropped.
        for (ServerPlayer player : anchor.f_8924_.m_129783_().m_6907_()) {
            if (!player.m_7500_() && !player.m_5833_()) {
                coop.members.add(player.m_20148_());
            }
        }
        coop.lastTick = Long.MIN_VALUE;
        coop.interrupted = false;
        coop.m_77762_();
    }

    public static void reward(ServerPlayer player) {
        CompoundTag story = data(player);
        CompoundTag personal = Director.personalData(player);
        if (!story.m_128471_("finished") || !story.m_128403_("storyId")) {
            return;
        }
        UUID storyId = story.m_128342_("storyId");
        // One ticket per storyId. ticketStory is recorded only if the item fit, so a full
        // inventory retries on later calls.
        if (personal.m_128403_("ticketStory") && personal.m_128342_("ticketStory").equals(storyId)) {
            return;
        }
        if (player.m_150109_().m_36054_(new ItemStack(HattedGuest.TICKET.get()))) {
            personal.m_128362_("ticketStory", storyId);
        }
    }

    public static void tick(ServerPlayer current) {
        if (!enabled(current)) {
            return;
        }
        // Every overworld player is passed to join each tick; known members only get the reward
        // check.
        for (ServerPlayer player : current.f_8924_.m_129783_().m_6907_()) {
            join(player);
        }
        List<ServerPlayer> active = players(current);
        // The driving player is the active one whose UUID string sorts first. Calls from any other
        // player, active or not, return here.
        if (active.isEmpty()
                || active.stream().min(Comparator.comparing(player -> player.m_20148_().toString())).orElseThrow() != current) {
            return;
        }
        CoopStory coop = get(current.m_284548_());
        long now = current.m_9236_().m_46467_();
        if (coop.lastTick == now) {
            return;
        }
        coop.lastTick = now;
        for (ServerPlayer player : audience(current)) {
            CircusProgrammeItem.giveOnce(player);
            reward(player);
        }
        if (data(current).m_128471_("paused") || data(current).m_128471_("finished")) {
            return;
        }
        if (!ready(current)) {
            // While a partner is missing, interrupt once and periodically show a wait message.
            if (!coop.interrupted) {
                // interrupt sets the interrupted flag, so it runs once per absence. The wait
                // message repeats every 60 ticks.
                interrupt(current, 30);
            }
            if (now % 60L == 0L) {
                StoryEvents.message(current, "coop_wait");
            }
            return;
        }
        if (coop.interrupted) {
            coop.interrupted = false;
            data(current).m_128473_("hintUntil");
            for (ServerPlayer player : audience(current)) {
                // An empty action-bar message to each audience member replaces the wait text.
                player.m_5661_(Component.m_237119_(), true);
            }
        }
        // The director advances every 20 ticks, while each active player's frame runs every driven
        // tick.
        if (now % 20L == 0L && Director.eligible(current)) {
            Director.advance(current);
        }
        for (ServerPlayer player : active) {
            StoryEvents.frame(player);
        }
    }
}
