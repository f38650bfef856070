// Stand-in for the mod loader's fluid ingredient: a set of accepted fluids.
package net.neoforged.neoforge.fluids.crafting;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Holds a fixed list of fluids; the loader's FluidIngredient is an abstract type with several
 * kinds, such as fluid tags.
 */
public final class FluidIngredient implements Predicate<FluidStack> {
    public static final MapCodec<FluidIngredient> MAP_CODEC_NONEMPTY = BuiltInRegistries.FLUID.byNameCodec().fieldOf("fluid")
            .xmap(FluidIngredient::of, ingredient -> ingredient.fluids.getFirst());
    public static final StreamCodec<RegistryFriendlyByteBuf, FluidIngredient> STREAM_CODEC = StreamCodec.of((buf, ingredient) -> {
        buf.writeVarInt(ingredient.fluids.size());
        for (Fluid fluid : ingredient.fluids) buf.writeUtf(BuiltInRegistries.FLUID.getKey(fluid).toString());
    }, buf -> {
        List<Fluid> fluids = new ArrayList<>();
        for (int i = buf.readVarInt(); i > 0; i--) fluids.add(BuiltInRegistries.FLUID.get(ResourceLocation.parse(buf.readUtf())));
        return new FluidIngredient(fluids);
    });

    private final List<Fluid> fluids;

    private FluidIngredient(List<Fluid> fluids) {
        this.fluids = fluids;
    }

    public static FluidIngredient of(Fluid... fluids) {
        return new FluidIngredient(List.of(fluids));
    }

    public boolean test(FluidStack stack) {
        return !stack.isEmpty() && fluids.contains(stack.getFluid());
    }

    public FluidStack[] getStacks() {
        return fluids.stream().map(fluid -> new FluidStack(fluid, 1000)).toArray(FluidStack[]::new);
    }
}
