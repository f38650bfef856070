// Stand-in for the loader's client fluid extensions: a fluid's still texture and tint.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

public record IClientFluidTypeExtensions(ResourceLocation still, int tint) {
    public static IClientFluidTypeExtensions of(Fluid fluid) {
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(fluid);
        int tint = switch (id.toString()) {
            case "minecraft:water" -> 0xFF3F76E4;
            case "minecraft:lava" -> 0xFFE8641C;
            // Other fluids get a colour from their id's hash here; the loader asks each fluid
            // type's own client extensions instead.
            default -> 0xFF000000 | id.hashCode();
        };
        return new IClientFluidTypeExtensions(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath() + "_still"), tint);
    }

    public ResourceLocation getStillTexture(FluidStack stack) {
        return still;
    }

    public int getTintColor(FluidStack stack) {
        return tint;
    }
}
