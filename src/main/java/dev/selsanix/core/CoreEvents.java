/*
 * Exposes each machine type's block entity to neighbouring blocks through NeoForge capabilities
 * when the capability registration event fires. Every type gets an item handler, energy storage is
 * added only when the type has energy, and a fluid handler only when it has tanks.
 */
package dev.selsanix.core;

import dev.selsanix.core.machine.MachineBlockEntity;
import dev.selsanix.core.machine.MachineType;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

@EventBusSubscriber(modid = SelsaNixCore.MOD_ID)
public final class CoreEvents {

    private CoreEvents() {}

    @SubscribeEvent
    static void registerCapabilities(RegisterCapabilitiesEvent event) {
        for (MachineType type : MachineType.ALL) {
            if (type.hasEnergy()) {
                // The side argument is ignored here, so all faces share one energy storage; the
                // item and fluid handlers below pass the side on instead.
                event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, type.blockEntityType(),
                        (blockEntity, side) -> ((MachineBlockEntity) blockEntity).energy());
            }

            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, type.blockEntityType(),
                    (blockEntity, side) -> ((MachineBlockEntity) blockEntity).automationItems(side));

            if (type.hasTanks()) {
                event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, type.blockEntityType(),
                        (blockEntity, side) -> ((MachineBlockEntity) blockEntity).automationFluids(side));
            }
        }
    }
}
