// Stand-in for the game's CommandSourceStack: who runs a command (the console or a player) and where
// its replies go.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    /** Null for the console. */
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** The server. */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** Whether the source has at least that permission level. */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** The player behind the source, or an error when there is none. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** Sends a success message to the source. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        send(message.get());
    }

    /** Sends a failure message to the source. */
    public void m_81352_(Component message) {
        send(message);
    }

    private void send(Component message) {
        if (player != null) player.m_5661_(message, false);
        else server.out.println(message.getString());
    }
}
