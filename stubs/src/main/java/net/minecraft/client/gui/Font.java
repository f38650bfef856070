// Stand-in for the game's font: a built-in 3x5 pixel font (lower case drawn as upper case), 4 pixels a character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 .,:!?%/-+()'#<>=_[]";
    private static final String GLYPHS = "25755656563444365556746477464434553557557222711152556554444757755655552555265644255636565534216"
            + "72222555575555255775552555522271247755572622761247612165571174616347577122275757757160000000002"
            + "000240202022202612025124511244007000272012221422242200057575124214212407070000073222362226";
    public final int lineHeight = 7;

    public int width(String text) {
        // Every character counts 4 pixels here, unlike the game's font, which adds up each glyph's
        // own width.
        return text.length() * 4;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public boolean pixel(char c, int x, int y) {
        int i = CHARS.indexOf(Character.toUpperCase(c));
        int row = i < 0 ? 7 : GLYPHS.charAt(i * 5 + y) - '0';
        return (row >> (2 - x) & 1) != 0;
    }
}
