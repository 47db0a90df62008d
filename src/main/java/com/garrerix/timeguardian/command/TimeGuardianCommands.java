/*
 * Builds the /tg command tree with Brigadier: check, set, add, take, reset, resetall and reload.
 * The branches that take a player name turn it into a UUID through resolveUUID, get or create that
 * player's record in the shared store, change its remaining seconds, quota or reset date, and save
 * the whole store. Check only reports and does not save. Each branch replies with a line built by
 * the messages manager from a template, a name, a seconds value, the quota and the configured
 * reset time.
 */
package com.garrerix.timeguardian.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.garrerix.timeguardian.TimeGuardian;
import com.garrerix.timeguardian.model.PlayerTimeData;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;

public class TimeGuardianCommands {

  /**
   * Tries three lookups in order: a lookup by name on the server, then the server's
   * GameProfileCache, then a name-based UUID built from "OfflinePlayer:" plus the name, which is
   * the scheme Minecraft uses for offline-mode accounts. The last step works for any string, so an
   * unknown name still yields an ID.
   */
  private static Optional<UUID> resolveUUID(CommandSourceStack src, String name){
    var server = src.m_81377_();
    var online = server.m_6846_().m_11255_(name);
    if (online != null) return Optional.of(online.m_20148_());
    GameProfileCache cache = server.m_129927_();
    if (cache != null){
      Optional<GameProfile> g = cache.m_10996_(name);
      if (g.isPresent()) return Optional.of(g.get().getId());
    }
    // A name never seen before gets a fixed derived UUID here, and the caller's DATA.get then
    // creates a blank record under it.
    try { return Optional.of(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))); }
    catch (Exception ignore){ return Optional.empty(); }
  }

  public static void register(CommandDispatcher<CommandSourceStack> dispatcher){
    // The level-3 predicate sits on the root literal, so it gates every subcommand reached through
    // it.
    dispatcher.register(Commands.m_82127_("tg").requires(src -> src.m_6761_(3))
      .then(Commands.m_82127_("check")
        .executes(ctx -> {
          ServerPlayer p = ctx.getSource().m_81375_();
          // get inserts a fresh record when none exists, so a player never seen before reports -1
          // remaining and -1 quota, and that record is not saved here.
          PlayerTimeData data = TimeGuardian.DATA.get(p.m_20148_());
          ctx.getSource().m_288197_(() -> TimeGuardian.MESSAGES.format(
            TimeGuardian.MESSAGES.msg.check, p.m_36316_().getName(), data.remainingSeconds, data.dailyQuotaSeconds, TimeGuardian.CONFIG.cfg.resetTime
          ), false);
          return 1;
        })
        .then(Commands.m_82129_("player", StringArgumentType.word())
          .executes(ctx -> {
            String name = StringArgumentType.getString(ctx, "player");
            Optional<UUID> idOpt = resolveUUID(ctx.getSource(), name);
            if (idOpt.isEmpty()) { ctx.getSource().m_81352_(Component.m_237113_("Jugador no encontrado: "+name)); return 0; }
            PlayerTimeData data = TimeGuardian.DATA.get(idOpt.get());
            ctx.getSource().m_288197_(() -> TimeGuardian.MESSAGES.format(
              TimeGuardian.MESSAGES.msg.check, name, data.remainingSeconds, data.dailyQuotaSeconds, TimeGuardian.CONFIG.cfg.resetTime
            ), false);
            return 1;
          })
        )
      )
      .then(Commands.m_82127_("set")
        .then(Commands.m_82129_("player", StringArgumentType.word())
          .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(0))
            .executes(ctx -> {
              String name = StringArgumentType.getString(ctx, "player");
              int secs = IntegerArgumentType.getInteger(ctx, "seconds");
              Optional<UUID> idOpt = resolveUUID(ctx.getSource(), name);
              if (idOpt.isEmpty()) { ctx.getSource().m_81352_(Component.m_237113_("Jugador no encontrado: "+name)); return 0; }
              PlayerTimeData data = TimeGuardian.DATA.get(idOpt.get());
              // Set stores the value as given, then raises the quota so it never stays below the
              // new remaining time. For example, quota 3600 with set 5000 gives quota 5000, while
              // set 100 leaves the quota at 3600.
              data.remainingSeconds = secs;
              if (data.dailyQuotaSeconds < secs) data.dailyQuotaSeconds = secs;
              TimeGuardian.DATA.save();
              ctx.getSource().m_288197_(() -> TimeGuardian.MESSAGES.format(
                TimeGuardian.MESSAGES.msg.set, name, secs, data.dailyQuotaSeconds, TimeGuardian.CONFIG.cfg.resetTime
              ), true);
              return 1;
            })
          )
        )
      )
      .then(Commands.m_82127_("add")
        .then(Commands.m_82129_("player", StringArgumentType.word())
          .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1))
            .executes(ctx -> {
              String name = StringArgumentType.getString(ctx, "player");
              int secs = IntegerArgumentType.getInteger(ctx, "seconds");
              Optional<UUID> idOpt = resolveUUID(ctx.getSource(), name);
              if (idOpt.isEmpty()) { ctx.getSource().m_81352_(Component.m_237113_("Jugador no encontrado: "+name)); return 0; }
              PlayerTimeData data = TimeGuardian.DATA.get(idOpt.get());
              // Negative remaining values, such as a new record's -1, count as zero, so -1 plus 60
              // gives 60. The quota is untouched, so remaining can exceed it.
              data.remainingSeconds = Math.max(0, data.remainingSeconds) + secs;
              TimeGuardian.DATA.save();
              ctx.getSource().m_288197_(() -> TimeGuardian.MESSAGES.format(
                TimeGuardian.MESSAGES.msg.add, name, secs, data.dailyQuotaSeconds, TimeGuardian.CONFIG.cfg.resetTime
              ), true);
              return 1;
            })
          )
        )
      )
      .then(Commands.m_82127_("take")
        .then(Commands.m_82129_("player", StringArgumentType.word())
          .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1))
            .executes(ctx -> {
              String name = StringArgumentType.getString(ctx, "player");
              int secs = IntegerArgumentType.getInteger(ctx, "seconds");
              Optional<UUID> idOpt = resolveUUID(ctx.getSource(), name);
              if (idOpt.isEmpty()) { ctx.getSource().m_81352_(Component.m_237113_("Jugador no encontrado: "+name)); return 0; }
              PlayerTimeData data = TimeGuardian.DATA.get(idOpt.get());
              // Clamped at zero: 30 minus 100 gives 0, not -70.
              data.remainingSeconds = Math.max(0, data.remainingSeconds - secs);
              TimeGuardian.DATA.save();
              ctx.getSource().m_288197_(() -> TimeGuardian.MESSAGES.format(
                TimeGuardian.MESSAGES.msg.take, name, secs, data.dailyQuotaSeconds, TimeGuardian.CONFIG.cfg.resetTime
              ), true);
              return 1;
            })
          )
        )
      )
      .then(Commands.m_82127_("reset")
        .then(Commands.m_82129_("player", StringArgumentType.word())
          .executes(ctx -> {
            String name = StringArgumentType.getString(ctx, "player");
            Optional<UUID> idOpt = resolveUUID(ctx.getSource(), name);
            if (idOpt.isEmpty()) { ctx.getSource().m_81352_(Component.m_237113_("Jugador no encontrado: "+name)); return 0; }
            PlayerTimeData data = TimeGuardian.DATA.get(idOpt.get());
            // A stored quota of zero or less, including the -1 default, falls back to the
            // configured default. A player with their own quota is refilled to that quota instead.
            long quota = data.dailyQuotaSeconds > 0 ? data.dailyQuotaSeconds : TimeGuardian.CONFIG.cfg.defaultDailySeconds;
            data.remainingSeconds = quota;
            // Stamps today's date in the configured zone as a yyyy-MM-dd string. ZoneId.of throws
            // on an invalid zone ID, and the command then fails before saving.
            data.lastResetISO = LocalDate.now(ZoneId.of(TimeGuardian.CONFIG.cfg.timeZone)).toString();
            TimeGuardian.DATA.save();
            // The reply shows the stored quota, which stays -1 for a record that was refilled from
            // the fallback.
            ctx.getSource().m_288197_(() -> TimeGuardian.MESSAGES.format(
              TimeGuardian.MESSAGES.msg.reset, name, 0L, data.dailyQuotaSeconds, TimeGuardian.CONFIG.cfg.resetTime
            ), true);
            return 1;
          })
        )
      )
      .then(Commands.m_82127_("resetall")
        .executes(ctx -> {
          // Walks a copied ID set, so only players already in the store are refilled. The store is
          // saved once after the loop.
          for (UUID id : TimeGuardian.DATA.allIds()){
            PlayerTimeData data = TimeGuardian.DATA.get(id);
            long quota = data.dailyQuotaSeconds > 0 ? data.dailyQuotaSeconds : TimeGuardian.CONFIG.cfg.defaultDailySeconds;
            data.remainingSeconds = quota;
            data.lastResetISO = LocalDate.now(ZoneId.of(TimeGuardian.CONFIG.cfg.timeZone)).toString();
          }
          TimeGuardian.DATA.save();
          ctx.getSource().m_288197_(() -> TimeGuardian.MESSAGES.format(
            TimeGuardian.MESSAGES.msg.reset, null, 0L, TimeGuardian.CONFIG.cfg.defaultDailySeconds, TimeGuardian.CONFIG.cfg.resetTime
          ), true);
          return 1;
        })
      )
      .then(Commands.m_82127_("reload")
        .executes(ctx -> {
          // Reloads in the same order as the mod constructor. Once the file parses, in-memory
          // player records are replaced by its contents.
          TimeGuardian.CONFIG.loadOrCreate();
          TimeGuardian.MESSAGES.loadOrCreate();
          TimeGuardian.DATA.loadOrCreate();
          ctx.getSource().m_288197_(() -> TimeGuardian.MESSAGES.format(
            TimeGuardian.MESSAGES.msg.reload, null, 0L, TimeGuardian.CONFIG.cfg.defaultDailySeconds, TimeGuardian.CONFIG.cfg.resetTime
          ), true);
          return 1;
        })
      )
    );
  }
}
