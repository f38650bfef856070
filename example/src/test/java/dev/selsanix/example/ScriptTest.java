/*
 * Checks the markup parser behind MM.of, both directly and from a KubeJS script, by flattening
 * each result into its styled parts and their colours.
 */
package dev.selsanix.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.latvian.mods.kubejs.script.ScriptManager;
import dev.selsanix.core.kubejs.MM;
import dev.selsanix.core.kubejs.SelsaNixKubeJSPlugin;

import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScriptTest {
    /**
     * One reset serves the whole class, since these tests place no blocks.
     */
    @BeforeAll
    static void start() {
        TestGame.reset();
    }

    /** Each styled part as [text] followed by its colour (#RRGGBB or none). */
    private static String parts(Object component) {
        // Only the siblings are listed, so each styled run of text must be a child of the returned
        // component.
        return ((Component) component).getSiblings().stream().map(part -> {
            TextColor color = part.getStyle().getColor();
            return "[" + part.getString() + "]" + (color == null ? "none" : String.format("#%06X", color.getValue()));
        }).collect(Collectors.joining());
    }

    private static String mm(String input) {
        return parts(MM.of(input));
    }

    @Test
    void scriptCallsMmThroughThePluginNamedInPluginsTxt() {
        // The script manager discovers its plugins through this class loader.
        ScriptManager scripts = new ScriptManager(ScriptTest.class.getClassLoader());
        assertTrue(scripts.plugins.stream().anyMatch(SelsaNixKubeJSPlugin.class::isInstance));
        Object result = scripts.run("j12.js", "const line = MM.of('<text>Hi <arg>Alex</arg></text>'); line");
        assertEquals("[Hi ]#CFCFCF[Alex]#75FF89", parts(result));
    }

    @Test
    void anyClosingTagResetsTheStyle() {
        assertEquals("[a]#CFCFCF[b]#75FF89[c]none", mm("<text>a<arg>b</arg>c</text>"));
        // A closing tag ends the style even when its name matches no open tag.
        assertEquals("[a]#75FF89[b]none", mm("<arg>a</whatever>b"));
        assertEquals("[a]#FF8800[b]none", mm("<color:#FF8800>a</color>b"));
    }

    @Test
    void colourTagSetsItsColourWhileBadOrMissingColoursAndUnknownTagsKeepTheStyle() {
        assertEquals("[a]#FF8800[b]#00AAFF", mm("<color:#FF8800>a<color:#00aaff>b"));
        // Malformed, short or empty colour values leave the current style as it was.
        assertEquals("[a]#75FF89[b]#75FF89[c]#75FF89[d]#75FF89[e]#75FF89",
                mm("<arg>a<color:#GG0000>b<color:#FFF>c<color>d<color:>e"));
        assertEquals("[a]#CFCFCF[b]#CFCFCF[c]none[d]none", mm("<text>a<bold>b</text>c<shiny>d"));
    }

    @Test
    void textAroundTagsIsKeptWhole() {
        assertEquals("[plain]none", mm("plain"));
        // A less-than sign that does not form a known tag stays part of the text.
        assertEquals("[x < y, <Big> & <3 <a b> :>]#CFCFCF[ ok]none", mm("<text>x < y, <Big> & <3 <a b> :></text> ok"));
        assertEquals("[x]#75FF89", mm("<text><arg>x"));
        // getString joins all the parts, with no markup left in the text.
        assertEquals("Hi Alex!", MM.of("<text>Hi <arg>Alex</arg></text>!").getString());
    }
}
