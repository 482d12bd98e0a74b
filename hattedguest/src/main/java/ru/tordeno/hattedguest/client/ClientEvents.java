/*
 * Registers client-only parts on the mod event bus. During client setup it binds PROGRAMME_MENU to
 * a ProgrammeScreen factory, and during renderer registration it binds the GUEST entity type to
 * GuestRenderer.
 */
package ru.tordeno.hattedguest.client;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import ru.tordeno.hattedguest.HattedGuest;
import ru.tordeno.hattedguest.ProgrammeMenu;

@Mod.EventBusSubscriber(modid = "hattedguest", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // Runs through enqueueWork so the screen binding happens on the main thread rather than
        // the parallel setup worker.
        event.enqueueWork(() -> MenuScreens.<ProgrammeMenu, ProgrammeScreen>m_96206_(
            HattedGuest.PROGRAMME_MENU.get(),
            (menu, inventory, title) -> new ProgrammeScreen(menu, inventory, title)
        ));
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(HattedGuest.GUEST.get(), GuestRenderer::new);
    }
}
