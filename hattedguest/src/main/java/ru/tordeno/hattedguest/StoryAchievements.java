/*
 * Grants the hattedguest curtain_down advancement once the story data has its finished flag set.
 * The grant is skipped when that advancement is not loaded or its progress already reports done.
 * StoryEvents.win calls this for each audience member when the finale ends.
 */
package ru.tordeno.hattedguest;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Grants the story completion advancement once the story is finished. */
public final class StoryAchievements {
    public static void award(ServerPlayer player) {
        if (!Director.data(player).m_128471_("finished")) return;
        Advancement done = player.f_8924_.m_129889_().m_136041_(
                new ResourceLocation("hattedguest", "curtain_down"));
        if (done != null && !player.m_8960_().m_135996_(done).m_8193_())
            player.m_8960_().m_135988_(done, "complete_story");
    }
}
