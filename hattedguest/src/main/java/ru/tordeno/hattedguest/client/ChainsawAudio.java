/*
 * Keeps one Entry per GuestEntity that joins a level passing the f_46443_ check, keyed by UUID,
 * and reconciles that entity's sounds on every client tick. The tick works out the cat's phase: 0
 * while m_20067_ holds, otherwise rageState. When the phase changes, the tick replaces the
 * SawSound; while it stays at 2, the tick rechecks the engine loop every 30 level ticks. A
 * separate ChaseVoice starts when voiceCue changes close to voiceAt. The sound instances read the
 * shared map back through voiceAudible, which lets the engine duck under the voice.
 */
package ru.tordeno.hattedguest.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.tordeno.hattedguest.GuestConfig;
import ru.tordeno.hattedguest.GuestEntity;
import ru.tordeno.hattedguest.HattedGuest;

@Mod.EventBusSubscriber(modid = "hattedguest", value = Dist.CLIENT)
public final class ChainsawAudio {
    /**
     * Keyed by entity UUID, so a second join with the same UUID replaces the earlier Entry instead
     * of adding one.
     */
    private static final Map<UUID, Entry> actors = new HashMap<>();

    /**
     * phase is the last phase applied (0 none, 1 start sound, 2 engine loop), lastVoice the last
     * voiceCue seen, and retryAt the level time of the next engine check.
     */
    private static class Entry {
        final GuestEntity cat;
        int phase;
        int lastVoice;
        SawSound sound; ChaseVoice voice; long retryAt;
        Entry(GuestEntity cat) { this.cat = cat; }
    }

    @SubscribeEvent public static void joined(EntityJoinLevelEvent e) {
        if (e.getLevel().f_46443_ && e.getEntity() instanceof GuestEntity cat) {
            var old = actors.put(cat.m_20148_(), new Entry(cat));
            // The replaced entry's sounds are stopped here, because once it leaves the map nothing
            // else would stop them.
            if (old != null) stop(old);
        }
    }

    private static void stop(Entry entry) {
        if (entry.sound != null) Minecraft.m_91087_().m_91106_().m_120399_(entry.sound);
        // stop also clears the voice, so callers need only one call to silence an entry.
        entry.sound = null; stopVoice(entry);
    }

    private static void stopVoice(Entry entry) {
        if (entry.voice != null) Minecraft.m_91087_().m_91106_().m_120399_(entry.voice);
        entry.voice = null;
    }

    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, on the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        var it = actors.values().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            var cat = entry.cat;
            // Drops entries whose cat left the current level, was removed or is no longer alive;
            // removing through the iterator lets the loop delete while it walks the map.
            if (cat.m_9236_() != mc.f_91073_ || cat.m_213877_() || !cat.m_6084_()) { stop(entry); it.remove(); continue; }
            // Example: rageState 2 with m_20067_ false gives phase 2, while m_20067_ true forces
            // 0, which silences the saw.
            int phase = cat.m_20067_() ? 0 : cat.rageState();
            if (phase != entry.phase) {
                stop(entry);
                // On a phase change the old sound always stops first; a new SawSound is queued
                // only for a nonzero phase, and retryAt holds off the first engine check for 30
                // level ticks.
                if ((entry.phase = phase) != 0) {
                    entry.sound = new SawSound(cat, phase);
                    mc.m_91106_().m_120367_(entry.sound);
                    entry.retryAt = cat.m_9236_().m_46467_() + 30;
                }
            } else if (phase == 2 && !mc.m_91104_() && cat.m_9236_().m_46467_() >= entry.retryAt) {
                // Restart the engine loop if the sound engine dropped it
                entry.retryAt = cat.m_9236_().m_46467_() + 30;
                // The loop is replaced only when it is missing or m_120403_ no longer reports it;
                // the branch is skipped while m_91104_ holds and until retryAt passes.
                if (entry.sound == null || !mc.m_91106_().m_120403_(entry.sound)) {
                    if (entry.sound != null) mc.m_91106_().m_120399_(entry.sound);
                    entry.sound = new SawSound(cat, phase);
                    mc.m_91106_().m_120367_(entry.sound);
                }
            }
            // Uses the same stop conditions as ChaseVoice.m_7788_.
            if (!cat.hunting() || cat.rageState() == 1 || cat.m_20067_()) stopVoice(entry);
            // A finished voice is forgotten; the age > 6 check gives a freshly queued voice six of
            // its own ticks before a failing m_120403_ counts as ended.
            if (entry.voice != null && (entry.voice.m_7801_() || entry.voice.age > 6 && !mc.m_91106_().m_120403_(entry.voice))) entry.voice = null;
            if (entry.lastVoice != cat.voiceCue()) {
                entry.lastVoice = cat.voiceCue();
                // A cue plays only if voiceAt lies 5 ticks ahead to 12 behind level time: time 100
                // with voiceAt 95 gives age 5 and plays, voiceAt 80 gives 20 and is skipped, yet
                // lastVoice is still updated so it is not retried.
                long age = cat.m_9236_().m_46467_() - cat.voiceAt();
                if (entry.lastVoice > 0 && age >= -5 && age <= 12 && cat.hunting() && cat.rageState() != 1 && !cat.m_20067_()) {
                    stopVoice(entry); entry.voice = new ChaseVoice(cat);
                    mc.m_91106_().m_120367_(entry.voice);
                }
            }
        }
    }

    public static int activeEngines() {
        // Counts phase-2 entries that hold a SawSound, without asking the manager whether it still
        // plays; engineAudible adds the m_120403_ check.
        return (int) actors.values().stream().filter(e -> e.phase == 2 && e.sound != null).count();
    }

    public static boolean engineAudible(GuestEntity cat) {
        var e = actors.get(cat.m_20148_());
        return e != null && e.phase == 2 && e.sound != null && Minecraft.m_91087_().m_91106_().m_120403_(e.sound);
    }

    public static int activeVoices() { return (int) actors.values().stream().filter(e -> e.voice != null && !e.voice.m_7801_()).count(); }
    public static boolean voiceAudible(GuestEntity cat) { var e = actors.get(cat.m_20148_()); return e != null && e.voice != null && Minecraft.m_91087_().m_91106_().m_120403_(e.voice); }

    /**
     * A one-shot positional voice that follows the cat 2.12 above its y and ends itself once the
     * cat stops hunting, reaches rage 1, gets m_20067_, dies or leaves the level.
     */
    private static final class ChaseVoice extends AbstractTickableSoundInstance {
        private final GuestEntity cat; private int age;
        ChaseVoice(GuestEntity cat) {
            // Seeded from the UUID's low bits XOR voiceCue, so the same cue on the same cat always
            // gets the same random source.
            super(HattedGuest.CHASE_VOICE.get(), SoundSource.HOSTILE,
                    RandomSource.m_216335_(cat.m_20148_().getLeastSignificantBits() ^ cat.voiceCue()));
            this.cat = cat; f_119578_ = false; f_119582_ = false;
            f_119580_ = SoundInstance.Attenuation.LINEAR; f_119573_ = GuestConfig.VOLUME.get().floatValue();
            f_119574_ = 1f; position();
        }
        private void position() {
            f_119575_ = cat.m_20185_(); f_119576_ = cat.m_20186_() + 2.12; f_119577_ = cat.m_20189_();
        }
        public void m_7788_() {
            // age counts this instance's ticks and feeds the outer tick's six-tick grace.
            age++;
            if (cat.m_213877_() || !cat.m_6084_() || cat.m_20067_() || !cat.hunting() || cat.rageState() == 1 || cat.m_9236_() != Minecraft.m_91087_().f_91073_) {
                m_119609_();
            } else position();
        }
    }

    /**
     * Phase 1 plays SAW_START once and phase 2 loops SAW_ENGINE; the instance ends itself when
     * rageState differs from its phase, so each phase change needs a new instance.
     */
    private static final class SawSound extends AbstractTickableSoundInstance {
        private final GuestEntity cat; private final int phase;
        SawSound(GuestEntity cat, int phase) {
            super((phase == 1 ? HattedGuest.SAW_START : HattedGuest.SAW_ENGINE).get(), SoundSource.HOSTILE, RandomSource.m_216327_());
            this.cat = cat; this.phase = phase; f_119578_ = phase == 2; f_119579_ = 0; f_119582_ = false;
            f_119580_ = SoundInstance.Attenuation.LINEAR;
            f_119573_ = GuestConfig.VOLUME.get().floatValue(); f_119574_ = 1f; position();
        }
        private void position() {
            f_119575_ = cat.m_20185_(); f_119576_ = cat.m_20186_() + 1.25; f_119577_ = cat.m_20189_();
        }
        public void m_7788_() {
            if (cat.m_213877_() || !cat.m_6084_() || cat.m_20067_() || cat.rageState() != phase || cat.m_9236_() != Minecraft.m_91087_().f_91073_) { m_119609_(); return; }
            position();
            // Duck the engine while the chase voice is playing
            float target = GuestConfig.VOLUME.get().floatValue() * (phase == 2 && ChainsawAudio.voiceAudible(cat) ? 0.68F : 1F);
            // Eases 18% of the gap per tick: from volume 1 toward 0.68 the first step gives 1 -
            // 0.32 × 0.18 = 0.9424.
            f_119573_ += (target - f_119573_) * 0.18f;
        }
    }
}
