// Stand-in for the game's HoverEvent: what hovering over a chat piece shows.
package net.minecraft.network.chat;

public record HoverEvent(Action<?> action, Object value) {
    public static class Action<T> {
        /** Shows a text. */
        public static final Action<Component> f_130831_ = new Action<>();
    }
}
