/*
 * Forge mod entry point that builds the config, messages, player-data store and time service, and
 * keeps them in public static fields for the rest of the mod to reach. The config, messages and
 * stored player data are loaded from disk in that order. The service and this instance are then
 * registered on the Forge event bus, so onRegisterCommands adds the /tg commands when the server
 * fires its command registration event.
 */
package com.garrerix.timeguardian;

import com.garrerix.timeguardian.command.TimeGuardianCommands;
import com.garrerix.timeguardian.store.PlayerDataStore;
import com.garrerix.timeguardian.sys.ConfigManager;
import com.garrerix.timeguardian.sys.MessagesManager;
import com.garrerix.timeguardian.sys.TimeService;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("timeguardian")
public class TimeGuardian {
  public static ConfigManager CONFIG;
  public static MessagesManager MESSAGES;
  public static PlayerDataStore DATA;
  public static TimeService SERVICE;

  public TimeGuardian() {
    CONFIG = new ConfigManager();
    MESSAGES = new MessagesManager();
    DATA = new PlayerDataStore();
    SERVICE = new TimeService();

    CONFIG.loadOrCreate();
    MESSAGES.loadOrCreate();
    DATA.loadOrCreate();

    MinecraftForge.EVENT_BUS.register(SERVICE);
    MinecraftForge.EVENT_BUS.register(this);
  }

  @SubscribeEvent
  public void onRegisterCommands(RegisterCommandsEvent e){
    TimeGuardianCommands.register(e.getDispatcher());
  }
}
