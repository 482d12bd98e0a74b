// Stand-in for the host, not the real class.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;

/** Reads the assets of the loaded mods, assets/<namespace>/<path>, or of a resource pack folder placed over them. */
public class ResourceManager {
    private Path pack;

    public void setPack(Path folder) { pack = folder; }

    public BufferedReader m_215597_(ResourceLocation id) throws IOException {
        String path = "assets/" + id.m_135827_() + "/" + id.m_135815_();
        if (pack != null && Files.exists(pack.resolve(path))) return Files.newBufferedReader(pack.resolve(path));
        return new BufferedReader(new InputStreamReader(ModLoader.open(path), StandardCharsets.UTF_8));
    }
}
