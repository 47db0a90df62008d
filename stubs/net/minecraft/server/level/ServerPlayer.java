// Stand-in for the game's ServerPlayer: a connected player's profile, position, view and screen.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private final GameProfile profile;
    /** The player's connection. */
    public final ServerGamePacketListenerImpl f_8906_;
    public double x, y, z;
    public float yaw, pitch;
    /** What the player's screen shows: the last action-bar text and the boss bars it sees. */
    public Component actionBar;
    public final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        this.server = server;
        this.profile = profile;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    /** The uuid. */
    public UUID m_20148_() {
        return profile.getId();
    }

    /** The game profile. */
    public GameProfile m_36316_() {
        return profile;
    }

    /** X. */
    public double m_20185_() {
        return x;
    }

    /** Y. */
    public double m_20186_() {
        return y;
    }

    /** Z. */
    public double m_20189_() {
        return z;
    }

    /** Yaw. */
    public float m_146908_() {
        return yaw;
    }

    /** Pitch. */
    public float m_146909_() {
        return pitch;
    }

    /** Shows a message in chat, or on the action bar when actionBar is true. */
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) this.actionBar = message;
        else server.out.println("[" + profile.getName() + "] " + message.getString());
    }
}
