// Stand-in for the game's ServerGamePacketListenerImpl: a player's connection to the server.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Disconnects the player with a reason: they leave the player list and PlayerLoggedOutEvent is posted. */
    public void m_9942_(Component reason) {
        if (!player.server.m_6846_().m_11314_().remove(player)) return;
        player.server.out.println("[" + player.m_36316_().getName() + " disconnected] " + reason.getString());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }
}
