package dev.selsanix.core.machine;

import java.util.function.BooleanSupplier;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * The machine's items as automation sees them on one side.
 * Slot indexing follows the machine: inputs first, outputs after them.
 *
 * Insert policy: input slots only, while canInsert holds.
 * Extract policy: output slots only, while canExtract holds.
 */
public class AutomationItemHandler implements IItemHandler {

    private final IItemHandler items;
    private final int inputSlots;
    private final BooleanSupplier canInsert;
    private final BooleanSupplier canExtract;

    public AutomationItemHandler(IItemHandler items, int inputSlots, BooleanSupplier canInsert, BooleanSupplier canExtract) {
        this.items = items;
        this.inputSlots = inputSlots;
        this.canInsert = canInsert;
        this.canExtract = canExtract;
    }

    @Override
    public int getSlots() {
        return items.getSlots();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return items.getStackInSlot(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (slot >= inputSlots || !canInsert.getAsBoolean()) return stack;
        return items.insertItem(slot, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (slot < inputSlots || !canExtract.getAsBoolean()) return ItemStack.EMPTY;
        return items.extractItem(slot, amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        return items.getSlotLimit(slot);
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return slot < inputSlots && canInsert.getAsBoolean() && items.isItemValid(slot, stack);
    }
}
