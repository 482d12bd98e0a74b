// Stand-in for the host, not the real class.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * The client of one player in the same process. After each server tick its level and player
 * take the server's state (entities copied through their type, same UUID), then it posts the
 * client tick events, ticks the screen and the sounds. It plays the sounds, keeps the messages,
 * and opens and updates the screens that the server's packets ask for.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public MultiPlayerGameMode f_91072_;
    public Screen f_91080_;
    /**
     * This font measures with the system sans-serif face, so text widths differ from the game's
     * own font.
     */
    public final Font f_91062_ = new Font();
    private SoundManager soundManager = new SoundManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final EntityRenderDispatcher renderDispatcher = new EntityRenderDispatcher();
    private final List<Component> messages = new ArrayList<>();
    private ServerGamePacketListenerImpl connection;
    private net.minecraft.server.MinecraftServer server;
    private ServerPlayer shown;
    /**
     * The GUI size is fixed here unless setWindowSize is called; the game derives it from its
     * window and GUI scale.
     */
    private int width = 427, height = 240;

    public static Minecraft m_91087_() { return INSTANCE; }

    public SoundManager m_91106_() { return soundManager; }
    public ResourceManager m_91098_() { return resourceManager; }
    public EntityRenderDispatcher m_91290_() { return renderDispatcher; }
    public boolean m_91104_() { return false; }
    public List<Component> messages() { return messages; }

    public void setWindowSize(int guiWidth, int guiHeight) {
        width = guiWidth;
        height = guiHeight;
        if (f_91080_ != null) f_91080_.m_6575_(this, width, height);
    }

    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null) old.m_7861_();
        if (screen != null) screen.m_6575_(this, width, height);
    }

    /**
     * Becomes the client of the player, starting afresh: from now on it follows their connection
     * and their server's ticks.
     */
    public void join(ServerPlayer player) {
        m_91152_(null);
        f_91073_ = null;
        f_91074_ = null;
        shown = null;
        soundManager = new SoundManager();
        messages.clear();
        // Packets reach this client as direct calls from a server connection in the same process;
        // the game's client receives them over a network connection.
        if (connection != player.f_8906_) player.f_8906_.addReceiver(this::handle);
        if (server != player.f_8924_) player.f_8924_.addTickListener(this::tick);
        connection = player.f_8906_;
        server = player.f_8924_;
        f_91072_ = new MultiPlayerGameMode(connection);
        sync();
    }

    private void handle(Packet<?> packet) {
        if (packet instanceof ClientboundSoundPacket s)
            soundManager.m_120367_(new SimpleSoundInstance(s.event(), s.source(), s.volume(), s.pitch(), s.x(), s.y(), s.z()));
        else if (packet instanceof ClientboundStopSoundPacket s) soundManager.stop(s.name());
        else if (packet instanceof ClientboundSystemChatPacket m) messages.add(m.content());
        else if (packet instanceof ClientboundOpenScreenPacket o) {
            sync();
            MenuScreens.m_96201_(o.type(), this, o.containerId(), o.title());
        } else if (packet instanceof ClientboundContainerSetDataPacket d && f_91074_ != null && f_91074_.f_36096_ != null
                && f_91074_.f_36096_.f_38840_ == d.containerId()) f_91074_.f_36096_.m_7511_(d.id(), d.value());
        else if (packet instanceof ClientboundContainerClosePacket c && f_91074_ != null && f_91074_.f_36096_ != null
                && f_91074_.f_36096_.f_38840_ == c.containerId()) {
            f_91074_.f_36096_ = null;
            m_91152_(null);
        }
    }

    public void tick() {
        sync();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Makes the client's level and entities match the player's level on the server. */
    private void sync() {
        // The level, the player and the other entities are copied straight from the server here;
        // the game's client learns them only from network packets.
        ServerPlayer player = connection.f_9743_;
        var server = player.m_284548_();
        if (f_91073_ == null || f_91073_.m_46472_() != server.m_46472_()) {
            f_91073_ = new ClientLevel(server.m_46472_());
            shown = null;
        }
        f_91073_.setTime(server.m_46467_(), server.m_46468_());
        if (shown != player) {
            var menu = f_91074_ == null ? null : f_91074_.f_36096_;
            if (f_91074_ != null) f_91074_.m_146870_();
            f_91074_ = new LocalPlayer(f_91073_, player);
            f_91074_.f_36096_ = menu;
            f_91073_.m_7967_(f_91074_);
            shown = player;
        }
        f_91074_.syncFrom(player);
        Set<UUID> present = new HashSet<>();
        for (Entity e : server.entities()) {
            if (e instanceof Player) continue;
            present.add(e.m_20148_());
            Entity copy = f_91073_.getEntity(e.m_20148_());
            if (copy == null) {
                copy = e.m_6095_().m_20615_(f_91073_);
                copy.m_20084_(e.m_20148_());
                copy.syncFrom(e);
                f_91073_.m_7967_(copy);
            } else copy.syncFrom(e);
        }
        for (Entity e : f_91073_.entities()) if (!(e instanceof Player) && !present.contains(e.m_20148_())) e.m_146870_();
    }

    /** The screen drawn into an image twice the GUI size. */
    public BufferedImage renderScreen(float partial) {
        // The screen is drawn with AWT into an image at scale 2, with the mouse at -1, -1; the
        // game renders to its window through OpenGL.
        BufferedImage image = new BufferedImage(width * 2, height * 2, BufferedImage.TYPE_INT_RGB);
        GuiGraphics g = new GuiGraphics(image, 2);
        if (f_91080_ != null) f_91080_.m_88315_(g, -1, -1, partial);
        lastFrame = g;
        return image;
    }

    /** What the last renderScreen drew, with its text. */
    public GuiGraphics lastFrame;
}
