/*
 * Connects the machine types to JEI: a category for each type that has recipes, that type's
 * recipes taken from the client recipe manager, and the machine's item as a catalyst. A shared map
 * hands out one JEI recipe type per machine, so the category, the recipe list and the catalyst
 * registered across the three registration calls refer to the same instance.
 */
package dev.selsanix.core.compat.jei;

import dev.selsanix.core.SelsaNixCore;
import dev.selsanix.core.machine.MachineType;
import dev.selsanix.core.recipe.MachineRecipe;

import java.util.HashMap;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * Registers a JEI category per {@link MachineType}, feeding it the matching {@link RecipeType} from
 * the client {@link RecipeManager}, and each machine as a catalyst so its recipes (and its smelt/burn
 * counterparts) show up from the block.
 */
@JeiPlugin
public class SelsaNixJeiPlugin implements IModPlugin {
	/**
	 * Created lazily by type(); whichever registration call runs first creates the entry and the
	 * later calls reuse it.
	 */
	private final Map<MachineType, RecipeType<RecipeHolder<MachineRecipe>>> types = new HashMap<>();

	@Override
	public ResourceLocation getPluginUid() {
		return SelsaNixCore.id("jei");
	}

	/**
	 * A class literal cannot carry the generic parameter, so the raw RecipeHolder class is cast
	 * through Class<?> to the parameterised type.
	 */
	@SuppressWarnings("unchecked")
	private RecipeType<RecipeHolder<MachineRecipe>> type(final MachineType machine) {
		return this.types.computeIfAbsent(machine,
				entry -> RecipeType.create(entry.id().getNamespace(), entry.id().getPath(),
						(Class<RecipeHolder<MachineRecipe>>) (Class<?>) RecipeHolder.class));
	}

	@Override
	public void registerCategories(final IRecipeCategoryRegistration registration) {
		for (final MachineType machine : MachineType.ALL) {
			if (machine.hasRecipes()) {
				registration.addRecipeCategories(new MachineRecipeCategory(machine,
						this.type(machine), registration.getJeiHelpers().getGuiHelper()));
			}
		}
	}

	@Override
	public void registerRecipes(final IRecipeRegistration registration) {
		// Reads recipes from the client world, so this requires a loaded level when JEI registers
		// recipes.
		final RecipeManager recipes = Minecraft.getInstance().level.getRecipeManager();
		for (final MachineType machine : MachineType.ALL) {
			if (machine.hasRecipes()) {
				// Recipes are fetched with the machine's own game recipe type and listed under its
				// JEI type.
				registration.addRecipes(this.type(machine), recipes.getAllRecipesFor(machine.recipeType()));
			}
		}
	}

	@Override
	public void registerRecipeCatalysts(final IRecipeCatalystRegistration registration) {
		for (final MachineType machine : MachineType.ALL) {
			// The same machine item can be a catalyst for several categories at once.
			final ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(machine.id()));
			if (machine.hasRecipes()) {
				registration.addRecipeCatalyst(stack, this.type(machine));
			}
			// Vanilla smelting and fuel catalysts are added independently of hasRecipes, so a
			// machine without its own recipes can still appear under those categories.
			if (machine.smelting()) {
				registration.addRecipeCatalyst(stack, RecipeTypes.SMELTING);
			}
			if (machine.generator()) {
				registration.addRecipeCatalyst(stack, RecipeTypes.FUELING);
			}
		}
	}

}
