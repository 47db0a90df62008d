// Stand-in for the LuckPerms mod: answers the real LuckPerms API with each player's primary group and meta,
// which the console sets with "lp user NAME parent set GROUP" and "lp user NAME meta set KEY VALUE".
package net.luckperms.standin;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.mojang.brigadier.arguments.StringArgumentType;
import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.platform.PlayerAdapter;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("luckperms")
public class LuckPermsStandIn {
    /** By lower-case player name; a player without a group set is in "default". */
    private final Map<String, String> groups = new HashMap<>();
    private final Map<String, Map<String, String>> meta = new HashMap<>();

    public LuckPermsStandIn() throws ReflectiveOperationException {
        // The API keeps its register method to itself; the mod that implements it calls it this way.
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, proxy(LuckPerms.class, null));
        MinecraftForge.EVENT_BUS.register(this);
    }

    /** Answers only the API calls made of it: the player adapter, the user, its group and meta. */
    private <T> T proxy(Class<T> type, String user) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, m, args) -> switch (m.getName()) {
            case "getPlayerAdapter" -> proxy(PlayerAdapter.class, null);
            case "getUser" -> proxy(User.class, ((ServerPlayer) args[0]).m_36316_().getName().toLowerCase(Locale.ROOT));
            case "getPrimaryGroup" -> groups.getOrDefault(user, "default");
            case "getCachedData" -> proxy(CachedDataManager.class, user);
            case "getMetaData" -> proxy(CachedMetaData.class, user);
            case "getMetaValue" -> meta.getOrDefault(user, Map.of()).get((String) args[0]);
            default -> throw new UnsupportedOperationException(m.getName());
        }));
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent e) {
        var parent = Commands.m_82127_("parent").then(Commands.m_82127_("set")
            .then(Commands.m_82129_("group", StringArgumentType.word()).executes(ctx -> {
                String user = StringArgumentType.getString(ctx, "user");
                String group = StringArgumentType.getString(ctx, "group");
                groups.put(user.toLowerCase(Locale.ROOT), group);
                ctx.getSource().m_288197_(() -> Component.m_237113_(user + " now has primary group " + group), false);
                return 1;
            })));
        var meta = Commands.m_82127_("meta").then(Commands.m_82127_("set")
            .then(Commands.m_82129_("key", StringArgumentType.word())
                .then(Commands.m_82129_("value", StringArgumentType.word()).executes(ctx -> {
                    String user = StringArgumentType.getString(ctx, "user");
                    String key = StringArgumentType.getString(ctx, "key");
                    String value = StringArgumentType.getString(ctx, "value");
                    this.meta.computeIfAbsent(user.toLowerCase(Locale.ROOT), k -> new HashMap<>()).put(key, value);
                    ctx.getSource().m_288197_(() -> Component.m_237113_(user + " now has meta " + key + " = " + value), false);
                    return 1;
                }))));
        e.getDispatcher().register(Commands.m_82127_("lp").requires(src -> src.m_6761_(4)).then(Commands.m_82127_("user")
            .then(Commands.m_82129_("user", StringArgumentType.word()).then(parent).then(meta))));
    }
}
