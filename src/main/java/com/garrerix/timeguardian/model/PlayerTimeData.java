/*
 * Mutable per-player record that Gson reads and writes. The commands treat its -1 defaults as
 * unset: reset falls back to the configured quota, and add and take count them as zero.
 */
package com.garrerix.timeguardian.model;

public class PlayerTimeData {
  public String lastResetISO = "";
  public long remainingSeconds = -1;
  public long dailyQuotaSeconds = -1;
  public boolean actionBar = true, bossBar = true;
  public long lastActiveEpoch = 0;
  public boolean afk = false;
  public double lastX = 0, lastY = 0, lastZ = 0;
  public float lastYaw = 0, lastPitch = 0;
}
