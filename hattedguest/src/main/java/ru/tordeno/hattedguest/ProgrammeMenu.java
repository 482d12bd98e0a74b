/*
 * A menu with no slots that syncs one number to the client: 0 while the programme reveal is
 * unseen, 1 when the reveal is triggered now, and 2 once it has been seen before.
 */
package ru.tordeno.hattedguest;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;

public final class ProgrammeMenu extends AbstractContainerMenu {
    private final DataSlot reveal = DataSlot.m_39401_();

    public ProgrammeMenu(int id, Inventory inventory) {
        super(HattedGuest.PROGRAMME_MENU.get(), id);
        m_38895_(reveal);
        // The saved flag is read only on the server, and the client gets the value through the
        // data slot.
        if (!inventory.f_35978_.m_9236_().f_46443_) {
            reveal.m_6422_(Director.personalData(inventory.f_35978_).m_128471_("programmeRevealSeen") ? 2 : 0);
        }
    }

    public int revealState() { return reveal.m_6501_(); }

    @Override public ItemStack m_7648_(Player player, int slot) { return ItemStack.f_41583_; }

    /**
     * Stays open only while the player is alive and carries at least one guide item.
     */
    @Override
    public boolean m_6875_(Player player) {
        return player.m_6084_() && player.m_150109_().m_18947_(HattedGuest.GUIDE.get()) > 0;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        if (player.m_9236_().f_46443_ || id != 0 || !m_6875_(player)) {
            return false;
        }
        CompoundTag data = Director.personalData(player);
        // Button 0 works once per player, since the saved flag blocks repeats; the change is
        // pushed to the client at once.
        if (data.m_128471_("programmeRevealSeen")) {
            return false;
        }
        data.m_128379_("programmeRevealSeen", true);
        reveal.m_6422_(1);
        m_38946_();
        return true;
    }
}
