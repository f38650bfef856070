// Stand-in for the game's baked quad: one face of a block model and its sprite.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public record BakedQuad(TextureAtlasSprite getSprite, Direction getDirection) {
}
