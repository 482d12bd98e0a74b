// Stand-in for the host, not the real class.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private IEventBus modBus;

    public static FMLJavaModLoadingContext get() { return INSTANCE; }
    /**
     * Last bus set, not the active mod's.
     */
    public IEventBus getModEventBus() { return modBus; }
    public void setModEventBus(IEventBus bus) { modBus = bus; }
}
