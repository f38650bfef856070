package dev.selsanix.core.recipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;
import net.neoforged.neoforge.fluids.FluidStack;

/** What a machine offers its recipes: the input slots' items and the input tanks' fluids. */
public record MachineRecipeInput(List<ItemStack> items, List<FluidStack> fluids) implements RecipeInput {
	@Override
	public ItemStack getItem(int index) {
		return items.get(index);
	}

	@Override
	public int size() {
		return items.size();
	}
}
