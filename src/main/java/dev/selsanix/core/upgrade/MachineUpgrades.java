package dev.selsanix.core.upgrade;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Aggregated machine upgrades read from an upgrade handler.
 *
 * @param speed            sum of installed speed factors; 1.0 when none is installed
 * @param outputMultiplier sum of installed output multipliers; 1.0 when none is installed
 * @param luckPrimary      product of the installed luck upgrades' primary values; base 1.0
 * @param luckSecondary    product of the installed luck upgrades' secondary values; base 1.0
 * @param energyCapacity   largest installed energy storage upgrade; 0 = no upgrade installed
 * @param fluidCapacity    largest installed fluid tank upgrade; 0 = no upgrade installed
 */
public record MachineUpgrades(double speed, double outputMultiplier, double luckPrimary, double luckSecondary,
                              long energyCapacity, int fluidCapacity) {

    /** The values a machine runs with when no upgrades are installed. */
    public static final MachineUpgrades NONE = new MachineUpgrades(1, 1, 1, 1, 0, 0);

    /** Combines the upgrade items in {@code upgrades} into one set of multipliers. */
    public static MachineUpgrades of(IItemHandler upgrades) {
        // Sums start at 0 so only installed upgrades count, e.g. speed tiers 3 and 4 give 7, not
        // 8.
        double speed = 0;
        double output = 0;
        // Luck multiplies, so it starts at the neutral 1; tiers 1.5 and 2.0 give a primary of 3.0.
        double luck1 = 1;
        double luck2 = 1;
        long energy = 0;
        int fluid = 0;
        for (int i = 0; i < upgrades.getSlots(); i++) {
            ItemStack stack = upgrades.getStackInSlot(i);
            // Empty slots and other items are skipped. Stack size is ignored, so a stack of
            // several upgrades counts once.
            if (stack.getItem() instanceof UpgradeItem upgrade) {
                switch (upgrade.kind()) {
                    case SPEED -> speed += upgrade.value();
                    case OUTPUT_MULTIPLIER -> output += upgrade.value();
                    case LUCK -> {
                        luck1 *= upgrade.value();
                        luck2 *= upgrade.value2();
                    }
                    // Storage upgrades don't add up: multiple of one kind simply pick the largest.
                    case ENERGY_STORAGE -> energy = Math.max(energy, (long) upgrade.value());
                    case FLUID_TANK -> fluid = Math.max(fluid, (int) upgrade.value());
                }
            }
        }
        // A sum of 0 means nothing was installed, so it becomes 1x instead of 0x.
        return new MachineUpgrades(speed > 0 ? speed : 1, output > 0 ? output : 1, luck1, luck2, energy, fluid);
    }
}
