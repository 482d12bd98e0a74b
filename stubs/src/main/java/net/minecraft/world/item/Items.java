// Stand-in for the host, not the real class.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The game's items the mod hands out; their ids are placeholders. */
public class Items {
    public static final Item f_42406_ = register("f_42406_");
    public static final Item f_42516_ = register("f_42516_");
    public static final Item f_42572_ = register("f_42572_");

    private static Item register(String name) {
        return ForgeRegistries.ITEMS.register(new ResourceLocation(name), new Item(new Item.Properties()));
    }
}
