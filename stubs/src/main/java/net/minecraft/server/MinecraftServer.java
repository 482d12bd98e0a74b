// Stand-in for the host, not the real class.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;

/**
 * A server on a world: an overworld and a nether, the players, commands and advancements. The
 * world is a tag; stopping writes the levels' saved data, the players and the time back into it,
 * so a server started again on the same tag goes on from there.
 */
public class MinecraftServer {
    private final CompoundTag world;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final List<Runnable> tickListeners = new ArrayList<>();
    private ServerAdvancementManager advancements;
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean mobGriefing = true;
    private final List<ResourceLocation> unhandledMappings = new ArrayList<>();

    /** Starts on the world tag (a new empty tag for a new world), with the SERVER configs from the folder. */
    public MinecraftServer(CompoundTag world, Path configFolder) {
        this.world = world;
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, configFolder);
        for (ResourceKey<Level> key : List.of(Level.f_46428_, Level.NETHER)) {
            ServerLevel level = new ServerLevel(this, key, child(child(world, "data"), key.m_135782_().toString()));
            level.setGameTime(world.m_128454_("Time"));
            levels.put(key, level);
        }
        playerList = new PlayerList(this, child(world, "players"));
        advancements = new ServerAdvancementManager();
        checkSoundIds();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
    }

    /** The compound under the key, put there first if missing. */
    private static CompoundTag child(CompoundTag parent, String key) {
        if (!parent.m_128441_(key)) parent.m_128365_(key, new CompoundTag());
        return parent.m_128469_(key);
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public ServerLevel level(ResourceLocation id) {
        for (ServerLevel l : levels.values()) if (l.m_46472_().m_135782_().equals(id)) return l;
        return m_129783_();
    }

    public PlayerList m_6846_() { return playerList; }
    public Commands m_129892_() { return commands; }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public Difficulty difficulty() { return difficulty; }
    public void setDifficulty(Difficulty d) { difficulty = d; }
    public boolean mobGriefing() { return mobGriefing; }
    public void setMobGriefing(boolean rule) { mobGriefing = rule; }
    public void addTickListener(Runnable listener) { tickListeners.add(listener); }

    /** Runs a command line as the player. */
    public int runCommand(ServerPlayer player, String command) { return commands.m_230957_(player.m_20203_(), command); }

    /**
     * Sound ids the world was saved with that no longer exist are offered to the mods as missing
     * mappings; the ones no mod handled are reported.
     */
    private void checkSoundIds() {
        List<ResourceLocation> missing = new ArrayList<>();
        for (var tag : world.m_128437_("SoundIds", 8)) {
            ResourceLocation id = new ResourceLocation(tag.m_7916_());
            if (!ForgeRegistries.SOUND_EVENTS.containsKey(id)) missing.add(id);
        }
        if (missing.isEmpty()) return;
        MissingMappingsEvent event = new MissingMappingsEvent(ForgeRegistries.Keys.SOUND_EVENTS, missing);
        MinecraftForge.EVENT_BUS.post(event);
        for (var mapping : event.unhandled()) {
            unhandledMappings.add(mapping.getKey());
            System.err.println("Missing sound_event mapping: " + mapping.getKey());
        }
    }

    public List<ResourceLocation> unhandledMappings() { return unhandledMappings; }

    /** One game tick: each level with its tick events, then each player with theirs. */
    public void tick() {
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        for (ServerPlayer player : playerList.m_11314_()) player.m_8119_();
        tickListeners.forEach(Runnable::run);
    }

    /** Saves the levels' data and the players into the world tag. */
    public void save() {
        for (ServerLevel level : levels.values()) level.m_8895_().m_78151_();
        world.m_128356_("Time", m_129783_().m_46467_());
        ListTag ids = new ListTag();
        ForgeRegistries.SOUND_EVENTS.getKeys().forEach(id -> ids.add(StringTag.m_129297_(id.toString())));
        world.m_128365_("SoundIds", ids);
        for (ServerPlayer p : playerList.m_11314_()) playerList.save(p);
    }

    /** Logs every player out, saves the world and tells the mods the server stopped. */
    public void stop() {
        for (ServerPlayer p : playerList.m_11314_()) playerList.logout(p);
        save();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
