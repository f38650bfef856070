package dev.selsanix.core.kubejs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * MM – styled text from a tiny subset of MiniMessage-like tags.
 *
 * SYNTAX:
 *   <text>…</text> or <base>…</base>          → muted color
 *   <arg>…</arg> or <argument>…</argument>     → accent color
 *   <color:#RRGGBB> … </color>                 → custom color for the region
 *   Any closing tag resets to the default style; unknown tags keep the current style.
 *
 * KubeJS (bound as "MM"):
 *   const title = MM.of("<text>Hello <arg>Alex</arg></text>");
 */
public final class MM {
    /**
     * Static-only; scripts reach it through the binding, never an instance.
     */
    private MM() {}

    /**
     * Tag names must be lowercase letters or underscores, so anything else stays as literal text.
     * Group 3 holds everything after ':' up to the first '>'.
     */
    private static final Pattern TAG = Pattern.compile("<(/?)([a-z_]+)(?::([^>]*))?>");

    // Default colors.
    private static final TextColor TEXT = TextColor.fromRgb(0xCFCFCF); // muted
    private static final TextColor ARG  = TextColor.fromRgb(0x75FF89); // accent

    /** Parse and return a ready MutableComponent. */
    public static MutableComponent of(String input) {
        MutableComponent out = Component.empty();
        int last = 0;
        Style style = Style.EMPTY;

        Matcher m = TAG.matcher(input);
        while (m.find()) {
            // plain text before the tag
            if (m.start() > last) {
                out.append(Component.literal(input.substring(last, m.start())).withStyle(style));
            }

            // Group 1 always takes part in the match, so it is empty rather than null for opening
            // tags.
            boolean close = !m.group(1).isEmpty();
            String name   = m.group(2);
            String value  = m.group(3);

            if (close) {
                // There is no nesting stack. In "<text>a<arg>b</arg>c</text>", "c" gets the empty
                // style, not the muted one.
                style = Style.EMPTY; // reset to default
            } else {
                // An opening tag replaces the style outright rather than merging it with the
                // current one.
                style = switch (name) {
                    case "text", "base" -> Style.EMPTY.withColor(TEXT);
                    case "arg", "argument" -> Style.EMPTY.withColor(ARG);
                    // "<color>" with no value, or a value that does not parse, keeps the current
                    // style.
                    case "color" -> TextColor.parseColor(value == null ? "" : value)
                            .result()
                            .map(Style.EMPTY::withColor)
                            .orElse(style);
                    default -> style; // unknown → keep current
                };
            }

            // Skips the tag itself, so tag text never reaches the output.
            last = m.end();
        }

        // tail
        if (last < input.length()) {
            out.append(Component.literal(input.substring(last)).withStyle(style));
        }
        return out;
    }
}
