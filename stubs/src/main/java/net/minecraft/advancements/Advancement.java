// Stand-in for the host, not the real class.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** An advancement read from data/<namespace>/advancements: done when every criterion is. */
public record Advancement(ResourceLocation id, Set<String> criteria, Component title, Component description) {
}
