/*
 * Checks that constructing the mod twice first writes a default config, a messages file and an
 * empty players file, then reads a hand-edited config back, with keys left out of the edit keeping
 * their defaults.
 */
package com.garrerix.timeguardian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ModLoadTest {
  @Test
  void firstLoadWritesDefaultsAndASecondLoadReadsEditsBack() throws Exception {
    // Emptying config and world first makes sure the files checked below come from this load and
    // not from an earlier test.
    TestServer.clean();
    new TimeGuardian();
    Path config = Path.of("config", "timeguardian", "config.json");
    JsonObject cfg = new Gson().fromJson(Files.readString(config), JsonObject.class);
    assertEquals(14400, cfg.get("defaultDailySeconds").getAsInt());
    assertEquals(21600, cfg.getAsJsonObject("groupQuotas").get("vip").getAsInt());
    assertEquals(-1, cfg.getAsJsonObject("groupQuotas").get("mod").getAsInt());
    assertTrue(Files.readString(Path.of("config", "timeguardian", "messages.json")).contains("\"hud\""));
    assertEquals("{}", Files.readString(TestServer.PLAYERS));

    // The empty groupQuotas must replace the default vip and mod entries rather than merge with
    // them.
    Files.writeString(config, "{\"defaultDailySeconds\": 60, \"groupQuotas\": {}}");
    new TimeGuardian();
    assertEquals(60, TimeGuardian.CONFIG.cfg.defaultDailySeconds);
    assertTrue(TimeGuardian.CONFIG.cfg.groupQuotas.isEmpty());
    assertEquals("America/Bogota", TimeGuardian.CONFIG.cfg.timeZone);
  }
}
