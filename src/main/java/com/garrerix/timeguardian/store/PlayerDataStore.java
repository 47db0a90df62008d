/*
 * Keeps every player record in a UUID-keyed map and writes the whole map to players.json under
 * world/serverconfig/timeguardian, relative to the working directory. All public methods
 * synchronize on the store. Callers mutate the object returned by get and then call save. The
 * loaded flag blocks save until loadOrCreate has read the file or created it.
 */
package com.garrerix.timeguardian.store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.garrerix.timeguardian.model.PlayerTimeData;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlayerDataStore {
  public final Path dirWorld = Paths.get("world", "serverconfig", "timeguardian");
  public final Path file = dirWorld.resolve("players.json");
  private final Map<UUID, PlayerTimeData> map = new HashMap<>();
  /**
   * False until the file has been read or created, so save never overwrites a file that failed to load.
   */
  private boolean loaded;

  /**
   * Returns the live stored instance, creating it on first use, so later field changes appear in
   * the next save.
   */
  public synchronized PlayerTimeData get(UUID id){ return map.computeIfAbsent(id, k -> new PlayerTimeData()); }
  public synchronized void put(UUID id, PlayerTimeData d){ map.put(id, d); }

  /**
   * Returns a copy, so callers can loop over it while other calls change the map.
   */
  public synchronized Set<UUID> allIds(){ return new HashSet<>(map.keySet()); }

  public synchronized void loadOrCreate(){
    try {
      if (!Files.exists(dirWorld)) Files.createDirectories(dirWorld);
      if (Files.exists(file)){
        try (Reader r = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)){
          JsonObject obj = new Gson().fromJson(r, JsonObject.class);
          // The map is cleared only after the file has parsed. A syntax error throws earlier,
          // reaches the outer catch, and leaves both the old entries and loaded unchanged.
          map.clear();
          if (obj != null){
            for (String k : obj.keySet()){
              // An entry whose key is not a valid UUID, or whose value fails to bind, is skipped
              // silently.
              try {
                UUID id = UUID.fromString(k);
                PlayerTimeData d = new Gson().fromJson(obj.get(k), PlayerTimeData.class);
                map.put(id, d);
              } catch (Exception ignore){}
            }
          }
          loaded = true;
        }
      } else { loaded = true; save(); }
    } catch (Exception e){ e.printStackTrace(); }
  }

  public synchronized void save(){
    if (!loaded) return;
    // Opening the stream truncates the existing file, and the full map is written out on every
    // save.
    try (Writer w = new OutputStreamWriter(Files.newOutputStream(file), StandardCharsets.UTF_8)){
      JsonObject obj = new JsonObject();
      for (var e : map.entrySet()) obj.add(e.getKey().toString(), new Gson().toJsonTree(e.getValue()));
      new GsonBuilder().setPrettyPrinting().create().toJson(obj, w);
    } catch (IOException e){ e.printStackTrace(); }
  }
}
