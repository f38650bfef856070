// Stand-in for the game's text colour.
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;

import java.util.Locale;

import net.minecraft.ChatFormatting;

public record TextColor(int getValue) {
    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    public static DataResult<TextColor> parseColor(String text) {
        if (text.startsWith("#")) {
            try {
                int rgb = Integer.parseInt(text.substring(1), 16);
                // Exactly six hex digits are needed here; the game accepts any hex value in the
                // 24-bit range.
                if (text.length() == 7) return DataResult.success(fromRgb(rgb));
            } catch (NumberFormatException ignored) {
            }
            return DataResult.error(() -> "Invalid color value: " + text);
        }
        for (ChatFormatting format : ChatFormatting.values()) {
            if (format.name().toLowerCase(Locale.ROOT).equals(text)) return DataResult.success(fromRgb(format.getColor()));
        }
        return DataResult.error(() -> "Invalid color name: " + text);
    }

    @Override
    public String toString() {
        return String.format("#%06X", getValue);
    }
}
