// Stand-in for the game's block renderer: flat faces coloured from the block id, shaded per side, north marked.
package net.minecraft.client.renderer.block;

import java.awt.Color;
import java.awt.image.BufferedImage;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private static final float[] SHADE = {0.45F, 1F, 0.8F, 0.8F, 0.6F, 0.6F};

    /**
     * Builds a new model on every call from flat colours, not from the block's baked model or
     * textures.
     */
    public BakedModel getBlockModel(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        float hue = (id.hashCode() & 0xFF) / 255F;
        TextureAtlasSprite[] faces = new TextureAtlasSprite[6];
        for (Direction side : Direction.values()) {
            BufferedImage image = TextureAtlasSprite.flat(Color.HSBtoRGB(hue, 0.35F, 0.8F * SHADE[side.ordinal()]));
            if (side == Direction.NORTH) {
                for (int i = 0; i < 64; i++) image.setRGB(4 + i % 8, 4 + i / 8, Color.HSBtoRGB(hue, 0.35F, 0.3F));
            }
            faces[side.ordinal()] = new TextureAtlasSprite(id, image);
        }
        return new BakedModel(faces, faces[Direction.NORTH.ordinal()]);
    }
}
