/*
 * Builds the two codecs that read and write a machine recipe, one for recipe data and one for the
 * network, and exposes them through the serializer interface. Both decoders build each recipe with
 * the type from the supplier and this serializer instance, so neither the type nor the serializer
 * appears in the encoded data. Omitted data fields fall back to empty lists, no fluid output, 200
 * ticks and 20 energy per tick.
 */
package dev.selsanix.core.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Serializer for {@link MachineRecipe}, bound to a specific machine's {@link RecipeType} via a
 * {@link Supplier} (lazy, so the serializer can be constructed before the type is registered).
 */
public final class MachineRecipeSerializer implements RecipeSerializer<MachineRecipe> {
	private final MapCodec<MachineRecipe> codec;
	private final StreamCodec<RegistryFriendlyByteBuf, MachineRecipe> streamCodec;

	@SuppressWarnings("unchecked")
	public MachineRecipeSerializer(Supplier<RecipeType<MachineRecipe>> type) {
		// type.get() runs only when a recipe is decoded, not while the codec is being built, so
		// the supplier may still be unresolved when this constructor runs. Time must be at least
		// 1, while energy per tick may be 0.
		this.codec = RecordCodecBuilder.mapCodec(i -> i.group(
						MachineInput.CODEC.listOf().optionalFieldOf("inputs", List.of())
								.forGetter(MachineRecipe::inputs),
						MachineFluidInput.CODEC.listOf().optionalFieldOf("fluid_inputs", List.of())
								.forGetter(MachineRecipe::fluidInputs),
						ChancedOutput.CODEC.listOf().optionalFieldOf("outputs", List.of())
								.forGetter(MachineRecipe::outputs),
						FluidStack.CODEC.optionalFieldOf("fluid_output").forGetter(MachineRecipe::fluidOutput),
						Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("time", 200)
								.forGetter(MachineRecipe::time),
						Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("energy_per_tick", 20)
								.forGetter(MachineRecipe::energyPerTick))
				.apply(i, (inputs, fluidInputs, outputs, fluidOutput, time, energyPerTick) -> new MachineRecipe(
						type.get(), this, inputs, fluidInputs, outputs, fluidOutput, time, energyPerTick)));

		// Fields go on the wire in the constructor's order, minus type and serializer. The fluid
		// output is written as an optional with a presence flag.
		this.streamCodec = StreamCodec.composite(
				MachineInput.STREAM_CODEC.apply(ByteBufCodecs.list()), MachineRecipe::inputs,
				MachineFluidInput.STREAM_CODEC.apply(ByteBufCodecs.list()), MachineRecipe::fluidInputs,
				ChancedOutput.STREAM_CODEC.apply(ByteBufCodecs.list()), MachineRecipe::outputs,
				ByteBufCodecs.optional(FluidStack.STREAM_CODEC), MachineRecipe::fluidOutput,
				ByteBufCodecs.VAR_INT, MachineRecipe::time,
				ByteBufCodecs.VAR_INT, MachineRecipe::energyPerTick,
				(inputs, fluidInputs, outputs, fluidOutput, time, energyPerTick) -> new MachineRecipe(
						type.get(), this, inputs, fluidInputs, outputs, fluidOutput, time, energyPerTick));
	}

	@Override
	public MapCodec<MachineRecipe> codec() {
		return codec;
	}

	@Override
	public StreamCodec<RegistryFriendlyByteBuf, MachineRecipe> streamCodec() {
		return streamCodec;
	}
}
