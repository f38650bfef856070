// Stand-in for the mod loader's view of a slot range of another item handler.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/**
 * Slots are passed on with no range check; the loader's wrapper returns empty, zero or false, or
 * does nothing, for a slot outside 0 to max - min.
 */
public class RangedWrapper implements IItemHandlerModifiable {
    private final IItemHandlerModifiable handler;
    private final int min;
    private final int max;

    public RangedWrapper(IItemHandlerModifiable handler, int minSlot, int maxSlotExclusive) {
        this.handler = handler;
        this.min = minSlot;
        this.max = maxSlotExclusive;
    }

    public int getSlots() {
        return max - min;
    }

    public ItemStack getStackInSlot(int slot) {
        return handler.getStackInSlot(min + slot);
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        handler.setStackInSlot(min + slot, stack);
    }

    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        return handler.insertItem(min + slot, stack, simulate);
    }

    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return handler.extractItem(min + slot, amount, simulate);
    }

    public int getSlotLimit(int slot) {
        return handler.getSlotLimit(min + slot);
    }

    public boolean isItemValid(int slot, ItemStack stack) {
        return handler.isItemValid(min + slot, stack);
    }
}
