/*
 * Describes one recipe output: an item stack, a roll chance and a secondary flag, with a codec for
 * recipe data and one for the network. In recipe data, chance and secondary may be left out and
 * default to 1 and false. Chances outside 0 to 1 are rejected.
 */
package dev.selsanix.core.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** Output item plus a roll chance (1.0 = guaranteed). {@code secondary} marks a secondary output. */
public record ChancedOutput(ItemStack stack, float chance, boolean secondary) {
	public static final Codec<ChancedOutput> CODEC = RecordCodecBuilder.create(i -> i
			.group(
					ItemStack.CODEC.fieldOf("item").forGetter(ChancedOutput::stack),
					Codec.floatRange(0f, 1f).optionalFieldOf("chance", 1f).forGetter(ChancedOutput::chance),
					Codec.BOOL.optionalFieldOf("secondary", false).forGetter(ChancedOutput::secondary))
			.apply(i, ChancedOutput::new));

	/**
	 * The field order here must follow the record constructor, because composite hands the decoded
	 * values to ChancedOutput::new by position.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ChancedOutput> STREAM_CODEC = StreamCodec.composite(
			ItemStack.STREAM_CODEC, ChancedOutput::stack,
			ByteBufCodecs.FLOAT, ChancedOutput::chance,
			ByteBufCodecs.BOOL, ChancedOutput::secondary,
			ChancedOutput::new);

	public ChancedOutput(ItemStack stack) {
		this(stack, 1f, false);
	}
}
