// Stand-in for the host, not the real class.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;

/** Reads the assets of the loaded mods: assets/<namespace>/<path>. */
public class ResourceManager {
    public BufferedReader m_215597_(ResourceLocation id) throws IOException {
        return new BufferedReader(new InputStreamReader(ModLoader.open("assets/" + id.m_135827_() + "/" + id.m_135815_()), StandardCharsets.UTF_8));
    }
}
