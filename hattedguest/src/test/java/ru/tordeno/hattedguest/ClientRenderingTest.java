/*
 * Renders the guest's client-side copy through its entity renderer into RecordingBuffers and
 * compares the vertex lists. This covers bulk against per-vertex drawing, pose by mode, rage and
 * crawling, and preview clips driven by system properties. Other tests check that a costume file
 * that cannot be parsed fails to load. The last two follow the sound instances the client's sound
 * manager is playing, for the chainsaw and the chase voice, through ChainsawAudio.
 */
package ru.tordeno.hattedguest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RecordingBuffers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import ru.tordeno.hattedguest.client.ChainsawAudio;
import ru.tordeno.hattedguest.client.GuestModel;
import ru.tordeno.hattedguest.client.GuestRenderer;

class ClientRenderingTest {
    /**
     * Each type is built from hattedguest:textures/costume/<name>.png, the same way type() is
     * called elsewhere, so these constants serve as keys into the recorded buffers.
     */
    private static final RenderType FABRIC = type("fabric"), FACE = type("face"), SAW = type("chainsaw");
    private final MinecraftServer server = Host.server();
    private final ServerPlayer player = Host.player(server, "Alex");
    private final Minecraft client = Minecraft.m_91087_();

    private static RenderType type(String texture) { return RenderType.m_110458_(new ResourceLocation("hattedguest", "textures/costume/" + texture + ".png")); }

    /** A guest on the server as the saved tag says, and its copy on the client. */
    private GuestEntity guest(int mode, int rage, boolean crawling) {
        client.join(player);
        Host.tick(server, 1);
        server.runCommand(player, "hattedguest event watch");
        GuestEntity guest = StoryEvents.guest(player);
        CompoundTag tag = guest.m_20240_(new CompoundTag());
        tag.m_128405_("GuestMode", mode);
        tag.m_128405_("GuestRage", rage);
        tag.m_128379_("GuestCrawling", crawling);
        tag.m_128473_("GuestParty");
        guest.m_20258_(tag);
        guest.m_6021_(0.5, 0, 6.5);
        Host.tick(server, 1);
        return (GuestEntity) client.f_91073_.getEntity(guest.m_20148_());
    }

    @SuppressWarnings("unchecked")
    private <B extends net.minecraft.client.renderer.MultiBufferSource> B render(GuestEntity copy, B buffers) {
        var renderer = (EntityRenderer<GuestEntity>) client.m_91290_().m_114382_(copy);
        renderer.m_7392_(copy, 0, 0, new PoseStack(), buffers, 15728880);
        return buffers;
    }

    private List<RecordingBuffers.Vertex> drawn(GuestEntity copy, RenderType type) {
        return render(copy, new RecordingBuffers()).m_6299_(type).vertices;
    }

    /**
     * Returns the highest vertex y, or 0 when nothing was drawn.
     */
    private static double top(List<RecordingBuffers.Vertex> vertices) { return vertices.stream().mapToDouble(v -> v.y()).max().orElse(0); }

    @Test
    void guestIsDrawnFromItsCostumeInBulkOrVertexByVertex() {
        GuestEntity copy = guest(GuestEntity.WATCH, 0, false);
        GuestModel.resetProfile();
        RecordingBuffers bulk = render(copy, new RecordingBuffers());
        // The face is a single quad of 4 vertices, while the fabric needs more than 100. With rage
        // 0 no saw is drawn.
        assertTrue(bulk.m_6299_(FABRIC).vertices.size() > 100 && bulk.m_6299_(FACE).vertices.size() == 4);
        assertTrue(bulk.m_6299_(SAW).vertices.isEmpty(), "no saw while calm");
        // Boolean.getBoolean reads a system property, so batching counts as on unless
        // hattedguest.disableVertexBatch is set to true. Bulk pushes are recorded only when it is
        // on.
        boolean batched = !Boolean.getBoolean("hattedguest.disableVertexBatch");
        assertEquals(batched, !bulk.m_6299_(FABRIC).pushes.isEmpty());
        // resetProfile just before the render makes the counters cover this one render, which must
        // be a single call of over 100 vertices.
        if (Boolean.getBoolean("hattedguest.renderProfile")) assertTrue(GuestModel.renderCalls == 1 && GuestModel.renderVertices > 100);

        Map<RenderType, RecordingBuffers.Consumer> plain = new HashMap<>();
        // This buffer source wraps each type's consumer in a lambda that forwards one vertex at a
        // time, so the bulk path is not used. Both renders must then agree vertex by vertex. The
        // normal's z may differ by up to 1/127, the other compared fields not at all.
        render(copy, type -> (x, y, z, r, g, b, a, u, v, o, l, nx, ny, nz) -> plain.computeIfAbsent(type, t -> new RecordingBuffers.Consumer()).m_5954_(x, y, z, r, g, b, a, u, v, o, l, nx, ny, nz));
        var one = plain.get(FABRIC).vertices;
        var many = bulk.m_6299_(FABRIC).vertices;
        assertEquals(one.size(), many.size());
        for (int i = 0; i < one.size(); i++) {
            assertEquals(one.get(i).x(), many.get(i).x());
            assertEquals(one.get(i).v(), many.get(i).v());
            assertEquals(one.get(i).nz(), many.get(i).nz(), 1.0 / 127);
            assertEquals(one.get(i).light(), many.get(i).light());
        }
    }

    @Test
    void poseFollowsWhatTheGuestIsDoing() {
        GuestEntity idle = guest(GuestEntity.WATCH, 0, false);
        var standing = drawn(idle, FABRIC);
        assertNotEquals(standing, drawn(guest(GuestEntity.WINDOW, 0, false), FABRIC), "peeking");
        // Stone is put at y 2 over the guest's spot at (0.5, 0, 6.5). The crawler is drawn and
        // ticked 10 times, and must then report crawling and draw more than half a block lower
        // than the standing pose.
        Host.fill(server.m_129783_(), -5, 2, -1, 5, 2, 12, net.minecraft.world.level.block.Blocks.STONE);
        GuestEntity crawler = guest(GuestEntity.HUNT, 0, true);
        for (int i = 0; i < 10; i++) { drawn(crawler, FABRIC); Host.tick(server, 1); }
        assertTrue(crawler.crawling());
        assertTrue(top(drawn(crawler, FABRIC)) < top(standing) - 0.5, "crawling is low");
        assertFalse(drawn(guest(GuestEntity.HUNT, 2, false), SAW).isEmpty(), "the saw comes out in a rage");

        GuestModel model = ((GuestRenderer) client.m_91290_().m_114382_(idle)).m_7200_();
        // bookReveal(3) is drawn once and then undone with -1, so the cached renderer model is
        // back to its previous state for later draws.
        model.bookReveal(3);
        List<RecordingBuffers.Vertex> reveal = drawn(idle, FABRIC);
        model.bookReveal(-1);
        assertTrue(reveal.stream().anyMatch(v -> v.r() < 0.02), "the mask backing goes dark");
    }

    @Test
    void previewPosesTheNamedClipAndLoopsItsTime() {
        GuestEntity copy = guest(GuestEntity.WATCH, 0, false);
        System.setProperty("hattedguest.preview", "true");
        System.setProperty("hattedguest.previewClip", "walk");
        try {
            System.setProperty("hattedguest.previewTime", "0");
            var start = drawn(copy, FABRIC);
            System.setProperty("hattedguest.previewTime", "1");
            // Preview times 0 and 1 must give identical vertices, so the walk clip repeats over
            // one unit of previewTime. Time 0.5 must differ.
            assertEquals(start, drawn(copy, FABRIC), "one whole loop later");
            System.setProperty("hattedguest.previewTime", "0.5");
            assertNotEquals(start, drawn(copy, FABRIC));
        } finally {
            System.clearProperty("hattedguest.preview");
            System.clearProperty("hattedguest.previewTime");
        }
    }

    @Test
    void missingOrBrokenCostumeFailsToLoad() throws Exception {
        Path pack = Files.createTempDirectory("pack");
        Path costume = pack.resolve("assets/hattedguest/costume_data/costume.json");
        Files.createDirectories(costume.getParent());
        // Truncated JSON in a temporary pack. Constructing GuestModel must throw
        // IllegalStateException with this exact message, and the pack is cleared in finally so
        // later models load from the normal resources.
        Files.writeString(costume, "{\"bones\": [");
        client.m_91098_().setPack(pack);
        try {
            var failure = assertThrows(IllegalStateException.class, GuestModel::new);
            assertEquals("Cannot load Hatted Guest costume", failure.getMessage());
        } finally {
            client.m_91098_().setPack(null);
        }
    }

    /**
     * Returns the first playing sound whose m_7904_().m_135815_() equals the name, or null.
     */
    private SoundInstance playing(String name) {
        return client.m_91106_().playing().stream().filter(s -> s.m_7904_().m_135815_().equals(name)).findFirst().orElse(null);
    }

    @Test
    void hitGuestStartsItsSawThenRunsTheEngineUnderTheChaseVoice() {
        GuestEntity copy = guest(GuestEntity.WATCH, 0, false);
        GuestEntity guest = StoryEvents.guest(player);
        guest.m_6021_(0.5, 0, 40.5);
        // The guest is moved to z 40.5 and hit once by the player. chainsaw_start must be playing
        // one tick later, and the saw must run within 60 ticks.
        guest.m_6469_(player.m_269291_().m_269075_(player), 1);
        Host.tick(server, 1);
        assertTrue(playing("chainsaw_start") != null);
        assertTrue(Host.until(server, 60, () -> copy.sawRunning()));
        Host.tick(server, 1);
        SoundInstance engine = playing("chainsaw_engine");
        assertTrue(engine != null && engine.m_7775_() && ChainsawAudio.engineAudible(copy));
        assertTrue(Host.until(server, 30, () -> ChainsawAudio.voiceAudible(copy)), "the chase voice");
        Host.tick(server, 10);
        // After 10 more ticks the engine's m_7769_ must be below 80% of the configured volume,
        // since the voice is audible.
        assertTrue(engine.m_7769_() < GuestConfig.VOLUME.get() * 0.8, "the engine ducks under the voice");
        // m_120399_ drops the engine from the sound manager. Within 31 ticks a chainsaw_engine
        // must be playing again, with the voice still on.
        client.m_91106_().m_120399_(engine);
        assertTrue(Host.until(server, 31, () -> playing("chainsaw_engine") != null), "restarted after the sound manager dropped it");
        assertTrue(ChainsawAudio.voiceAudible(copy), "the voice plays on over the restarted engine");
        guest.m_146870_();
        // Two ticks after m_146870_ on the server guest, no engine is tracked and neither sound
        // plays.
        Host.tick(server, 2);
        assertEquals(0, ChainsawAudio.activeEngines());
        assertTrue(playing("chainsaw_engine") == null && playing("chase_voice") == null);
    }

    @Test
    void voiceCueSeenLateStaysQuiet() {
        guest(GuestEntity.WATCH, 0, false);
        GuestEntity guest = StoryEvents.guest(player);
        guest.m_6021_(0.5, 0, 30.5);
        guest.beginHunt(player);
        assertTrue(Host.until(server, 150, () -> guest.voiceCue() > 0));
        // The client joins only 20 ticks after the cue appeared, so its copy sees a cue more than
        // 12 ticks old, and chase_voice must stay silent.
        Host.tick(server, 20);
        client.join(player);
        Host.tick(server, 1);
        GuestEntity copy = (GuestEntity) client.f_91073_.getEntity(guest.m_20148_());
        assertTrue(copy.hunting() && copy.voiceCue() > 0);
        assertEquals(null, playing("chase_voice"), "a cue older than 12 ticks is not played");
    }
}
