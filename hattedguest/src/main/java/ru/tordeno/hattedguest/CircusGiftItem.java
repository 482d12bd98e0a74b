package ru.tordeno.hattedguest;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The wrapped gift StoryEvents drops; using it opens it through StoryEvents.openGift.
 */
public final class CircusGiftItem extends Item {
    public CircusGiftItem() {
        super(new Item.Properties());
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The gift opens only on the server. Both sides return the held stack, with the level's
        // client flag as the second argument.
        if (player instanceof ServerPlayer serverPlayer) {
            StoryEvents.openGift(serverPlayer, player.m_21120_(hand));
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
}
