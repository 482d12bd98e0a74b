/*
 * Static initialisers build four deferred registers under the mod ID and queue every entity, menu,
 * item and sound entry on them. When the mod loads, the constructor hands those registers to the
 * mod event bus, which creates the queued entries later. It also adds the attribute and
 * creative-tab listeners, registers the server config spec and subscribes Director and StoryEvents
 * to the global Forge bus. The RegistryObject fields only resolve through get() after that
 * registration has run.
 */
package ru.tordeno.hattedguest;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Mod entry point: registers entities, items, menus, sounds, the server
 * config and the event handlers.
 */
@Mod("hattedguest")
public class HattedGuest {
    public static final String ID = "hattedguest";

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ID);
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, ID);
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, ID);

    public static final RegistryObject<MenuType<ProgrammeMenu>> PROGRAMME_MENU =
            MENUS.register("programme", () -> new MenuType<>(ProgrammeMenu::new, FeatureFlags.f_244377_));

    /**
     * Registered as "guest" under ID, which gives the same id text as the string passed to the
     * last builder call.
     */
    public static final RegistryObject<EntityType<GuestEntity>> GUEST =
            ENTITIES.register("guest", () -> EntityType.Builder.m_20704_(GuestEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.72f, 2.8f).m_20702_(12).m_20717_(2).m_20712_("hattedguest:guest"));

    /**
     * Takes the RegistryObject supplier, so the entity type is looked up lazily instead of at item
     * construction; the two hex values are the egg colours.
     */
    public static final RegistryObject<Item> EGG =
            ITEMS.register("guest_spawn_egg", () -> new ForgeSpawnEggItem(
                    GUEST, 0x171619, 0x9A1827, new Item.Properties()));

    public static final RegistryObject<Item> GIFT =
            ITEMS.register("circus_gift", CircusGiftItem::new);

    public static final RegistryObject<Item> GUIDE =
            ITEMS.register("circus_programme", CircusProgrammeItem::new);

    public static final RegistryObject<Item> TICKET =
            ITEMS.register("last_ticket", () -> new Item(new Item.Properties()
                    .m_41487_(1).m_41497_(Rarity.RARE)));

    /**
     * Registers a sound whose registry name and resource location are both built from name under
     * ID, e.g. "chase" becomes hattedguest:chase.
     */
    private static RegistryObject<SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation(ID, name)));
    }

    /**
     * Static fields initialise in textual order, so these calls rely on SOUNDS being assigned
     * above; moving them before it would call register on null.
     */
    public static final RegistryObject<SoundEvent> WALTZ = sound("crooked_waltz");
    public static final RegistryObject<SoundEvent> CHASE = sound("chase");
    public static final RegistryObject<SoundEvent> KNOCK = sound("knock");
    public static final RegistryObject<SoundEvent> SCRATCH = sound("glass_scratch");
    public static final RegistryObject<SoundEvent> STEPS = sound("ladder_steps");
    public static final RegistryObject<SoundEvent> FOOTSTEP = sound("footstep");
    public static final RegistryObject<SoundEvent> FOOTSTEP_WOOD = sound("footstep_wood");
    public static final RegistryObject<SoundEvent> GIGGLE = sound("giggle");
    public static final RegistryObject<SoundEvent> BOOK_REVEAL = sound("book_reveal");
    public static final RegistryObject<SoundEvent> STING = sound("sting");
    public static final RegistryObject<SoundEvent> APPLAUSE = sound("applause");
    public static final RegistryObject<SoundEvent> BREATH = sound("breath");
    /** Wind-up before the blink in GuestPursuit. */
    public static final RegistryObject<SoundEvent> EXHALE = sound("close_exhale");
    public static final RegistryObject<SoundEvent> SAW_START = sound("chainsaw_start");
    public static final RegistryObject<SoundEvent> SAW_ENGINE = sound("chainsaw_engine");
    public static final RegistryObject<SoundEvent> CHASE_VOICE = sound("chase_voice");

    public HattedGuest() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Each register must be attached here, before the mod bus fires its registry events, or
        // its queued entries are never created.
        ENTITIES.register(bus);
        SOUNDS.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        // Both events fire on the mod bus rather than the global Forge bus, so their listeners are
        // added here.
        bus.addListener(this::attributes);
        bus.addListener(this::creative);

        // SERVER config: stored per world.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, GuestConfig.SPEC);

        // Passing the class object subscribes only its static event-handler methods.
        MinecraftForge.EVENT_BUS.register(Director.class);
        MinecraftForge.EVENT_BUS.register(StoryEvents.class);
    }

    private void attributes(EntityAttributeCreationEvent event) {
        // Finishes the attribute builder from GuestEntity.attributes() and binds the result to the
        // guest type.
        event.put(GUEST.get(), GuestEntity.attributes().m_22265_());
    }

    private void creative(BuildCreativeModeTabContentsEvent event) {
        // The first and third checks use the same tab key, so GUIDE and TICKET land in one tab
        // with GUIDE first, while EGG goes to a different tab.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) event.accept(GUIDE);
        if (event.getTabKey() == CreativeModeTabs.f_256731_) event.accept(EGG);
        if (event.getTabKey() == CreativeModeTabs.f_256869_) event.accept(TICKET);
    }
}
