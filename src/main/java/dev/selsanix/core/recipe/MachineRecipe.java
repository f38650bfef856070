package dev.selsanix.core.recipe;

import java.util.List;
import java.util.Optional;
import java.util.function.BiPredicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * A generic machine recipe. The owning machine's recipe type/serializer are injected, so every
 * machine shares this one class. Items (one per slot) and fluid inputs (one per tank) live
 * in separate slot spaces; {@link #matches} solves both assignments.
 */
public record MachineRecipe(
		RecipeType<?> type, RecipeSerializer<?> serializer,
		List<MachineInput> inputs,
		List<MachineFluidInput> fluidInputs,
		List<ChancedOutput> outputs,
		Optional<FluidStack> fluidOutput,
		int time, int energyPerTick) implements Recipe<MachineRecipeInput> {

	/**
	 * Both assignments must succeed. An empty input or fluid list always succeeds, because it
	 * yields an empty mapping rather than null.
	 */
	@Override
	public boolean matches(MachineRecipeInput input, Level level) {
		return assignSlots(input.items()) != null && assignTanks(input.fluids()) != null;
	}

	/** Item assignment: input-to-slot mapping (recipe order), or null if not satisfiable. */
	public @Nullable int[] assignSlots(List<ItemStack> items) {
		return assign(inputs, items, MachineInput::test);
	}

	/** Fluid assignment: input-to-tank mapping, or null if not satisfiable. */
	public @Nullable int[] assignTanks(List<FluidStack> tanks) {
		return assign(fluidInputs, tanks, MachineFluidInput::test);
	}

	/**
	 * Maximum bipartite assignment: give each recipe requirement a distinct candidate slot it accepts.
	 * Returns recipe-index → candidate-index, or null if no full assignment exists.
	 */
	private static <N, S> @Nullable int[] assign(List<N> needs, List<S> have,
			BiPredicate<N, S> test) {
		// result[i] holds the index in have chosen for needs.get(i); it is only meaningful when a
		// non-null array is returned.
		int[] result = new int[needs.size()];
		return assign(needs, have, test, 0, result, new boolean[have.size()]) ? result : null;
	}

	/**
	 * Depth-first backtracking tries each free slot for need n, then recurses. If a need only
	 * accepts slot 0 while an earlier need took it, the earlier need is moved to another slot. The
	 * worst-case cost grows with slots^needs.
	 */
	private static <N, S> boolean assign(List<N> needs, List<S> have, BiPredicate<N, S> test,
			int n, int[] result, boolean[] used) {
		// Every need has a slot.
		if (n == needs.size())
			return true;
		for (int s = 0; s < have.size(); s++) {
			if (used[s] || !test.test(needs.get(n), have.get(s)))
				continue;
			used[s] = true;
			result[n] = s;
			if (assign(needs, have, test, n + 1, result, used))
				return true;
			// Release the slot so a later choice for this need, or an earlier need, can take it.
			used[s] = false;
		}
		return false;
	}

	@Override
	public ItemStack assemble(MachineRecipeInput input, HolderLookup.Provider registries) {
		// Only the first output is returned; chances, secondary outputs and the fluid output are
		// not applied. The copy keeps callers from mutating the recipe's stored stack.
		return getResultItem(registries).copy();
	}

	@Override
	public boolean canCraftInDimensions(int width, int height) {
		// Inputs are matched against slot lists, not a crafting grid, so any grid size is
		// accepted.
		return true;
	}

	@Override
	public ItemStack getResultItem(HolderLookup.Provider registries) {
		// An empty output list gives ItemStack.EMPTY rather than throwing.
		return outputs.isEmpty() ? ItemStack.EMPTY : outputs.getFirst().stack();
	}

	@Override
	public boolean isSpecial() {
		// Marked special so the recipe is kept out of the vanilla recipe book.
		return true;
	}

	@Override
	public RecipeSerializer<?> getSerializer() {
		return serializer;
	}

	@Override
	public RecipeType<?> getType() {
		return type;
	}
}
