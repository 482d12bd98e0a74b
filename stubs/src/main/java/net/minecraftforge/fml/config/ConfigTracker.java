// Stand-in for the host, not the real class.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The registered configs; a server loads its SERVER configs from the world's config folder. */
public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();

    public void trackConfig(ModConfig config) { configs.add(config); }
    public List<ModConfig> configs() { return configs; }

    /**
     * Resets each config of the type to its defaults, then applies the "key = value" lines of its
     * file in the folder, if there is one. A value that does not parse or is out of range keeps
     * the default.
     */
    public void loadConfigs(ModConfig.Type type, Path folder) {
        for (ModConfig config : configs) {
            if (config.getType() != type) continue;
            config.getSpec().getValues().values().forEach(v -> v.accept(null));
            Path file = folder == null ? null : folder.resolve(config.getFileName());
            if (file == null || !Files.isRegularFile(file)) continue;
            try {
                for (String line : Files.readAllLines(file)) {
                    int eq = line.indexOf('=');
                    if (line.strip().startsWith("#") || eq < 0) continue;
                    var value = config.getSpec().getValues().get(line.substring(0, eq).strip());
                    if (value != null) value.accept(line.substring(eq + 1).strip().replace("\"", ""));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
