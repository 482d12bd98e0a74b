// Stand-in for the host, not the real class.
package net.minecraftforge.event;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> key;
    private final CreativeModeTab tab;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> key, CreativeModeTab tab) {
        this.key = key;
        this.tab = tab;
    }

    public ResourceKey<CreativeModeTab> getTabKey() { return key; }
    public void accept(Supplier<? extends ItemLike> item) { accept(item.get()); }
    /**
     * Adds with no tab-visibility choice; Forge's event also takes a TabVisibility.
     */
    public void accept(ItemLike item) { tab.getDisplayItems().add(new ItemStack(item)); }
}
