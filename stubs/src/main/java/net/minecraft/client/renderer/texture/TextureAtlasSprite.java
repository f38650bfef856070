// Stand-in for the game's atlas sprite: a named image, read from the classpath or a flat colour.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import javax.imageio.ImageIO;
import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation name, BufferedImage image) {
    public static TextureAtlasSprite load(ResourceLocation name, String file, int fallbackColor) {
        try (InputStream in = TextureAtlasSprite.class.getClassLoader().getResourceAsStream(file)) {
            // A missing file gives a flat 16 by 16 square instead of the game's missing-texture
            // sprite.
            return new TextureAtlasSprite(name, in != null ? ImageIO.read(in) : flat(fallbackColor));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public static BufferedImage flat(int argb) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 256; i++) image.setRGB(i % 16, i / 16, argb);
        return image;
    }
}
