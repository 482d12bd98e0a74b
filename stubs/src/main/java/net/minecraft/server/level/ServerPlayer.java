// Stand-in for the host, not the real class.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    public AbstractContainerMenu f_36096_;
    private GameType gameMode = GameType.SURVIVAL;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        f_8924_ = server;
        m_20084_(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public GameType gameMode() { return gameMode; }
    public void m_143403_(GameType mode) { gameMode = mode; }
    @Override public boolean m_7500_() { return gameMode == GameType.CREATIVE; }
    @Override public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }
    public void setPermissionLevel(int level) { f_8924_.m_6846_().ops.put(m_20148_(), level); }
    public PlayerAdvancements m_8960_() { return f_8924_.m_6846_().advancements(this); }
    public CommandSourceStack m_20203_() { return new CommandSourceStack(this, f_8924_.m_6846_().ops.getOrDefault(m_20148_(), 0)); }

    public void m_5661_(Component message, boolean actionBar) { f_8906_.m_9829_(new ClientboundSystemChatPacket(message, actionBar)); }
    public void m_213846_(Component message) { m_5661_(message, false); }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return !m_7500_() && !m_5833_() && super.m_6469_(source, amount);
    }

    /** Uses the stack in the hand in the air, as a right click does. */
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        return stack.m_41619_() ? InteractionResultHolder.m_19098_(stack) : stack.m_41720_().m_7203_(m_9236_(), this, hand);
    }

    /** Uses the stack in the hand on a block face. */
    public InteractionResult useItemOn(BlockPos pos, Direction face, InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        return stack.m_41619_() ? InteractionResult.PASS : stack.m_41720_().m_6225_(new UseOnContext(this, hand, pos, face));
    }

    // Menus

    public int nextContainerCounter() { return containerCounter = containerCounter % 100 + 1; }

    public void openMenu(AbstractContainerMenu menu) {
        f_36096_ = menu;
        menu.m_150416_((index, value) -> f_8906_.m_9829_(new ClientboundContainerSetDataPacket(menu.f_38840_, index, value)));
    }

    /** Closes the open menu and tells the client to close its screen. */
    public void m_6915_() {
        if (f_36096_ == null) return;
        f_8906_.m_9829_(new ClientboundContainerClosePacket(f_36096_.f_38840_));
        m_9230_();
    }

    /** Closes the open menu, as when the client closed its screen. */
    public void m_9230_() {
        if (f_36096_ == null) return;
        f_36096_.m_6877_(this);
        f_36096_ = null;
    }

    /** A button the client pressed in the open menu; a pressed button that acted sends the changes. */
    public void handleContainerButtonClick(int containerId, int button) {
        if (f_36096_ == null || f_36096_.f_38840_ != containerId || m_5833_()) return;
        if (!f_36096_.m_6875_(this)) m_6915_();
        else if (f_36096_.m_6366_(this, button)) f_36096_.m_38946_();
    }

    /** Each server tick: a menu that is no longer valid closes, else its changes are sent. */
    public void tickMenu() {
        if (f_36096_ == null) return;
        if (!f_36096_.m_6875_(this)) m_6915_();
        else f_36096_.m_38946_();
    }
}
