/*
 * Keeps the guest's story state in a tag and uses it to choose and time events. The story state is
 * set up first, then events are picked and recorded, and the delay before the next event is
 * computed. Age sets a phase that unlocks more events, and the "recent", "plays" and "last"
 * entries steer the choice away from repeats.
 */
package ru.tordeno.hattedguest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public final class StoryProgress {
    public static final int FINALE_AT = 55 * 60;

    /**
     * Each phase lasts 900 age units, negative age counts as 0, and the result is capped at 3, so
     * an age of 2000 gives phase 2.
     */
    public static int phase(int age) {
        return Math.min(3, Math.max(0, age) / (15 * 60));
    }

    public static void initialize(CompoundTag data) {
        // Data already at version 4 or later is left alone, so calling this again does not reset
        // progress.
        if (data.m_128451_("storyVersion") >= 4) return;
        data.m_128405_("storyVersion", 4);
        data.m_128405_("age", 0);
        data.m_128405_("count", 0);
        data.m_128379_("started", false);
        data.m_128405_("phaseAnnounced", -1);
        data.m_128362_("storyId", UUID.randomUUID());
        data.m_128473_("recent");
        data.m_128473_("plays");
        data.m_128473_("last");
    }

    public static List<String> pool(int age, boolean chasing, boolean music) {
        List<String> pool = new ArrayList<>(List.of("watch", "window", "behind"));
        if (music) pool.add("music");
        if (phase(age) >= 1) pool.addAll(List.of("door", "ladder", "stairs", "invitation", "footsteps", "corner", "gift", "breathing", "footstep_echo"));
        if (phase(age) >= 1 && GuestConfig.GLASS.get()) pool.add("window_reach");
        if (phase(age) >= 2) {
            if (chasing && GuestConfig.DOORS.get() && age >= GuestConfig.HUNT_AFTER.get()) pool.add("door_entry");
            pool.addAll(List.of("hide_seek", "statues", "curtain_call"));
            if (chasing && age >= GuestConfig.HUNT_AFTER.get()) pool.add("hunt");
        }
        return pool;
    }

    public static List<String> candidates(CompoundTag data, boolean chasing, boolean music, Random random) {
        List<String> pool = pool(data.m_128451_("age"), chasing, music);
        // Events these scenes handle stay out until age reaches the stored cooldown value.
        if (data.m_128451_("age") < data.m_128451_("homeAgainAt")) pool.removeIf(HomeIntrusionScene::handles);
        if (data.m_128451_("age") < data.m_128451_("encoreAgainAt")) pool.removeIf(EncoreScene::handles);
        ListTag recent = data.m_128437_("recent", 8);
        List<String> recentNames = new ArrayList<>();
        for (int i = 0; i < recent.size(); i++) recentNames.add(recent.m_128778_(i));
        CompoundTag plays = data.m_128469_("plays");
        // The sort below is stable, so this shuffle puts events with equal keys in random order.
        Collections.shuffle(pool, random);
        // The last event played is dropped, so the same event does not run twice in a row.
        pool.remove(data.m_128461_("last"));
        // Unplayed-recently events first, then oldest recent / least played
        pool.sort(Comparator
            .comparingInt((String event) -> recentNames.contains(event) ? 1 : 0)
            .thenComparingInt(event -> recentNames.contains(event) ? recentNames.indexOf(event) : plays.m_128451_(event)));
        return pool;
    }

    public static void remember(CompoundTag data, String event) {
        ListTag recent = data.m_128437_("recent", 8);
        // Earlier copies are removed so each event appears at most once, at the newest end.
        for (int i = recent.size() - 1; i >= 0; i--) if (recent.m_128778_(i).equals(event)) recent.remove(i);
        recent.add(StringTag.m_129297_(event));
        while (recent.size() > 5) recent.remove(0);
        data.m_128365_("recent", recent);
        CompoundTag plays = data.m_128469_("plays");
        plays.m_128405_(event, plays.m_128451_(event) + 1);
        data.m_128365_("plays", plays);
        data.m_128359_("last", event);
        data.m_128405_("count", data.m_128451_("count") + 1);
    }

    public static int interval(CompoundTag data, Random random) {
        if (data.m_128451_("pace") > 0) return data.m_128451_("pace");
        int min = GuestConfig.MIN.get();
        // Raising max to at least min keeps the random bound positive; with min 20, max 40 and
        // phase 0, the result lies from 50 to 90.
        int max = Math.max(min, GuestConfig.MAX.get());
        int calmStart = phase(data.m_128451_("age")) == 0 ? 30 : 0;
        return min + calmStart + random.nextInt(max - min + 1);
    }
}
