/*
 * Checks in one pass that loading the mod fills the game's registries and wires its event
 * handlers. The first half reads registries, default attributes, creative tabs and the config
 * tracker right after a server is built. The second half logs a player in and ticks to see the
 * handlers act. Host loads the mods in its class initialiser, so the Host call must come before
 * any registry lookup.
 */
package ru.tordeno.hattedguest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

class ModLoadingTest {
    private static ResourceLocation id(String path) { return new ResourceLocation(HattedGuest.ID, path); }

    private static List<Object> tab(net.minecraft.resources.ResourceKey<net.minecraft.world.item.CreativeModeTab> key) {
        // Display stacks are mapped to their items and widened to Object, so contains and
        // containsAll can compare them by equals against the registered items.
        return CreativeModeTabs.TABS.get(key).getDisplayItems().stream().map(s -> (Object) s.m_41720_()).toList();
    }

    @Test
    void modRegistersItsContentAndHandlers() {
        var server = Host.server();
        assertSame(HattedGuest.GUEST.get(), ForgeRegistries.ENTITY_TYPES.getValue(id("guest")));
        var attributes = DefaultAttributes.m_22297_(HattedGuest.GUEST.get());
        assertEquals(80.0, attributes.m_22245_(Attributes.f_22276_));
        assertEquals(0.31, attributes.m_22245_(Attributes.f_22279_));
        assertEquals(48.0, attributes.m_22245_(Attributes.f_22277_));
        for (String item : List.of("circus_programme", "circus_gift", "last_ticket", "guest_spawn_egg"))
            assertNotNull(ForgeRegistries.ITEMS.getValue(id(item)), item);
        assertTrue(tab(CreativeModeTabs.f_256869_).containsAll(List.of(HattedGuest.GUIDE.get(), HattedGuest.TICKET.get())));
        assertTrue(tab(CreativeModeTabs.f_256731_).contains(HattedGuest.EGG.get()));
        // Counts every sound key whose m_135827_ is the mod id, so adding or dropping a sound
        // event changes the expected 16.
        assertEquals(16, ForgeRegistries.SOUND_EVENTS.getKeys().stream().filter(k -> k.m_135827_().equals(HattedGuest.ID)).count());
        assertSame(HattedGuest.PROGRAMME_MENU.get(), ForgeRegistries.MENU_TYPES.getValue(id("programme")));
        assertTrue(ConfigTracker.INSTANCE.configs().stream().anyMatch(c -> c.getType() == ModConfig.Type.SERVER && c.getSpec() == GuestConfig.SPEC));

        // Game bus: commands registered (Director), the login joins the story (StoryEvents), the
        // player tick hands out the programme (Director).
        assertTrue(server.m_129892_().m_82094_().getRoot().getChildren().stream().anyMatch(n -> n.getName().equals("hattedguest")));
        var player = Host.player(server, "Alex");
        // Checked with no tick in between, so joining the story must happen during login itself.
        assertTrue(CoopStory.isMember(server.m_129783_(), player.m_20148_()));
        // The programme must arrive within twenty ticks; only its presence is checked, not how
        // many copies there are.
        Host.tick(server, 20);
        assertTrue(player.m_150109_().m_18947_(HattedGuest.GUIDE.get()) > 0);
    }
}
