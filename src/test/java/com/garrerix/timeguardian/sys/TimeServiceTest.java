/*
 * Checks the countdown on a running server: a due daily reset refilling at login, and a player
 * with nothing left being refused. It also covers counting once a second, saves on an interval and
 * at logout, pausing while AFK, the kick at zero, and that a players.json that failed to parse is
 * kept.
 */
package com.garrerix.timeguardian.sys;

import static com.garrerix.timeguardian.TestServer.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrerix.timeguardian.TestServer;
import com.garrerix.timeguardian.TimeGuardian;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class TimeServiceTest {
  private static long remaining(String name) {
    return TimeGuardian.DATA.get(TestServer.id(name)).remainingSeconds;
  }

  @Test
  void loginRefillsADueResetAndRefusesAPlayerWithNoTimeLeft() throws Exception {
    // The lastResetISO date is long past, so a reset is due and the stored 5 seconds become the
    // 14400 default at join.
    TestServer s = new TestServer(null, "{\"" + TestServer.id("Steve") + "\": {\"lastResetISO\": \"2000-01-01\", \"remainingSeconds\": 5, \"dailyQuotaSeconds\": 5}}");
    s.run("join Steve");
    assertEquals(14400, remaining("Steve"));
    assertTrue(s.run("show Steve").contains("[Steve boss bar] ⏳ Queda: 04:00:00 | progress 1.000"));

    // set is run while Steve is offline, so the next join finds 0 left.
    s.run("leave Steve", "tg set Steve 0");
    String out = s.run("join Steve");
    assertTrue(out.contains("[Steve disconnected] ⛔ Sin tiempo disponible."), out);
    assertTrue(s.run("show Steve").contains("No player online"));
  }

  @Test
  void countdownSavesOnTheIntervalAndOnLogout() throws Exception {
    TestServer s = new TestServer("{\"saveIntervalSeconds\": 2}");
    s.run("join Steve");
    // 19 ticks leave the count alone and the 20th takes one second, so one counted second is 20
    // ticks here.
    s.tick(19);
    assertEquals(14400, remaining("Steve"));
    s.tick(1);
    assertEquals(14399, remaining("Steve"));
    assertTrue(s.run("show Steve").contains("[Steve action bar] ⏳ Tiempo restante: 03h 59m 59s"));
    // Nothing is written yet: with saveIntervalSeconds 2, the first save comes after the second
    // counted second.
    assertNull(stored("Steve"));
    s.tick(20);
    assertEquals(14398, stored("Steve").get("remainingSeconds").getAsLong());
    s.tick(20);
    // Only one second has passed since the last save, so the file still holds 14398 while memory
    // holds 14397.
    assertEquals(14398, stored("Steve").get("remainingSeconds").getAsLong());
    s.run("leave Steve");
    // Logging out writes the current count without waiting for the interval.
    assertEquals(14397, stored("Steve").get("remainingSeconds").getAsLong());
  }

  @Test
  void aPlayersFileThatFailsToLoadIsNotOverwritten() throws Exception {
    String broken = "{\"" + TestServer.id("Steve") + "\": {\"remainingSeconds\": 5,";
    TestServer s = new TestServer(null, broken);
    s.run("join Steve", "tg set Steve 60", "leave Steve");
    // After a failed load the mod doesn't save, so the broken file is kept byte for byte.
    assertEquals(broken, Files.readString(TestServer.PLAYERS));
  }

  @Test
  void afkPausesTheCountdownUntilThePlayerMoves() throws Exception {
    // afkTimeoutSeconds 0 makes Steve AFK on the first counted second without movement.
    TestServer s = new TestServer("{\"afkTimeoutSeconds\": 0}");
    s.run("join Steve");
    assertTrue(s.tick(20).contains("[Steve] 💤 Modo AFK activado."));
    assertEquals(14400, remaining("Steve"));
    s.run("move Steve 5 64 5");
    String out = s.tick(20);
    assertTrue(out.contains("[Steve] 👋 Has vuelto. Reanudando el contador."), out);
    // The count stays at 14400 across both seconds: the AFK second isn't counted, and neither is
    // the one in which Steve comes back.
    assertEquals(14400, remaining("Steve"));
  }

  @Test
  void aPlayerWhoRunsOutGetsTheTitleAndIsKicked() throws Exception {
    TestServer s = new TestServer(null);
    s.run("join Steve", "tg set Steve 1");
    String out = s.tick(20);
    // With 1 second left, the next 20 ticks bring the title, the kick and the removal of the boss
    // bar.
    assertTrue(out.contains("[Steve] ⛔ Tiempo agotado\n"), out);
    assertTrue(out.contains("[Steve disconnected] ⛔ Has consumido tu tiempo de juego por hoy."), out);
    assertFalse(s.run("show Steve").contains("boss bar"));
  }
}
