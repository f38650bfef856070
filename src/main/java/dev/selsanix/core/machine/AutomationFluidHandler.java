/*
 * Presents a list of input tanks and one output tank as a single fluid handler. Fluid can only
 * enter through the inputs and only leave through the output. Both directions are gated by
 * suppliers that are checked on every call.
 */
package dev.selsanix.core.machine;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * Single IFluidHandler exposing N input tanks plus one output tank.
 * Slot indexing: 0..inputs.size()-1 → inputs, last slot → output.
 *
 * Fill policy: to the first non-empty matching input, else the first empty input.
 * Extract policy: output only.
 */
public class AutomationFluidHandler implements IFluidHandler {

    private final List<FluidTank> inputs;
    private final FluidTank output;
    private final BooleanSupplier canFill;
    private final BooleanSupplier canDrain;

    public AutomationFluidHandler(
            List<FluidTank> inputs,
            FluidTank output,
            BooleanSupplier canFill,
            BooleanSupplier canDrain) {
        this.inputs = inputs;
        this.output = output;
        this.canFill = canFill;
        this.canDrain = canDrain;
    }

    /**
     * Any index of at least inputs.size() maps to the output; with two inputs, indices 2 and 5
     * both return the output tank.
     */
    private FluidTank tank(int idx) {
        return idx < inputs.size() ? inputs.get(idx) : output;
    }

    @Override
    public int getTanks() {
        return inputs.size() + 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return tank(tank).getFluid();
    }

    @Override
    public int getTankCapacity(int tank) {
        return tank(tank).getCapacity();
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        // The output slot always reports invalid, because only input tanks accept fluid.
        return tank < inputs.size() && canFill.getAsBoolean() && inputs.get(tank).isFluidValid(stack);
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (!canFill.getAsBoolean()) return 0;
        for (FluidTank t : inputs) {
            // A tank already holding the same fluid and components wins over an empty tank, so one
            // fluid is not split across inputs. Only this tank is filled, and overflow is not
            // passed on to later tanks.
            if (!t.isEmpty() && FluidStack.isSameFluidSameComponents(t.getFluid(), resource)) {
                return t.fill(resource, action);
            }
        }
        // This loop is reached only when no input holds the fluid. The first empty input takes the
        // fluid, and if no input is empty the fill returns 0.
        for (FluidTank t : inputs) {
            if (t.isEmpty()) return t.fill(resource, action);
        }
        return 0;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        // When draining is blocked, EMPTY is returned even when the action only simulates.
        return canDrain.getAsBoolean() ? output.drain(resource, action) : FluidStack.EMPTY;
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        return canDrain.getAsBoolean() ? output.drain(maxDrain, action) : FluidStack.EMPTY;
    }
}
