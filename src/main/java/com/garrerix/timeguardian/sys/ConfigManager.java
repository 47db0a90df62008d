/*
 * Reads the settings from config/timeguardian/config.json into a Config through Gson, or on first
 * run writes a default file that also carries two sample group quotas. After either path the
 * timeZone string is checked, so later ZoneId.of calls get a parseable zone. Every failure is
 * printed and swallowed, so callers never see an exception from loading or saving.
 */
package com.garrerix.timeguardian.sys;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

public class ConfigManager {
    public static class Config {
        /**
         * 14400 seconds is 4 hours; TimeService falls back to this quota whenever no LuckPerms
         * value applies.
         */
        public int defaultDailySeconds = 14400;
        public String resetTime = "00:00";
        public String timeZone = "America/Bogota";

        public boolean showActionBar = true;
        public boolean showBossBar = true;
        public boolean showAfkMessages = true;
        public boolean showKickTitle = true;

        public String bossBarColor = "YELLOW";
        public String bossBarOverlay = "PROGRESS";

        public boolean afkEnabled = true;
        public boolean afkPause = true;
        public int afkTimeoutSeconds = 120;

        public boolean useLuckPerms = true;
        public boolean useMetaQuota = true;
        public String metaKey = "timeguardian-quota";
        /**
         * Maps a LuckPerms primary group name to seconds per day; a negative value is read as
         * unlimited when the quota is applied.
         */
        public Map<String, Integer> groupQuotas = new HashMap<>();

        public boolean tempBanUntilReset = true;

        public int saveIntervalSeconds = 30;
    }

    public final Path dir = Paths.get("config", "timeguardian");
    public final Path file = dir.resolve("config.json");
    public Config cfg = new Config();

    public void loadOrCreate() {
        try {
            if (!Files.exists(dir)) Files.createDirectories(dir);
            if (Files.exists(file)) {
                try (Reader r = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                    // Keys absent from the file keep the initializer defaults, because Gson builds
                    // Config through its no-argument constructor.
                    cfg = new Gson().fromJson(r, Config.class);
                }
            } else {
                // 6 * 3600 = 21600 seconds, six hours; the -1 for mod later becomes an unlimited
                // quota.
                cfg.groupQuotas.put("vip", 6 * 3600);
                cfg.groupQuotas.put("mod", -1);
                save();
            }
            // Parsing the zone makes a bad timeZone fail here. The exception is printed and the
            // default zone takes its place; the other loaded values stay.
            try {
                ZoneId.of(cfg.timeZone);
            } catch (Exception ex) {
                ex.printStackTrace();
                cfg.timeZone = new Config().timeZone;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void save() {
        // Overwrites the whole file, relying on loadOrCreate having created the directory first.
        try (Writer w = new OutputStreamWriter(Files.newOutputStream(file), StandardCharsets.UTF_8)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(cfg, w);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
