// Stand-in for the game's BossEvent: a boss bar's name, progress, colour and overlay.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }

    public Component name;
    public float progress = 1;
    public BossBarColor color;
    public BossBarOverlay overlay;
    public boolean createWorldFog;

    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    /** Sets the name. */
    public void m_6456_(Component name) {
        this.name = name;
    }

    /** Sets the progress, from 0 to 1. */
    public void m_142711_(float progress) {
        this.progress = progress;
    }

    /** Sets the colour. */
    public void m_6451_(BossBarColor color) {
        this.color = color;
    }

    /** Sets the overlay. */
    public void m_5648_(BossBarOverlay overlay) {
        this.overlay = overlay;
    }

    /** Sets whether the bar fogs the world. */
    public void m_7006_(boolean fog) {
        this.createWorldFog = fog;
    }
}
