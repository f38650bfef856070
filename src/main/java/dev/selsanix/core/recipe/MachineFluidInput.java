/*
 * Describes a fluid that a machine recipe needs: which fluids match, how much, and whether it is
 * used up, with codecs for recipe data and network sync. In recipe data, the ingredient's own
 * fields sit inline beside amount and consume. Amount defaults to 1000 and must be at least 1;
 * consume defaults to true.
 */
package dev.selsanix.core.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.FluidIngredient;

/** A fluid input: a {@link FluidIngredient} with a required amount. */
public record MachineFluidInput(FluidIngredient ingredient, int amount, boolean consume) {
	public static final Codec<MachineFluidInput> CODEC = RecordCodecBuilder.create(i -> i
			.group(
					FluidIngredient.MAP_CODEC_NONEMPTY.forGetter(MachineFluidInput::ingredient),
					Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("amount", 1000)
							.forGetter(MachineFluidInput::amount),
					Codec.BOOL.optionalFieldOf("consume", true).forGetter(MachineFluidInput::consume))
			.apply(i, MachineFluidInput::new));

	public static final StreamCodec<RegistryFriendlyByteBuf, MachineFluidInput> STREAM_CODEC = StreamCodec.composite(
			FluidIngredient.STREAM_CODEC, MachineFluidInput::ingredient,
			ByteBufCodecs.VAR_INT, MachineFluidInput::amount,
			ByteBufCodecs.BOOL, MachineFluidInput::consume,
			MachineFluidInput::new);

	/**
	 * A tank matches when its fluid fits the ingredient and it holds at least amount. For example,
	 * amount 1000 accepts a tank of 1500 but not one of 999. The consume flag plays no part in
	 * this check.
	 */
	public boolean test(FluidStack fluid) {
		return ingredient.test(fluid) && fluid.getAmount() >= amount;
	}
}
