/*
 * An unstackable item that opens the programme menu on use and shows a gray tooltip, plus a helper
 * that puts the GUIDE item into a player's inventory once.
 */
package ru.tordeno.hattedguest;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public final class CircusProgrammeItem extends Item {
    public CircusProgrammeItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The menu is opened only for the server-side player. The held stack is returned
        // unchanged, with a result that depends on whether the level is client-side.
        if (player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer,
                    new SimpleMenuProvider((id, inventory, menuPlayer) -> new ProgrammeMenu(id, inventory),
                            Component.m_237115_("item.hattedguest.circus_programme")));
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("guide.hattedguest.tooltip").m_130940_(ChatFormatting.GRAY));
    }

    public static void giveOnce(ServerPlayer player) {
        var data = Director.personalData(player);
        // The delivered flag is set only when the player already holds the item or it fit into the
        // inventory. With a full inventory, delivery is retried on later calls.
        if (data.m_128471_("programmeDeliveredV2")) {
            return;
        }
        if (player.m_150109_().m_18947_(HattedGuest.GUIDE.get()) > 0
                || player.m_150109_().m_36054_(new ItemStack(HattedGuest.GUIDE.get()))) {
            data.m_128379_("programmeDeliveredV2", true);
        }
    }
}
