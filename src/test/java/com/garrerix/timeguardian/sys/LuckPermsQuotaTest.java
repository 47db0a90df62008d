/*
 * Checks where a joining player's daily quota comes from: a numeric timeguardian-quota meta first,
 * then the group's groupQuotas entry, then defaultDailySeconds. Also checks that useLuckPerms
 * false ignores both.
 */
package com.garrerix.timeguardian.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garrerix.timeguardian.TestServer;
import com.garrerix.timeguardian.TimeGuardian;

import org.junit.jupiter.api.Test;

class LuckPermsQuotaTest {
  private static long quota(String name) {
    return TimeGuardian.DATA.get(TestServer.id(name)).dailyQuotaSeconds;
  }

  @Test
  void metaComesBeforeGroupWhichComesBeforeTheDefault() throws Exception {
    TestServer s = new TestServer(null);
    // Groups and meta are set before the joins, because the quotas are read at login.
    s.run("lp user Bob meta set timeguardian-quota 60", "lp user Bob parent set vip", "lp user Alex parent set vip",
        "lp user Eve parent set builder", "lp user Abc meta set timeguardian-quota abc", "lp user Abc parent set vip",
        "lp user Neg meta set timeguardian-quota -5", "join Bob", "join Alex", "join Eve", "join Abc", "join Neg");
    assertEquals(60, quota("Bob"));
    assertEquals(21600, quota("Alex"));
    assertEquals(14400, quota("Eve"));
    // Abc's meta is not a number, so Abc's vip group gives 21600.
    assertEquals(21600, quota("Abc"));
    // A negative meta is passed over, and Neg has no group, so the default applies.
    assertEquals(14400, quota("Neg"));
  }

  @Test
  void unlimitedFromMetaOrGroupNeverCountsDown() throws Exception {
    TestServer s = new TestServer(null);
    s.run("lp user Zed meta set timeguardian-quota UNLIMITED", "lp user Mia parent set mod", "join Zed", "join Mia");
    s.tick(40);
    for (String name : new String[]{"Zed", "Mia"}) {
      // The UNLIMITED meta and the mod group both give Integer.MAX_VALUE, and the remaining time
      // has not dropped after 40 ticks.
      assertEquals(Integer.MAX_VALUE, quota(name));
      assertEquals(Integer.MAX_VALUE, TimeGuardian.DATA.get(TestServer.id(name)).remainingSeconds);
    }
  }

  @Test
  void withoutUseLuckPermsTheDefaultApplies() throws Exception {
    TestServer s = new TestServer("{\"useLuckPerms\": false}");
    s.run("lp user Bob meta set timeguardian-quota 60", "lp user Bob parent set vip", "join Bob");
    assertEquals(14400, quota("Bob"));
  }
}
