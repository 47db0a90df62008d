package com.garrerix.timeguardian.sys;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

public class MessagesManager {

    /**
     * Templates may use {player}, {hh}, {mm}, {ss}, {quota}, {daily} and {reset}, which format
     * fills, plus the & codes read by parseLegacy.
     */
    public static class Messages {
        public String hud = "&f⏳ Tiempo restante: &e{hh}&7h &e{mm}&7m &e{ss}&7s";
        public String bossbar = "&6⏳ Queda: &e{hh}:{mm}:{ss}";

        public String kick = "&c⛔ Has consumido tu tiempo de juego por hoy.&r &7Vuelve después del reinicio diario.\n&bDiscord: https://community.example/discord";
        public String joinDenied = "&c⛔ Sin tiempo disponible.&r &7Podrás entrar tras el reinicio diario.\n&bDiscord: https://community.example/discord";

        public String check = "&a✔ &fTiempo restante de &e{player}&f: &b{hh}:{mm}:{ss} (de &b{quota})";
        public String set   = "&a✔ &fSe estableció el tiempo de &e{player}&f en &b{hh}:{mm}:{ss}";
        public String add   = "&a+ &fSe añadieron &b{hh}:{mm}:{ss} &fal tiempo de &e{player}";
        public String take  = "&e- &fSe restaron &c{hh}:{mm}:{ss} &fal tiempo de &e{player}";
        public String reset = "&a♻ &fSe han reiniciado los tiempos diarios (reinicio: &e{reset}).";
        public String reload = "&a✔ &fSe recargó configuración y datos.";

        public String toggleOn  = "&a✔ &fActionBar: &aON";
        public String toggleOff = "&e! &fActionBar: &cOFF";
        public String bossOn    = "&a✔ &fBossBar: &aON";
        public String bossOff   = "&e! &fBossBar: &cOFF";

        public String afkStart = "&7💤 Modo &eAFK&7 activado. El contador se &eno&7 descuenta.";
        public String afkEnd   = "&a👋 Has vuelto. &fReanudando el contador.";

        public String titleKickHeader = "&c⛔ Tiempo agotado";
    }

    public final Path dir = Paths.get("config", "timeguardian");
    public final Path file = dir.resolve("messages.json");
    public Messages msg = new Messages();

    public void loadOrCreate() {
        try {
            if (!Files.exists(dir)) Files.createDirectories(dir);
            if (Files.exists(file)) {
                try (Reader r = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                    // A file missing some keys leaves those templates at their field defaults.
                    msg = new Gson().fromJson(r, Messages.class);
                }
            } else {
                save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try (Writer w = new OutputStreamWriter(Files.newOutputStream(file), StandardCharsets.UTF_8)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(msg, w);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowercases the code so &A and &a match. Digits and a to f lay a ChatFormatting colour over
     * the current style, and l, m, n and o switch on one flag each. r returns the same base style
     * parseLegacy starts from, which drops every earlier code. Any other character keeps the style
     * as it was, while its code is still swallowed.
     */
    private static Style applyCode(Style s, char code) {
        return switch (Character.toLowerCase(code)) {
            case '0' -> s.m_131140_(ChatFormatting.BLACK);
            case '1' -> s.m_131140_(ChatFormatting.DARK_BLUE);
            case '2' -> s.m_131140_(ChatFormatting.DARK_GREEN);
            case '3' -> s.m_131140_(ChatFormatting.DARK_AQUA);
            case '4' -> s.m_131140_(ChatFormatting.DARK_RED);
            case '5' -> s.m_131140_(ChatFormatting.DARK_PURPLE);
            case '6' -> s.m_131140_(ChatFormatting.GOLD);
            case '7' -> s.m_131140_(ChatFormatting.GRAY);
            case '8' -> s.m_131140_(ChatFormatting.DARK_GRAY);
            case '9' -> s.m_131140_(ChatFormatting.BLUE);
            case 'a' -> s.m_131140_(ChatFormatting.GREEN);
            case 'b' -> s.m_131140_(ChatFormatting.AQUA);
            case 'c' -> s.m_131140_(ChatFormatting.RED);
            case 'd' -> s.m_131140_(ChatFormatting.LIGHT_PURPLE);
            case 'e' -> s.m_131140_(ChatFormatting.YELLOW);
            case 'f' -> s.m_131140_(ChatFormatting.WHITE);
            case 'l' -> s.m_131136_(true);
            case 'm' -> s.m_178522_(true);
            case 'n' -> s.m_131162_(true);
            case 'o' -> s.m_131155_(true);
            case 'r' -> Style.f_131099_;
            default -> s;
        };
    }

    private static Component parseLegacy(String text) {
        MutableComponent out = Component.m_237119_();
        StringBuilder buf = new StringBuilder();
        Style cur = Style.f_131099_;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            // A marker counts only when another character follows it; a lone & or § at the very
            // end falls through and is printed as text. Buffered text is flushed before the style
            // changes, so it keeps the style it was written under.
            if ((c == '&' || c == '§') && i + 1 < text.length()) {
                if (buf.length() > 0) {
                    out.m_7220_(Component.m_237113_(buf.toString()).m_6270_(cur));
                    buf.setLength(0);
                }
                // The pre-increment consumes the code character so it never reaches the output.
                char code = text.charAt(++i);
                cur = applyCode(cur, code);
                continue;
            }

            boolean boundary = (i == text.length() - 1) || Character.isWhitespace(c);
            if (!boundary) {
                buf.append(c);
                continue;
            }

            // The last character belongs to the token unless it is whitespace, in which case it is
            // only emitted as a separator below.
            if (i == text.length() - 1 && !Character.isWhitespace(c)) buf.append(c);

            String token = buf.toString();
            buf.setLength(0);

            // Split trailing punctuation off so it isn't part of a link
            String trailing = "";
            while (!token.isEmpty()) {
                char last = token.charAt(token.length() - 1);
                if (last == '.' || last == ',' || last == ';' || last == ')' || last == ']' || last == '}') {
                    trailing = last + trailing;
                    token = token.substring(0, token.length() - 1);
                } else break;
            }

            if (!token.isEmpty() && (token.startsWith("http://") || token.startsWith("https://"))) {
                // The link style is built from the base style, not from cur, so preceding colour
                // codes never restyle a link; the trailing punctuation goes back to cur.
                MutableComponent link = Component.m_237113_(token).m_6270_(
                        Style.f_131099_
                                .m_131140_(ChatFormatting.AQUA)
                                .m_131162_(true)
                                .m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, token))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                        Component.m_237113_("Abrir enlace"))
                                )
                );
                out.m_7220_(link);
                if (!trailing.isEmpty()) out.m_7220_(Component.m_237113_(trailing).m_6270_(cur));
            } else {
                out.m_7220_(Component.m_237113_(token).m_6270_(cur));
                if (!trailing.isEmpty()) out.m_7220_(Component.m_237113_(trailing).m_6270_(cur));
            }

            // Each whitespace character becomes one separator: a line feed or carriage return
            // turns into a newline, and anything else, a tab included, into a single space.
            if (c == '\n' || c == '\r') {
                out.m_7220_(Component.m_237113_("\n").m_6270_(cur));
            } else if (Character.isWhitespace(c)) {
                out.m_7220_(Component.m_237113_(" ").m_6270_(cur));
            }
        }

        if (buf.length() > 0) {
            out.m_7220_(Component.m_237113_(buf.toString()).m_6270_(cur));
        }
        return out;
    }

    /**
     * Negative input is clamped to zero and hours are not wrapped at 24, so 90061 gives 25:01:01
     * and an unlimited quota of Integer.MAX_VALUE gives 596523:14:07.
     */
    private static String fmtHHMMSS(long seconds) {
        long ss = Math.max(0, seconds);
        long h = ss / 3600;
        long m = (ss % 3600) / 60;
        long s = ss % 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    public Component format(String template, String player, long seconds, long quotaSeconds, String resetHHMM) {
        // A null template, player or reset text becomes empty. The time fields come from the
        // remaining seconds clamped at zero, so 3725 gives {hh}=01, {mm}=02, {ss}=05, while
        // {quota} and {daily} both show the quota as HH:MM:SS.
        String s = (template == null ? "" : template)
                .replace("{player}", player == null ? "" : player)
                .replace("{hh}", String.format("%02d", Math.max(0, seconds) / 3600))
                .replace("{mm}", String.format("%02d", (Math.max(0, seconds) % 3600) / 60))
                .replace("{ss}", String.format("%02d", Math.max(0, seconds) % 60))
                .replace("{quota}", fmtHHMMSS(quotaSeconds))
                .replace("{daily}", fmtHHMMSS(quotaSeconds))
                .replace("{reset}", resetHHMM == null ? "" : resetHHMM);
        return parseLegacy(s);
    }
}
