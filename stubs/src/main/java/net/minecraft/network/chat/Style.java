// Stand-in for the game's text style (colour only).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

public record Style(@Nullable TextColor getColor) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(@Nullable TextColor color) {
        return new Style(color);
    }

    /**
     * Colour only; the game also applies bold and similar formats.
     */
    public Style applyFormat(ChatFormatting format) {
        return withColor(TextColor.fromRgb(format.getColor()));
    }
}
