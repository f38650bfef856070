/*
 * Checks that a machine's state outlives saving, client sync and breaking. Each test builds a
 * machine through TestGame and runs it a few ticks. It then reloads a fresh block entity from the
 * saved tag, reads the client-side copy, or removes the block and inspects the drops. A reloaded
 * block entity is created from the machine type at the same position and state, so the tag alone
 * carries the data.
 */
package dev.selsanix.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selsanix.core.machine.MachineBlockEntity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.Game;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PersistenceTest {
    @BeforeEach
    void start() {
        TestGame.reset();
    }

    @Test
    void saveAndReloadKeepsTheMachine() {
        MachineBlockEntity crusher = TestGame.place(ExampleAddon.crusher, 0, 0, 2);
        crusher.upgrades().insertItem(0, ProcessingTest.upgrade("energy_storage_upgrade_1"), false);
        // 70,000 FE fits only because the storage upgrade went in first; the bare crusher holds
        // 50,000, as the upgrade test shows.
        TestGame.charge(crusher, 70_000);
        ProcessingTest.insert(crusher, new ItemStack(Items.IRON_ORE, 3));
        crusher.pressSideButton(13);
        TestGame.tick(10);
        // The tag is taken ten ticks into the iron ore recipe, so both progress and partial energy
        // use are captured.
        var tag = crusher.saveWithoutMetadata(Game.server.registryAccess());

        MachineBlockEntity loaded = ExampleAddon.crusher.blockEntityType().create(crusher.getBlockPos(), crusher.getBlockState());
        loaded.loadWithComponents(tag, Game.server.registryAccess());
        assertEquals("3 minecraft:iron_ore", loaded.items().getStackInSlot(0).toString());
        assertEquals(100_000, loaded.energy().getMaxEnergyStored());
        // Ten ticks at the iron ore recipe's 40 FE per tick: 70,000 - 400 = 69,600.
        assertEquals(70_000 - 10 * 40, loaded.energy().getEnergyStored());
        assertEquals(10, TestGame.progress(loaded));
        // The side configuration must round-trip together with the auto-output flag that the
        // button press left set.
        assertEquals(crusher.sides().mask(), loaded.sides().mask());
        assertTrue(loaded.sides().autoOutput());
    }

    @Test
    void tanksSurviveAndReachTheClientThroughTheUpdateTag() {
        MachineBlockEntity mixer = TestGame.place(ExampleAddon.mixer, 0, 0, 2);
        mixer.upgrades().insertItem(0, ProcessingTest.upgrade("fluid_tank_upgrade_1"), false);
        ProcessingTest.fill(mixer, new FluidStack(Fluids.LAVA, 20_000));
        ProcessingTest.fill(mixer, new FluidStack(Fluids.WATER, 500));
        TestGame.tick(10);
        // Read from the client level, so the tank contents must have arrived through the update
        // tag during the ten ticks.
        MachineBlockEntity client = (MachineBlockEntity) Game.client.getBlockEntity(mixer.getBlockPos());
        assertEquals("20000 mB minecraft:lava", client.inputTanks().get(0).getFluid().toString());
        assertEquals("500 mB minecraft:water", client.inputTanks().get(1).getFluid().toString());
        assertTrue(client.items().getStackInSlot(0).isEmpty());

        MachineBlockEntity loaded = ExampleAddon.mixer.blockEntityType().create(mixer.getBlockPos(), mixer.getBlockState());
        loaded.loadWithComponents(mixer.saveWithoutMetadata(Game.server.registryAccess()), Game.server.registryAccess());
        assertEquals(20_000, loaded.inputTanks().get(0).getFluidAmount());
        // A capacity of 100,000 shows the loaded copy restored the tank upgrade's effect as well
        // as the fluid amount.
        assertEquals(100_000, loaded.inputTanks().get(0).getCapacity());
    }

    @Test
    void breakingDropsItemsAndUpgrades() {
        MachineBlockEntity crusher = TestGame.place(ExampleAddon.crusher, 0, 0, 2);
        ProcessingTest.insert(crusher, new ItemStack(Items.IRON_ORE, 5));
        crusher.upgrades().insertItem(1, ProcessingTest.upgrade("speed_upgrade_2"), false);
        // Flag 3 updates neighbours and sends the change to clients; flipping ACTIVE keeps the
        // same block, so nothing may drop yet.
        crusher.getLevel().setBlock(crusher.getBlockPos(), crusher.getBlockState().setValue(
                dev.selsanix.core.machine.MachineBlock.ACTIVE, true), 3);
        assertTrue(Game.server.drops().isEmpty());
        Game.server.removeBlock(crusher.getBlockPos());
        // Removal drops the input items first and then the upgrades.
        assertEquals("[5 minecraft:iron_ore, 1 vlad_zalupich_core:speed_upgrade_2]", Game.server.drops().toString());
    }
}
