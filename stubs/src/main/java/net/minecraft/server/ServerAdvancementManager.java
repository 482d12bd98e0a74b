// Stand-in for the host, not the real class.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;

/** The advancements of every loaded mod's data/<namespace>/advancements folder. */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        String folder = "/advancements/";
        for (String path : ModLoader.resources("data/")) {
            int at = path.indexOf(folder);
            if (at < 0 || !path.endsWith(".json")) continue;
            ResourceLocation id = new ResourceLocation(path.substring(5, at), path.substring(at + folder.length(), path.length() - 5));
            try (var reader = new InputStreamReader(ModLoader.open(path), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject display = json.has("display") ? json.getAsJsonObject("display") : new JsonObject();
                // Keeps only criteria names, title and description; the game also reads parent,
                // rewards and requirements.
                advancements.put(id, new Advancement(id, json.getAsJsonObject("criteria").keySet(), text(display, "title"), text(display, "description")));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    private static Component text(JsonObject display, String key) {
        if (!display.has(key)) return Component.m_237119_();
        var e = display.get(key);
        if (e.isJsonPrimitive()) return Component.m_237113_(e.getAsString());
        JsonObject o = e.getAsJsonObject();
        // Only translate or text is read; the game parses the full component, arguments and styles
        // included.
        return o.has("translate") ? Component.m_237115_(o.get("translate").getAsString()) : Component.m_237113_(o.get("text").getAsString());
    }

    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }
}
