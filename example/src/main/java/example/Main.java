package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

import ru.tordeno.hattedguest.GuestEntity;

/**
 * The host's part: loads the mod, starts a server on a flat world with one survival player (an
 * operator) and its client, ticks 20 times a second, runs each line typed as that player's
 * command, respawns the player when they die, and prints what the player is shown and the guests coming and going.
 */
public final class Main {
    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer(new CompoundTag(), Path.of(""));
        ServerPlayer player = server.m_6846_().login("Player");
        player.setPermissionLevel(4);
        player.f_8906_.addReceiver(packet -> System.out.println("  " + packet));
        Minecraft.m_91087_().join(player);
        System.out.println("The Hatted Guest: " + player.m_7755_().getString() + " stands at " + player.m_20182_() + ". Type commands, e.g. hattedguest status");

        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (java.io.IOException ignored) {
                // end of input
            }
            lines.add("\u0000");
        });
        input.setDaemon(true);
        input.start();

        Map<UUID, GuestEntity> guests = new HashMap<>();
        while (true) {
            long next = System.nanoTime() + 50_000_000L;
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals("\u0000")) {
                    server.stop();
                    return;
                }
                if (!line.isBlank()) server.runCommand(server.m_6846_().m_11314_().get(0), line.strip());
            }
            server.tick();
            ServerPlayer current = server.m_6846_().m_11314_().get(0);
            if (current.isDeadOrDying()) {
                System.out.println("  " + current.m_7755_().getString() + " died and respawns at once, as from the death screen");
                server.m_6846_().respawn(current);
            }
            Map<UUID, GuestEntity> now = new HashMap<>();
            for (ServerLevel level : server.m_129785_())
                for (Entity e : level.m_8583_()) if (e instanceof GuestEntity guest) now.put(guest.m_20148_(), guest);
            now.forEach((id, g) -> { if (!guests.containsKey(id)) System.out.println("  guest appears at " + g.m_20182_() + " mode " + g.mode()); });
            guests.forEach((id, g) -> { if (!now.containsKey(id)) System.out.println("  guest vanishes at " + g.m_20182_() + " mode " + g.mode()); });
            guests.clear();
            guests.putAll(now);
            Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000L));
        }
    }
}
