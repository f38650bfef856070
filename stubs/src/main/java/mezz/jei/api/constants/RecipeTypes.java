// Stand-in for the recipe viewer's built-in recipe types of the base game (smelting, fuel).
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;

public final class RecipeTypes {
    @SuppressWarnings("unchecked")
    public static final RecipeType<RecipeHolder<SmeltingRecipe>> SMELTING = RecipeType.create("minecraft", "smelting",
            (Class<RecipeHolder<SmeltingRecipe>>) (Class<?>) RecipeHolder.class);
    public static final RecipeType<ItemStack> FUELING = RecipeType.create("minecraft", "fuel", ItemStack.class);

    private RecipeTypes() {
    }
}
