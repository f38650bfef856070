// Stand-in for the game's furnace recipe, with its serializer ("minecraft:smelting").
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record SmeltingRecipe(Ingredient ingredient, ItemStack result, int cookingTime) implements Recipe<SingleRecipeInput> {
    public static final RecipeSerializer<SmeltingRecipe> SERIALIZER = new RecipeSerializer<>() {
        // Reads only ingredient, result and cookingtime; the group, category and experience the
        // game's cooking recipes carry are ignored here and left out of the stream codec too.
        private final MapCodec<SmeltingRecipe> codec = RecordCodecBuilder.mapCodec(i -> i.group(
                        Ingredient.CODEC.fieldOf("ingredient").forGetter(SmeltingRecipe::ingredient),
                        ItemStack.CODEC.fieldOf("result").forGetter(SmeltingRecipe::result),
                        Codec.INT.optionalFieldOf("cookingtime", 200).forGetter(SmeltingRecipe::cookingTime))
                .apply(i, SmeltingRecipe::new));
        private final StreamCodec<RegistryFriendlyByteBuf, SmeltingRecipe> streamCodec = StreamCodec.composite(
                Ingredient.CONTENTS_STREAM_CODEC, SmeltingRecipe::ingredient,
                ItemStack.STREAM_CODEC, SmeltingRecipe::result,
                ByteBufCodecs.VAR_INT, SmeltingRecipe::cookingTime,
                SmeltingRecipe::new);

        public MapCodec<SmeltingRecipe> codec() {
            return codec;
        }

        public StreamCodec<RegistryFriendlyByteBuf, SmeltingRecipe> streamCodec() {
            return streamCodec;
        }
    };

    public boolean matches(SingleRecipeInput input, Level level) {
        return ingredient.test(input.item());
    }

    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    public List<Ingredient> getIngredients() {
        return List.of(ingredient);
    }

    public int getCookingTime() {
        return cookingTime;
    }

    public RecipeSerializer<?> getSerializer() {
        return SERIALIZER;
    }

    public RecipeType<?> getType() {
        return RecipeType.SMELTING;
    }
}
