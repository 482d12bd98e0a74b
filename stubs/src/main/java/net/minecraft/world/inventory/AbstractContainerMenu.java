// Stand-in for the host, not the real class.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A menu with data slots; on the server a synchronizer sends their changed values to the client's copy. */
public abstract class AbstractContainerMenu {
    private final MenuType<?> type;
    public final int f_38840_;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<Integer> sent = new ArrayList<>();
    private BiConsumer<Integer, Integer> synchronizer;

    protected AbstractContainerMenu(MenuType<?> type, int id) {
        this.type = type;
        f_38840_ = id;
    }

    public MenuType<?> m_6772_() { return type; }

    protected DataSlot m_38895_(DataSlot slot) {
        dataSlots.add(slot);
        sent.add(null);
        return slot;
    }

    public abstract ItemStack m_7648_(Player player, int slot);
    public abstract boolean m_6875_(Player player);
    public boolean m_6366_(Player player, int id) { return false; }
    public void m_6877_(Player player) {}

    /** The client's copy takes a value the server sent. */
    public void m_7511_(int index, int value) { dataSlots.get(index).m_6422_(value); }

    /** Sends every data slot whose value changed since it was last sent. */
    public void m_38946_() {
        if (synchronizer == null) return;
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).m_6501_();
            if (sent.get(i) != null && sent.get(i) == value) continue;
            sent.set(i, value);
            synchronizer.accept(i, value);
        }
    }

    public void m_150416_(BiConsumer<Integer, Integer> sender) {
        synchronizer = sender;
        m_38946_();
    }
}
