/*
 * Enforces a daily play-time allowance per player through handlers marked for the Forge event bus
 * and the shared CONFIG, MESSAGES and DATA objects. On login, and once every 20 server ticks, each
 * player's record is reset when the configured reset time has passed on a new day, with the quota
 * taken from LuckPerms meta, the primary group map or the default. The per-second pass then tracks
 * idleness from changes in five values read from the player and counts down the remaining seconds.
 * It also refreshes the action bar text and a per-player boss bar, and collects players at zero
 * for the kick message after the loop. Data is saved at logout and every saveIntervalSeconds.
 */
package com.garrerix.timeguardian.sys;

import com.garrerix.timeguardian.model.PlayerTimeData;

import static com.garrerix.timeguardian.TimeGuardian.CONFIG;
import static com.garrerix.timeguardian.TimeGuardian.DATA;
import static com.garrerix.timeguardian.TimeGuardian.MESSAGES;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.server.ServerLifecycleHooks;

public class TimeService {
    /**
     * tickCounter drives the once-per-second pass and restarts at 20; saveCounter counts the same
     * ticks separately toward the save interval.
     */
    private long tickCounter = 0;
    private long saveCounter = 0;

    /**
     * One bar per player, created on the first update and dropped at logout or when bars are
     * turned off for that player.
     */
    private final Map<UUID, ServerBossEvent> bossBars = new HashMap<>();

    private ZoneId tz() {
        return ZoneId.of(CONFIG.cfg.timeZone);
    }

    /**
     * True when the record was never reset, or when its stored ISO date differs from today in the
     * configured zone and the clock is already past resetTime. With resetTime 06:00 and a record
     * dated yesterday, 05:30 gives false and 06:00:01 gives true; on the stored date it stays
     * false all day.
     */
    private boolean resetDue(PlayerTimeData d) {
        String today = LocalDate.now(tz()).toString();
        if (d.lastResetISO == null || d.lastResetISO.isEmpty()) return true;
        if (!today.equals(d.lastResetISO)) {
            LocalTime now = LocalTime.now(tz());
            LocalTime reset = LocalTime.parse(CONFIG.cfg.resetTime);
            return now.isAfter(reset);
        }
        return false;
    }

    /**
     * Returns seconds per day, or -1 for unlimited. The default is used when LuckPerms is off, is
     * not loaded, has no user, or throws anything. Otherwise a meta value of "unlimited" in any
     * case wins, then a non-negative integer such as "7200". A negative or non-numeric value like
     * "-5" falls through to the primary group map, which may itself hold -1.
     */
    private int effectiveQuotaSeconds(ServerPlayer p) {
        final int q = CONFIG.cfg.defaultDailySeconds;

        if (!CONFIG.cfg.useLuckPerms) return q;

        if (!ModList.get().isLoaded("luckperms")) return q;

        try {
            LuckPerms lp = LuckPermsProvider.get();
            User user = lp.getPlayerAdapter(ServerPlayer.class).getUser(p);
            if (user == null) return q;

            if (CONFIG.cfg.useMetaQuota) {
                CachedMetaData meta = user.getCachedData().getMetaData();
                String v = meta.getMetaValue(CONFIG.cfg.metaKey);
                if (v != null) {
                    try {
                        if (v.equalsIgnoreCase("unlimited")) return -1;
                        int m = Integer.parseInt(v.trim());
                        if (m >= 0) return m;
                    } catch (NumberFormatException ignored) {}
                }
            }

            String g = user.getPrimaryGroup();
            Integer mapped = CONFIG.cfg.groupQuotas.get(g);
            if (mapped != null) return mapped;

            return q;
        } catch (Throwable t) {
            return q;
        }
    }

    /**
     * On a due reset it stamps today, reloads the quota, refills the remaining time and clears the
     * AFK flag. Otherwise it only refills a negative remainder and leaves lastResetISO alone; a
     * remainder of exactly zero stays zero until the next reset.
     */
    private void ensureReset(ServerPlayer p, PlayerTimeData d) {
        if (resetDue(d)) {
            d.lastResetISO = LocalDate.now(tz()).toString();
            int quota = effectiveQuotaSeconds(p);
            // A negative quota means unlimited, stored as Integer.MAX_VALUE
            d.dailyQuotaSeconds = (quota < 0) ? Integer.MAX_VALUE : quota;
            d.remainingSeconds = d.dailyQuotaSeconds;
            d.afk = false;
        } else {
            if (d.remainingSeconds < 0) {
                int quota = effectiveQuotaSeconds(p);
                d.dailyQuotaSeconds = (quota < 0) ? Integer.MAX_VALUE : quota;
                d.remainingSeconds = d.dailyQuotaSeconds;
            }
        }
    }

    private void updateBossBar(ServerPlayer p, PlayerTimeData d) {
        if (!CONFIG.cfg.showBossBar || !d.bossBar) {
            removeBossBar(p.m_20148_());
            return;
        }

        // bossBarColor and bossBarOverlay must match the BossEvent enum constant names exactly, or
        // valueOf throws.
        ServerBossEvent bar = bossBars.computeIfAbsent(p.m_20148_(), id -> {
            ServerBossEvent b = new ServerBossEvent(
                    Component.m_237113_("Time"),
                    BossEvent.BossBarColor.valueOf(CONFIG.cfg.bossBarColor),
                    BossEvent.BossBarOverlay.valueOf(CONFIG.cfg.bossBarOverlay)
            );
            b.m_6543_(p);
            b.m_7006_(false);
            return b;
        });

        // Applied again on every update, so changed settings reach bars that already exist.
        bar.m_6451_(BossEvent.BossBarColor.valueOf(CONFIG.cfg.bossBarColor));
        bar.m_5648_(BossEvent.BossBarOverlay.valueOf(CONFIG.cfg.bossBarOverlay));

        // With a quota of 14400 and 3600 left, the progress is 0.25. The floor of 1 keeps a zero
        // quota from dividing by zero, and an unlimited record stays at 1.
        double max = Math.max(1, d.dailyQuotaSeconds);
        double prog = Math.max(0, Math.min(1, d.remainingSeconds / max));
        bar.m_142711_((float) prog);

        bar.m_6456_(MESSAGES.format(MESSAGES.msg.bossbar, p.m_36316_().getName(), d.remainingSeconds, d.dailyQuotaSeconds, CONFIG.cfg.resetTime));

        if (!bar.m_8324_().contains(p)) bar.m_6543_(p);
    }

    private void removeBossBar(UUID id) {
        ServerBossEvent bar = bossBars.remove(id);
        if (bar != null) bar.m_7706_();
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        PlayerTimeData d = DATA.get(p.m_20148_());
        ensureReset(p, d);

        // Checked after ensureReset, so a player whose reset has come due is refilled before this
        // check. Zero is passed as the seconds, so the time placeholders read 00.
        if (d.remainingSeconds <= 0 && CONFIG.cfg.tempBanUntilReset) {
            p.f_8906_.m_9942_(MESSAGES.format(MESSAGES.msg.joinDenied, p.m_36316_().getName(), 0, d.dailyQuotaSeconds, CONFIG.cfg.resetTime));
            return;
        }

        // The idle snapshot is taken at login, so time spent offline never counts toward the AFK
        // timeout.
        d.lastX = p.m_20185_();
        d.lastY = p.m_20186_();
        d.lastZ = p.m_20189_();
        d.lastYaw = p.m_146908_();
        d.lastPitch = p.m_146909_();
        d.lastActiveEpoch = Instant.now().getEpochSecond();

        updateBossBar(p, d);
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        removeBossBar(p.m_20148_());
        DATA.save();
    }

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        // Only the END phase counts, so each server tick is counted once.
        if (e.phase != TickEvent.Phase.END) return;

        tickCounter++;
        saveCounter++;

        // Once per second (20 ticks)
        if (tickCounter >= 20) {
            tickCounter = 0;
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // Returning here also skips the save check for this tick; saveCounter keeps growing,
            // so the save runs on a later tick.
            if (server == null) return;
            List<ServerPlayer> players = new ArrayList<>(server.m_6846_().m_11314_());

            List<ServerPlayer> toKick = new ArrayList<>();

            for (ServerPlayer p : players) {
                PlayerTimeData d = DATA.get(p.m_20148_());
                ensureReset(p, d);

                // A change above 0.01 in any of the five values counts as activity and refreshes
                // the snapshot.
                boolean moved = Math.abs(p.m_20185_() - d.lastX) > 0.01
                        || Math.abs(p.m_20186_() - d.lastY) > 0.01
                        || Math.abs(p.m_20189_() - d.lastZ) > 0.01;
                boolean looked = Math.abs(p.m_146908_() - d.lastYaw) > 0.01 || Math.abs(p.m_146909_() - d.lastPitch) > 0.01;
                if (moved || looked) {
                    d.lastX = p.m_20185_();
                    d.lastY = p.m_20186_();
                    d.lastZ = p.m_20189_();
                    d.lastYaw = p.m_146908_();
                    d.lastPitch = p.m_146909_();
                    d.lastActiveEpoch = Instant.now().getEpochSecond();

                    if (d.afk) {
                        d.afk = false;
                        if (CONFIG.cfg.showAfkMessages) {
                            p.m_5661_(MESSAGES.format(MESSAGES.msg.afkEnd, p.m_36316_().getName(), 0, d.dailyQuotaSeconds, CONFIG.cfg.resetTime), false);
                        }
                    }
                }

                long now = Instant.now().getEpochSecond();
                if (CONFIG.cfg.afkEnabled) {
                    // With a 120 second timeout and last activity at epoch second 1000, the flag
                    // is set on the first pass at or after 1120, and the afkStart text is sent
                    // once.
                    if (!d.afk && (now - d.lastActiveEpoch) >= CONFIG.cfg.afkTimeoutSeconds) {
                        d.afk = true;
                        if (CONFIG.cfg.showAfkMessages) {
                            p.m_5661_(MESSAGES.format(MESSAGES.msg.afkStart, p.m_36316_().getName(), 0, d.dailyQuotaSeconds, CONFIG.cfg.resetTime), false);
                        }
                    }
                } else {
                    // With AFK detection off the flag is always cleared, so time keeps counting.
                    d.afk = false;
                }

                boolean unlimited = (d.dailyQuotaSeconds == Integer.MAX_VALUE);
                // Nothing is taken from an unlimited record, from an idle player while afkPause is
                // on, or from a record already at zero, so this step never drives the remainder
                // negative.
                if (!unlimited && (!CONFIG.cfg.afkPause || !d.afk) && d.remainingSeconds > 0) {
                    d.remainingSeconds -= 1;
                }

                if (CONFIG.cfg.showActionBar && d.actionBar) {
                    p.m_5661_(MESSAGES.format(MESSAGES.msg.hud, p.m_36316_().getName(), d.remainingSeconds, d.dailyQuotaSeconds, CONFIG.cfg.resetTime), true);
                }

                updateBossBar(p, d);

                // Players are only collected here, and their messages are built after the loop, so
                // the pass finishes for everyone first. With tempBanUntilReset off, a player
                // simply stays at zero.
                if (d.remainingSeconds <= 0 && CONFIG.cfg.tempBanUntilReset) {
                    toKick.add(p);
                }
            }

            for (ServerPlayer p : toKick) {
                PlayerTimeData d = DATA.get(p.m_20148_());
                Component header = MESSAGES.format(MESSAGES.msg.titleKickHeader, p.m_36316_().getName(), 0, d.dailyQuotaSeconds, CONFIG.cfg.resetTime);
                Component reason = MESSAGES.format(MESSAGES.msg.kick, p.m_36316_().getName(), 0, d.dailyQuotaSeconds, CONFIG.cfg.resetTime);
                if (CONFIG.cfg.showKickTitle) p.m_5661_(header, false);
                // The call with the reason is handed to server.execute instead of running inside
                // this handler.
                server.execute(() -> p.f_8906_.m_9942_(reason));
            }
        }

        // The interval is counted in ticks: 30 seconds gives 600 ticks. The long multiply keeps
        // large settings from overflowing.
        if (saveCounter >= (CONFIG.cfg.saveIntervalSeconds * 20L)) {
            saveCounter = 0;
            DATA.save();
        }
    }
}
