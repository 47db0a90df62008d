// Stand-in for the game's chat Style: colour, text flags, click and hover events; each "with" gives a new one.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, boolean bold, boolean italic, boolean underlined,
                    boolean strikethrough, ClickEvent clickEvent, HoverEvent hoverEvent) {
    /** The plain style. */
    public static final Style f_131099_ = new Style(null, false, false, false, false, null, null);

    /** With colour. */
    public Style m_131140_(ChatFormatting c) {
        return new Style(c, bold, italic, underlined, strikethrough, clickEvent, hoverEvent);
    }

    /** With bold. */
    public Style m_131136_(Boolean b) {
        return new Style(color, b, italic, underlined, strikethrough, clickEvent, hoverEvent);
    }

    /** With italic. */
    public Style m_131155_(Boolean i) {
        return new Style(color, bold, i, underlined, strikethrough, clickEvent, hoverEvent);
    }

    /** With underlined. */
    public Style m_131162_(Boolean u) {
        return new Style(color, bold, italic, u, strikethrough, clickEvent, hoverEvent);
    }

    /** With strikethrough. */
    public Style m_178522_(Boolean s) {
        return new Style(color, bold, italic, underlined, s, clickEvent, hoverEvent);
    }

    /** With click event. */
    public Style m_131142_(ClickEvent e) {
        return new Style(color, bold, italic, underlined, strikethrough, e, hoverEvent);
    }

    /** With hover event. */
    public Style m_131144_(HoverEvent e) {
        return new Style(color, bold, italic, underlined, strikethrough, clickEvent, e);
    }
}
