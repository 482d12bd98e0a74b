// Stand-in for the host, not the real class.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.locale.Language;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Does what FML does for the mods on the class path (each a root holding META-INF/mods.toml):
 * finds the @Mod class and the @Mod.EventBusSubscriber classes of the running side, gives each
 * mod its mod bus and constructs it, then posts the registry, attribute, client setup and
 * creative tab events. Loading happens once per process.
 */
public final class ModLoader {
    private static final List<String> RESOURCES = new ArrayList<>();
    private static final List<EventBus> MOD_BUSES = new ArrayList<>();
    private static Dist dist;

    public static Dist dist() { return dist; }

    public static synchronized void load(Dist side) {
        if (dist != null) return;
        dist = side;
        try {
            // Only the file list of each mods.toml root is read, never the toml itself, while FML
            // parses it for mod ids, versions and dependencies.
            for (URL toml : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"))) loadMod(entries(toml));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        ForgeRegistries.ORDER.forEach(registry -> post(new RegisterEvent(registry)));
        post(new EntityAttributeCreationEvent());
        // No FMLCommonSetupEvent is posted here, unlike FML, which posts it on each mod bus.
        if (side == Dist.CLIENT) {
            FMLClientSetupEvent setup = new FMLClientSetupEvent();
            post(setup);
            setup.runQueuedWork();
            post(new EntityRenderersEvent.RegisterRenderers());
        }
        CreativeModeTabs.TABS.forEach((key, tab) -> post(new BuildCreativeModeTabContentsEvent(key, tab)));
    }

    private static void post(net.minecraftforge.eventbus.api.Event event) { MOD_BUSES.forEach(bus -> bus.post(event)); }

    private static void loadMod(List<String> entries) throws ReflectiveOperationException {
        RESOURCES.addAll(entries);
        ClassLoader loader = ModLoader.class.getClassLoader();
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (String entry : entries) {
            if (!entry.endsWith(".class")) continue;
            Class<?> c = Class.forName(entry.substring(0, entry.length() - 6).replace('/', '.'), false, loader);
            if (c.isAnnotationPresent(Mod.class)) modClass = c;
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // The modid element is ignored here, so a subscriber is registered for the mod whose
            // root holds it, while FML registers it only when modid matches that mod's id.
            if (sub != null && List.of(sub.value()).contains(dist)) subscribers.add(c);
        }
        if (modClass == null) return;
        String modId = modClass.getAnnotation(Mod.class).value();
        EventBus modBus = new EventBus();
        MOD_BUSES.add(modBus);
        FMLJavaModLoadingContext.get().setModEventBus(modBus);
        ModLoadingContext.get().activeMod = modId;
        modClass.getDeclaredConstructor().newInstance();
        for (Class<?> c : subscribers)
            (c.getAnnotation(Mod.EventBusSubscriber.class).bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        Language.m_128107_().load(modId);
    }

    /** Every file below the root that holds the mods.toml, as a path relative to that root. */
    private static List<String> entries(URL toml) throws IOException {
        if (toml.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) toml.openConnection();
            connection.setUseCaches(false);
            try (var jar = connection.getJarFile()) {
                return jar.stream().filter(e -> !e.isDirectory()).map(e -> e.getName()).toList();
            }
        }
        try {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                return files.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/')).toList();
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** The loaded mods' files whose path starts with the prefix. */
    public static List<String> resources(String prefix) {
        return RESOURCES.stream().filter(r -> r.startsWith(prefix)).toList();
    }

    public static InputStream open(String path) throws IOException {
        InputStream in = ModLoader.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new java.io.FileNotFoundException(path);
        return in;
    }
}
