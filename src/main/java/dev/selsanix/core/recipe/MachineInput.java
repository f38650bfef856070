package dev.selsanix.core.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * One item input: an {@link Ingredient}, a required {@code count}, and whether the item is consumed
 * when the recipe runs. {@code damage > 0} marks an otherwise-consumed input as <em>damaged</em>
 * instead; {@code damage = 0} is a plain consumed item.
 */
public record MachineInput(Ingredient ingredient, int count, boolean consume, int damage) {
	/**
	 * "count" is limited to 1..6336 (99 stacks of 64) and defaults to 1. "damage" must not be
	 * negative and defaults to 0. As a map codec, the ingredient fields share the same object.
	 */
	public static final MapCodec<MachineInput> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i
			.group(
					Ingredient.MAP_CODEC_NONEMPTY.forGetter(MachineInput::ingredient),
					Codec.intRange(1, 99 * 64).optionalFieldOf("count", 1).forGetter(MachineInput::count),
					Codec.BOOL.optionalFieldOf("consume", true).forGetter(MachineInput::consume),
					Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("damage", 0).forGetter(MachineInput::damage))
			.apply(i, MachineInput::new));

	public static final Codec<MachineInput> CODEC = MAP_CODEC.codec();

	/**
	 * Fields are written and read in this order, which must match the record constructor. Ranges
	 * from the JSON codec are not rechecked here.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, MachineInput> STREAM_CODEC = StreamCodec.composite(
			Ingredient.CONTENTS_STREAM_CODEC, MachineInput::ingredient,
			ByteBufCodecs.VAR_INT, MachineInput::count,
			ByteBufCodecs.BOOL, MachineInput::consume,
			ByteBufCodecs.VAR_INT, MachineInput::damage,
			MachineInput::new);

	public static MachineInput of(Ingredient ingredient, int count) {
		return new MachineInput(ingredient, count, true, 0);
	}

	/**
	 * The whole count must sit in the one stack being tested. Two slots of 32 never satisfy a
	 * count of 64.
	 */
	public boolean test(ItemStack stack) {
		return ingredient.test(stack) && stack.getCount() >= count;
	}

	/** True only for a straightforward full-item consume; false for a no-consume (catalyst) or damaged input. */
	public boolean consumed() {
		// For example, consume=true with damage=3 gives false, as does consume=false with
		// damage=0.
		return consume && damage == 0;
	}
}
