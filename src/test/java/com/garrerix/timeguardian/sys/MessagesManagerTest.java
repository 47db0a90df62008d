/*
 * Checks how MessagesManager.format turns a template into chat pieces. It covers & and § colour
 * and format codes, &r resets, bare URLs turned into underlined aqua links, and placeholders
 * filled from the name, seconds, quota and reset text passed in.
 */
package com.garrerix.timeguardian.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import org.junit.jupiter.api.Test;

class MessagesManagerTest {
  private final MessagesManager messages = new MessagesManager();

  /**
   * The formatted result is a MutableComponent whose styled runs are its siblings.
   */
  private static List<Component> pieces(Component c) {
    return ((MutableComponent) c).getSiblings();
  }

  private static Style style(Component c) {
    return ((MutableComponent) c).getStyle();
  }

  @Test
  void codesSetColourAndFlagsAndResetClearsThem() {
    // &a sets green, §l adds bold on top of it, and &r drops both; the template has no
    // placeholders, so the null and zero arguments go unused.
    List<Component> p = pieces(messages.format("&aGo §lnow&rplain", null, 0, 0, null));
    assertEquals("Go", p.get(0).getString());
    assertEquals(ChatFormatting.GREEN, style(p.get(0)).color());
    Component now = p.stream().filter(c -> c.getString().equals("now")).findFirst().orElseThrow();
    assertEquals(ChatFormatting.GREEN, style(now).color());
    assertTrue(style(now).bold());
    Component plain = p.get(p.size() - 1);
    assertEquals("plain", plain.getString());
    // After &r the piece must have exactly the plain style, not just no colour.
    assertEquals(Style.f_131099_, style(plain));
  }

  @Test
  void urlBecomesALinkWithTrailingPunctuationOutside() {
    List<Component> p = pieces(messages.format("&7See https://example.org/x.", null, 0, 0, null));
    Component link = p.stream().filter(c -> c.getString().startsWith("https")).findFirst().orElseThrow();
    assertEquals("https://example.org/x", link.getString());
    assertEquals(ChatFormatting.AQUA, style(link).color());
    assertTrue(style(link).underlined());
    assertEquals(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://example.org/x"), style(link).clickEvent());
    // The dot that ends the sentence is split off the URL and keeps the gray of &7, with no
    // underline and no link.
    Component dot = p.get(p.indexOf(link) + 1);
    assertEquals(".", dot.getString());
    assertEquals(ChatFormatting.GRAY, style(dot).color());
    assertFalse(style(dot).underlined());
    assertNull(style(dot).clickEvent());
  }

  @Test
  void placeholdersAreFilled() {
    // 3725 s is 1 h 2 min 5 s. Integer.MAX_VALUE, 2147483647 s, is 596523 h 14 min 7 s, so hours
    // are not capped at two digits.
    assertEquals("Ana 01:02:05 of 596523:14:07 at 06:00",
        messages.format("{player} {hh}:{mm}:{ss} of {quota} at {reset}", "Ana", 3725, Integer.MAX_VALUE, "06:00").getString());
  }
}
