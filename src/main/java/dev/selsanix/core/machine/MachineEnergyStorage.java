package dev.selsanix.core.machine;

import net.neoforged.neoforge.energy.EnergyStorage;

/** The machine's energy buffer; reports every change so the block entity is saved. */
public class MachineEnergyStorage extends EnergyStorage {

    private final Runnable onChanged;

    public MachineEnergyStorage(int capacity, int maxReceive, int maxExtract, Runnable onChanged) {
        super(capacity, maxReceive, maxExtract);
        this.onChanged = onChanged;
    }

    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        int received = super.receiveEnergy(toReceive, simulate);
        if (received > 0 && !simulate) onChanged.run();
        return received;
    }

    @Override
    public int extractEnergy(int toExtract, boolean simulate) {
        int extracted = super.extractEnergy(toExtract, simulate);
        if (extracted > 0 && !simulate) onChanged.run();
        return extracted;
    }

    /** Sets the capacity; stored energy above it is cut down to it. */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
        this.energy = Math.min(energy, capacity);
        onChanged.run();
    }

    public void setRates(int maxReceive, int maxExtract) {
        this.maxReceive = maxReceive;
        this.maxExtract = maxExtract;
        onChanged.run();
    }

    /** The machine's own use: not bound by maxExtract. */
    public void consume(int amount) {
        energy -= Math.min(energy, Math.max(0, amount));
        onChanged.run();
    }
}
