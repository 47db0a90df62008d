/*
 * Drives the tg commands through console and player lines and checks who may run them, what they
 * print and what ends up in players.json. Each test builds its own TestServer, which empties
 * config and world first, so no test sees another's data.
 */
package com.garrerix.timeguardian.command;

import static com.garrerix.timeguardian.TestServer.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrerix.timeguardian.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class TimeGuardianCommandsTest {
  @Test
  void checkNeedsOpAndAPlayerWhenNoneIsNamed() throws Exception {
    TestServer s = new TestServer(null);
    s.run("join Steve", "join Alex", "op Steve");
    // With no name given, the player running the command is checked; 04:00:00 is the 14400-second
    // default, and the reply goes to Steve's chat.
    assertTrue(s.run("as Steve /tg check").contains("[Steve] ✔ Tiempo restante de Steve: 04:00:00 (de 04:00:00)"));
    assertTrue(s.run("tg check Steve").contains("Tiempo restante de Steve: 04:00:00 (de 04:00:00)"));
    // Alex is not op, so the dispatcher treats the tg node as absent and answers as for an unknown
    // command.
    String denied = s.run("as Alex tg check Steve");
    assertTrue(denied.startsWith("[Alex] Unknown"), denied);
    // The console has no player to fall back on, so the lookup of the source's player fails with
    // its error.
    assertTrue(s.run("tg check").contains("A player is required"));
  }

  @Test
  void changesAreStoredWithTheirRules() throws Exception {
    TestServer s = new TestServer(null);
    s.run("join Steve");

    s.run("tg set Steve 20000");
    assertEquals(20000, stored("Steve").get("remainingSeconds").getAsLong());
    assertEquals(20000, stored("Steve").get("dailyQuotaSeconds").getAsLong());

    s.run("tg add Ghost 60");
    assertEquals(60, stored("Ghost").get("remainingSeconds").getAsLong());
    // The amount argument has a minimum of 1, so 0 fails while it is parsed, before the command
    // runs.
    assertTrue(s.run("tg add Ghost 0").contains("must not be less than 1"));

    s.run("tg take Steve 30000");
    // Taking more than is left stops at zero instead of going negative.
    assertEquals(0, stored("Steve").get("remainingSeconds").getAsLong());

    s.run("tg reset Ghost");
    assertEquals(14400, stored("Ghost").get("remainingSeconds").getAsLong());
    // reset refills to the 14400 default and stores -1 as the quota.
    assertEquals(-1, stored("Ghost").get("dailyQuotaSeconds").getAsLong());

    s.run("tg take Ghost 100", "tg resetall");
    // resetall refills each stored player to their own quota: 20000 for Steve from set, the
    // default for Ghost. It also adds no one who wasn't stored.
    assertEquals(20000, stored("Steve").get("remainingSeconds").getAsLong());
    assertEquals(14400, stored("Ghost").get("remainingSeconds").getAsLong());
    assertNull(stored("Nobody"));
  }

  @Test
  void reloadAppliesAnEditedConfig() throws Exception {
    TestServer s = new TestServer(null);
    s.run("join Steve");
    assertTrue(s.run("show Steve").contains("[Steve boss bar] ⏳ Queda: 04:00:00"));
    Path config = Path.of("config", "timeguardian", "config.json");
    // The replace only matches the default file's exact spacing around the colon; any other
    // spacing leaves the file unchanged.
    Files.writeString(config, Files.readString(config).replace("\"showBossBar\": true", "\"showBossBar\": false"));
    s.run("tg reload");
    // The ticks give the mod a chance to apply the reloaded setting before the bar is checked.
    s.tick(20);
    assertTrue(s.run("show Steve").contains("[Steve boss bar] none"));
  }
}
