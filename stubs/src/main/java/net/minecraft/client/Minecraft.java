// Stand-in for the game's client: its level, player, font, game mode, the shown screen and textures.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public static final int GUI_WIDTH = 320;
    public static final int GUI_HEIGHT = 220;
    public Level level;
    public Player player;
    public AbstractContainerScreen<?> screen;
    public final Font font = new Font();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(AbstractContainerScreen<?> screen) {
        this.screen = screen;
        // Screens always get a fixed 320 by 220 size here, not the window's scaled GUI size.
        if (screen != null) screen.init(GUI_WIDTH, GUI_HEIGHT);
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        // The atlas argument is ignored: each id loads its own file or a flat grey square, not a
        // sprite from the game's stitched atlas.
        return id -> sprites.computeIfAbsent(id, key -> TextureAtlasSprite.load(key,
                "assets/" + key.getNamespace() + "/textures/" + key.getPath() + ".png", 0xFFE0E0E0));
    }
}
