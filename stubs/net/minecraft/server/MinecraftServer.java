// Stand-in for the game's MinecraftServer: the players, the profile cache, the commands and the tick.
package net.minecraft.server;

import java.io.PrintStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** Where the console and the players' chat are printed. */
    public PrintStream out = System.out;
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer() {
        ServerLifecycleHooks.currentServer = this;
    }

    /** The player list. */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** The profile cache. */
    public GameProfileCache m_129927_() {
        return profileCache;
    }

    /** Queues a task for the server thread; it runs at the end of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One tick: ServerTickEvent START and END, then the queued tasks. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
