// Stand-in for the mod loader's fluid helpers.
package net.neoforged.neoforge.fluids;

import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

public final class FluidUtil {
    private FluidUtil() {
    }

    public static FluidStack tryFluidTransfer(IFluidHandler destination, IFluidHandler source, int maxAmount, boolean doTransfer) {
        FluidStack offered = source.drain(maxAmount, FluidAction.SIMULATE);
        if (offered.isEmpty()) return FluidStack.EMPTY;
        int accepted = destination.fill(offered, FluidAction.SIMULATE);
        if (accepted <= 0) return FluidStack.EMPTY;
        if (!doTransfer) return offered.copyWithAmount(accepted);
        FluidStack drained = source.drain(offered.copyWithAmount(accepted), FluidAction.EXECUTE);
        // The drained stack is returned as it is; the loader's helper sets its amount to what this
        // execute fill accepted.
        destination.fill(drained, FluidAction.EXECUTE);
        return drained;
    }
}
