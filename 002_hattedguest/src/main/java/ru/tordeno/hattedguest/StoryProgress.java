package ru.tordeno.hattedguest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;

public final class StoryProgress {
    public static final int FINALE_AT = 3300;

    /**
     * Each phase spans 900 ticks of age, negative age counts as 0 and the result caps at 3; age
     * 1850 gives 2, age 5000 gives 3.
     */
    public static int phase(int age) {
        return Math.min(3, Math.max(0, age) / 900);
    }

    public static void initialize(CompoundTag data) {
        // Data already at version 4 or later is kept as is; anything older has its whole story
        // state reset below.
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

    public static List<String> pool(int age, boolean biosphere, boolean music) {
        var out = new ArrayList<>(List.of("watch", "window", "behind"));
        if (music) out.add("music");
        if (phase(age) >= 1) out.addAll(List.of("door","ladder","stairs","invitation","footsteps","corner","gift","breathing"));
        if (phase(age) >= 1 && GuestConfig.GLASS.get()) out.add("window_reach");
        if (phase(age) >= 2) {
            if (biosphere && GuestConfig.DOORS.get() && age >= GuestConfig.HUNT_AFTER.get()) out.add("door_entry");
            out.addAll(List.of("hide_seek","statues"));
            if (biosphere && age >= GuestConfig.HUNT_AFTER.get()) out.add("hunt");
        }
        return out;
    }

    public static List<String> candidates(CompoundTag data, boolean biosphere, boolean music, Random random) {
        var pool = pool(data.m_128451_("age"), biosphere, music);
        // Until age reaches homeAgainAt, home intrusion events are left out.
        if (data.m_128451_("age") < data.m_128451_("homeAgainAt")) pool.removeIf(HomeIntrusionScene::handles);
        var rs = data.m_128437_("recent", 8);
        var recent = new ArrayList<String>();
        for (int i = 0; i < rs.size(); i++) recent.add(rs.m_128778_(i));
        var plays = data.m_128469_("plays");
        // Shuffling before the stable sort makes ties come out in random order.
        Collections.shuffle(pool, random);
        // The previous event is never offered again straight away.
        pool.remove(data.m_128461_("last"));
        // Events not played recently come first, the least played of them ahead
        pool.sort(Comparator.comparingInt((String id) -> recent.contains(id) ? 1 : 0)
                .thenComparingInt(id -> recent.contains(id) ? recent.indexOf(id) : plays.m_128451_(id)));
        return pool;
    }

    public static void remember(CompoundTag data, String id) {
        var rs = data.m_128437_("recent", 8);
        // Earlier copies are dropped so the id is listed once, as the newest entry; only the last
        // five are kept.
        for (int i = rs.size() - 1; i >= 0; i--) if (rs.m_128778_(i).equals(id)) rs.remove(i);
        rs.add(StringTag.m_129297_(id));
        while (rs.size() > 5) rs.remove(0);
        data.m_128365_("recent", rs);
        var plays = data.m_128469_("plays");
        plays.m_128405_(id, plays.m_128451_(id) + 1);
        data.m_128365_("plays", plays);
        data.m_128359_("last", id);
        data.m_128405_("count", data.m_128451_("count") + 1);
    }

    public static int interval(CompoundTag data, Random random) {
        if (data.m_128451_("pace") > 0) return data.m_128451_("pace");
        // Max is raised to min if configured lower, so the nextInt bound stays at least 1; MIN 60
        // and MAX 40 always give 60 outside phase 0.
        int min = GuestConfig.MIN.get(), max = Math.max(min, GuestConfig.MAX.get());
        int opening = phase(data.m_128451_("age")) == 0 ? 30 : 0;
        return min + opening + random.nextInt(max - min + 1);
    }
}
