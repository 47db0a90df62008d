// Stand-in for the Forge dedicated server: loads the mods, ticks 20 times a second and takes console lines.
package net.minecraft.server.dedicated;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import com.garrerix.timeguardian.TimeGuardian;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.luckperms.standin.LuckPermsStandIn;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

public class DedicatedServer extends MinecraftServer {
    private final CommandSourceStack console = new CommandSourceStack(this, null, 4);
    private final Set<String> ops = new HashSet<>();
    public volatile boolean running = true;

    /** Constructs each @Mod class as Forge does, on an empty event bus, then registers the commands. */
    public DedicatedServer(Class<?>... mods) throws ReflectiveOperationException {
        // Forge never empties its global bus or mod list; both are reset here so each server
        // starts with only the mods passed in.
        MinecraftForge.EVENT_BUS.clear();
        ModList.get().loaded.clear();
        // Forge finds mods by scanning jars; here only the given classes count, by their @Mod id.
        for (Class<?> mod : mods) ModList.get().loaded.add(mod.getAnnotation(Mod.class).value());
        for (Class<?> mod : mods) mod.getConstructor().newInstance();
        // Commands are registered once here, whereas Forge posts this event again whenever the
        // server reloads its data.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static void main(String[] args) throws Exception {
        DedicatedServer server = new DedicatedServer(LuckPermsStandIn.class, TimeGuardian.class);
        Thread input = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String l; (l = in.readLine()) != null; ) {
                    String line = l;
                    server.execute(() -> {
                        try {
                            server.line(line);
                        } catch (RuntimeException e) {
                            server.out.println("Error in '" + line + "': " + e);
                        }
                    });
                }
            } catch (IOException ignored) {
            }
            server.execute(() -> server.line("stop"));
        });
        input.setDaemon(true);
        input.start();
        server.out.println("Server started; type stop to end");
        for (long next = System.nanoTime(); server.running; ) {
            server.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }

    /** Runs one console line on the server thread. */
    public void line(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty()) return;
        switch (w[0]) {
            // join, leave, move, look, as and show exist only in this stub; a real console would
            // hand them to the command dispatcher.
            case "join", "leave", "move", "look", "op", "as", "show" -> {
                if (w.length < 2) { out.println("Usage: " + w[0] + " NAME ..."); return; }
                if (w[0].equals("join")) { join(w[1]); return; }
                // Unlike the real op command, any name is accepted and nothing is saved to disk.
                if (w[0].equals("op")) { ops.add(w[1].toLowerCase(Locale.ROOT)); out.println("Made " + w[1] + " a server operator"); return; }
                ServerPlayer p = m_6846_().m_11255_(w[1]);
                if (p == null) { out.println("No player online named " + w[1]); return; }
                switch (w[0]) {
                    case "leave" -> p.f_8906_.m_9942_(Component.m_237113_("Disconnected"));
                    case "move" -> { p.x = Double.parseDouble(w[2]); p.y = Double.parseDouble(w[3]); p.z = Double.parseDouble(w[4]); }
                    case "look" -> { p.yaw = Float.parseFloat(w[2]); p.pitch = Float.parseFloat(w[3]); }
                    case "as" -> command(new CommandSourceStack(this, p, ops.contains(w[1].toLowerCase(Locale.ROOT)) ? 4 : 0),
                            line.trim().split("\\s+", 3)[2]);
                    default -> show(p);
                }
            }
            case "stop" -> {
                for (ServerPlayer p : new ArrayList<>(m_6846_().m_11314_())) p.f_8906_.m_9942_(Component.m_237113_("Server closed"));
                running = false;
            }
            default -> command(console, line.trim());
        }
    }

    /** A player connects with the offline-mode uuid, enters the player list and the profile cache, and logs in. */
    private void join(String name) {
        if (m_6846_().m_11255_(name) != null) { out.println(name + " is already online"); return; }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(this, new GameProfile(id, name));
        m_6846_().m_11314_().add(p);
        m_129927_().add(p.m_36316_());
        out.println(name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
    }

    private void command(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        }
    }

    /** Prints what the player's screen shows. */
    private void show(ServerPlayer p) {
        String name = p.m_36316_().getName();
        out.println("[" + name + " action bar] " + (p.actionBar == null ? "(none)" : p.actionBar.getString()));
        if (p.bossBars.isEmpty()) out.println("[" + name + " boss bar] none");
        for (ServerBossEvent b : p.bossBars) {
            out.printf(Locale.ROOT, "[%s boss bar] %s | progress %.3f | %s | %s%n",
                    name, b.name.getString(), b.progress, b.color, b.overlay);
        }
    }
}
