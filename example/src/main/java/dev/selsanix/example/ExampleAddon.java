/*
 * Registers the addon's four machine types with the core when the mod loader constructs this
 * class, describing each one through a builder lambda passed to a MachineRegistrar bound to this
 * mod's id and event bus. The resulting MachineType handles are kept in public static fields that
 * the launcher and tests read. Those fields are null until the constructor has run.
 */
package dev.selsanix.example;

import dev.selsanix.core.machine.MachineBlockEntity;
import dev.selsanix.core.machine.MachineType;
import dev.selsanix.core.registry.MachineRegistrar;
import dev.selsanix.core.upgrade.UpgradeKind;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/** An addon mod: registers its machines through the core's MachineRegistrar. */
@Mod(ExampleAddon.MOD_ID)
public final class ExampleAddon {
    /**
     * Namespace for every machine id registered here, for example example:crusher.
     */
    public static final String MOD_ID = "example";

    public static MachineType crusher;
    public static MachineType mixer;
    public static MachineType electricFurnace;
    public static MachineType generator;

    /**
     * The mod loader supplies the mod event bus; the registrar needs it to hook its registrations.
     */
    public ExampleAddon(IEventBus modBus) {
        MachineRegistrar machines = new MachineRegistrar(MOD_ID, modBus);
        // One input slot and two output slots, as the recipe viewer lays them out. Four upgrade
        // kinds are listed, and the crusher's menu holds four upgrade slots.
        crusher = machines.register("crusher", b -> b.slots(1, 2)
                .upgrade(UpgradeKind.SPEED, 2).upgrade(UpgradeKind.OUTPUT_MULTIPLIER, 1)
                .upgrade(UpgradeKind.LUCK, 1).upgrade(UpgradeKind.ENERGY_STORAGE, 1));
        // Two item inputs, one item output, two input tanks and an output tank, each of 8000 mB.
        // Because of noEnergy() the mixer exposes no energy capability, so the launcher never
        // charges it.
        mixer = machines.register("mixer", b -> b.slots(2, 1).fluidInputs(2, 8000).fluidOutput(8000).noEnergy()
                .upgrade(UpgradeKind.FLUID_TANK, 1).upgrade(UpgradeKind.SPEED, 2));
        electricFurnace = machines.register("electric_furnace", b -> b.smelting());
        // The generator builder takes a block-entity factory instead of slot counts. It has no
        // recipe category of its own and shows up only as a fuel catalyst.
        generator = machines.register("generator", b -> b.generator(MachineBlockEntity::new));
    }
}
