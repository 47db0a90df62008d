package com.garrerix.timeguardian;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

import net.luckperms.standin.LuckPermsStandIn;
import net.minecraft.server.dedicated.DedicatedServer;

/**
 * The stand-in server with LuckPerms and this mod, started in an emptied working directory (under
 * target/), with what it prints kept for the test.
 */
public class TestServer {
  public static final Path PLAYERS = Paths.get("world", "serverconfig", "timeguardian", "players.json");
  public final DedicatedServer server;
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  public TestServer(String configJson) throws Exception {
    this(configJson, null);
  }

  /** configJson and playersJson, when given, are written as config.json and players.json before the mod loads. */
  public TestServer(String configJson, String playersJson) throws Exception {
    clean();
    if (configJson != null) {
      Files.createDirectories(Paths.get("config", "timeguardian"));
      Files.writeString(Paths.get("config", "timeguardian", "config.json"), configJson);
    }
    if (playersJson != null) {
      Files.createDirectories(PLAYERS.getParent());
      Files.writeString(PLAYERS, playersJson);
    }
    server = new DedicatedServer(LuckPermsStandIn.class, TimeGuardian.class);
    server.out = new PrintStream(out, true, StandardCharsets.UTF_8);
  }

  public static void clean() throws IOException {
    for (String dir : new String[]{"config", "world"}) {
      if (!Files.exists(Path.of(dir))) continue;
      try (Stream<Path> s = Files.walk(Path.of(dir))) {
        for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
      }
    }
  }

  /** Runs console lines and returns what they printed. */
  public String run(String... lines) {
    out.reset();
    for (String l : lines) server.line(l);
    return out.toString(StandardCharsets.UTF_8);
  }

  /** Runs server ticks and returns what they printed. */
  public String tick(int n) {
    out.reset();
    for (int i = 0; i < n; i++) server.tick();
    return out.toString(StandardCharsets.UTF_8);
  }

  public static UUID id(String name) {
    return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
  }

  /** The player's entry in players.json, or null. */
  public static JsonObject stored(String name) throws IOException {
    String json = Files.readString(PLAYERS);
    return new Gson().fromJson(json, JsonObject.class).getAsJsonObject(id(name).toString());
  }
}
