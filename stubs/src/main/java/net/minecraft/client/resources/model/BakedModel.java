// Stand-in for the game's baked block model: one quad per side (indexed by the side's ordinal) and a particle sprite.
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public record BakedModel(TextureAtlasSprite[] faces, TextureAtlasSprite particle) {
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType) {
        return side == null ? List.of() : List.of(new BakedQuad(faces[side.ordinal()], side));
    }

    public TextureAtlasSprite getParticleIcon(ModelData data) {
        return particle;
    }
}
