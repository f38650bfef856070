// Stand-in for the game's GUI renderer: paints into an ARGB image and keeps the text and tooltip lines it drew.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private static final Map<ResourceLocation, TextureAtlasSprite> SPRITES = new HashMap<>();
    private static final float[] NO_TINT = {1F, 1F, 1F, 1F};
    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();
    public final List<String> texts = new ArrayList<>();
    public final List<String> tooltipLines = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public PoseStack pose() {
        return pose;
    }

    public BufferedImage image() {
        return image;
    }

    public void writePng(Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        ImageIO.write(image, "png", file.toFile());
    }

    private void blend(int x, int y, int argb) {
        x += pose.x();
        y += pose.y();
        int a = argb >>> 24;
        if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight() || a == 0) return;
        int dst = image.getRGB(x, y);
        int da = (dst >>> 24) * (255 - a) / 255;
        int out = a + da << 24;
        for (int s = 0; s < 24; s += 8) out |= ((argb >> s & 0xFF) * a + (dst >> s & 0xFF) * da) / (a + da) << s;
        image.setRGB(x, y, out);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        for (int y = Math.min(y1, y2); y < Math.max(y1, y2); y++) {
            for (int x = Math.min(x1, x2); x < Math.max(x1, x2); x++) blend(x, y, color);
        }
    }

    private void draw(BufferedImage src, double u, double v, double uw, double vh, int x, int y, int w, int h, float[] tint) {
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = src.getRGB(Math.min(src.getWidth() - 1, (int) (u + (i + 0.5) * uw / w)),
                        Math.min(src.getHeight() - 1, (int) (v + (j + 0.5) * vh / h)));
                int out = 0;
                for (int k = 0; k < 4; k++) out |= (int) ((c >>> 8 * k & 0xFF) * tint[k == 3 ? 3 : 2 - k]) << 8 * k;
                blend(x + i, y + j, out);
            }
        }
    }

    private static BufferedImage sprite(ResourceLocation id) {
        return SPRITES.computeIfAbsent(id, key -> TextureAtlasSprite.load(key,
                "assets/" + key.getNamespace() + "/textures/gui/sprites/" + key.getPath() + ".png", 0xFFF800F8)).image();
    }

    public void blitSprite(ResourceLocation id, int x, int y, int width, int height) {
        // A missing sprite file becomes a flat square here, not the game's missing-texture
        // pattern.
        BufferedImage src = sprite(id);
        draw(src, 0, 0, src.getWidth(), src.getHeight(), x, y, width, height, NO_TINT);
    }

    public void blitSprite(ResourceLocation id, int textureWidth, int textureHeight, int u, int v, int x, int y, int width, int height) {
        BufferedImage src = sprite(id);
        double sx = (double) src.getWidth() / textureWidth, sy = (double) src.getHeight() / textureHeight;
        draw(src, u * sx, v * sy, width * sx, height * sy, x, y, width, height, NO_TINT);
    }

    public void blit(int x, int y, int z, int width, int height, TextureAtlasSprite sprite) {
        BufferedImage src = sprite.image();
        // The z argument is ignored here: pixels simply blend over whatever is already in the
        // image.
        draw(src, 0, 0, src.getWidth(), src.getHeight(), x, y, width, height, RenderSystem.getShaderColor());
    }

    private int paint(Font font, String text, int x, int y, int color) {
        for (int n = 0; n < text.length() * 15; n++) {
            if (font.pixel(text.charAt(n / 15), n % 3, n % 15 / 3)) blend(x + n / 15 * 4 + n % 3, y + 1 + n % 15 / 3, color);
        }
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        // Each string drawn is also kept in texts, which the game's renderer does not do.
        texts.add(text);
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) paint(font, text, x + 1, y + 1, color & 0xFF000000 | (color & 0xFCFCFC) >> 2);
        return paint(font, text, x, y, color);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        TextColor own = text.getStyle().getColor();
        return drawString(font, text.getString(), x, y, own != null ? 0xFF000000 | own.getValue() : color, shadow);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        int w = lines.stream().mapToInt(font::width).max().orElse(0);
        int h = lines.size() * (font.lineHeight + 1);
        int x = mouseX + 16 + w > image.getWidth() - pose.x() ? mouseX - 16 - w : mouseX + 12;
        int y = Math.max(4 - pose.y(), Math.min(mouseY - 12, image.getHeight() - pose.y() - h - 4));
        fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        for (Component line : lines) {
            tooltipLines.add(line.getString());
            TextColor own = line.getStyle().getColor();
            paint(font, line.getString(), x, y, own != null ? 0xFF000000 | own.getValue() : 0xFFFFFFFF);
            y += font.lineHeight + 1;
        }
    }

    public void renderItem(ItemStack stack, int x, int y) {
        // Draws a square coloured from a hash of the item id, not the item's model.
        if (stack.isEmpty()) return;
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF202020);
        int hash = BuiltInRegistries.ITEM.getKey(stack.getItem()).hashCode();
        fill(x + 2, y + 2, x + 14, y + 14, Color.HSBtoRGB((hash & 0xFF) / 255F, 0.6F, 0.9F));
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the stack count is drawn here; the game also draws durability bars and cooldown
        // overlays.
        if (stack.getCount() > 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFF, true);
        }
    }
}
