/*
 * Builds the mod's Forge config spec in one static block. It holds switches for encounters,
 * cooperative mode, doors, glass breaking, chases and music, timing values in seconds, and a sound
 * volume. Every value is defined on the builder before build creates SPEC from them.
 */
package ru.tordeno.hattedguest;

import net.minecraftforge.common.ForgeConfigSpec;

public class GuestConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLED, DOORS, CHASES, MUSIC, COOP, GLASS;
    public static final ForgeConfigSpec.IntValue FIRST, MIN, MAX, HUNT_AFTER, HUNT_SECONDS;
    public static final ForgeConfigSpec.DoubleValue VOLUME;

    static {
        var b = new ForgeConfigSpec.Builder();
        ENABLED = b.comment("Automatic encounters for survival/adventure players in the Overworld.").define("enabled", true);
        COOP = b.comment("One shared story for all survival players in this world. Once a partner joins, wait for them when offline/dead/outside the Overworld. Disable for independent solo stories.").define("cooperativeMode", true);
        // All times are seconds. Defaults are 90 before the first encounter, 65 to 125 between
        // encounters, 1800 before chases and 26 per chase; each range is checked on its own.
        FIRST = b.comment("Grace period after first joining, in active play seconds.").defineInRange("firstEncounterSeconds", 90, 10, 3600);
        MIN = b.defineInRange("minIntervalSeconds", 65, 10, 3600);
        MAX = b.defineInRange("maxIntervalSeconds", 125, 10, 7200);
        HUNT_AFTER = b.comment("Automatic random chases require act 3 (30 min) and this minimum active play time. Trials can start a chase when lost.").defineInRange("chasesAfterSeconds", 1800, 0, 72000);
        HUNT_SECONDS = b.defineInRange("chaseDurationSeconds", 26, 5, 120);
        CHASES = b.define("allowChases", true);
        DOORS = b.comment("May open unpowered wooden doors, including the slow entrance scene.").define("allowDoorOpening", true);
        GLASS = b.comment("Window reach scenes may break one glass block or pane. Also respects mobGriefing and Forge block protection hooks.").define("allowGlassBreaking", true);
        MUSIC = b.define("musicEnabled", true);
        // Volume defaults to 0.8 and may go up to 1.5.
        VOLUME = b.defineInRange("soundVolume", 0.8, 0.0, 1.5);
        SPEC = b.build();
    }
}
