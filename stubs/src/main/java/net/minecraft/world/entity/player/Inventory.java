// Stand-in for the host, not the real class.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** The player's 36 slots; slot 0 to 8 is the hotbar and the selected one is in the main hand. */
public class Inventory {
    public final Player f_35978_;
    public final ItemStack[] items = new ItemStack[36];
    public int f_35977_;

    public Inventory(Player player) {
        f_35978_ = player;
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    /**
     * There is no hotbar check here, so an index past 8 reads a main slot and one past 35 throws;
     * Minecraft gives an empty stack instead.
     */
    public ItemStack m_36056_() { return items[f_35977_]; }

    /** Fills matching stacks, then empty slots; true when any of the stack went in. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        for (ItemStack s : items) {
            if (s.m_41619_() || !ItemStack.m_150942_(s, stack)) continue;
            int moved = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
            s.m_41769_(moved);
            stack.m_41774_(moved);
        }
        for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
            if (!items[i].m_41619_()) continue;
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            items[i] = stack.m_41777_();
            items[i].m_41764_(moved);
            stack.m_41774_(moved);
        }
        return stack.m_41613_() < before;
    }

    public int m_18947_(net.minecraft.world.item.Item item) {
        int n = 0;
        for (ItemStack s : items) if (s.m_150930_(item)) n += s.m_41613_();
        return n;
    }

    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            // Slot and Count are stored as ints here; Minecraft stores them as bytes.
            t.m_128405_("Slot", i);
            t.m_128359_("id", items[i].m_41720_().toString());
            t.m_128405_("Count", items[i].m_41613_());
            if (items[i].m_41783_() != null) t.m_128365_("tag", items[i].m_41783_().m_6426_());
            list.add(t);
        }
        return list;
    }

    public void m_36035_(ListTag list) {
        java.util.Arrays.fill(items, ItemStack.f_41583_);
        for (Tag tag : list) {
            CompoundTag t = (CompoundTag) tag;
            ItemStack s = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(t.m_128461_("id"))), t.m_128451_("Count"));
            if (t.m_128441_("tag")) s.m_41751_(t.m_128469_("tag"));
            items[t.m_128451_("Slot")] = s;
        }
    }
}
