// Stand-in for the host, not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraftforge.registries.ForgeRegistries;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet flags) { this.constructor = constructor; }

    /** The client's copy of a menu the server opened. */
    public T m_39985_(int id, Inventory inventory) { return constructor.create(id, inventory); }

    @Override public String toString() { return String.valueOf(ForgeRegistries.MENU_TYPES.getKey(this)); }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory);
    }
}
