/*
 * Tests how machines work with pipes and neighbours: which item, energy and fluid capabilities
 * each face exposes, how fluid fills pick a tank, and how auto output and auto input move items
 * and fluids. Each test starts from a reset game whose time has been advanced to a multiple of
 * ten. Because of that, a transfer that happens every ten ticks lands on a known tick and
 * TestGame.tick(9) can assert that nothing has moved yet.
 */
package dev.selsanix.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selsanix.core.machine.MachineBlockEntity;
import dev.selsanix.core.machine.MachineMenu;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.Game;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AutomationTest {
    @BeforeEach
    void start() {
        // Advances until the game time is a multiple of 10, so the ten-tick transfer cycle starts
        // at a known point in every test.
        TestGame.reset();
        while (Game.server.getGameTime() % 10 != 0) Game.tick();
    }

    /**
     * Asks the server for the item handler on the given face of the machine's position. That
     * face's side configuration decides what the handler permits.
     */
    private static IItemHandler items(MachineBlockEntity machine, Direction side) {
        return Game.server.getCapability(Capabilities.ItemHandler.BLOCK, machine.getBlockPos(), side);
    }

    @Test
    void pipesGetCapabilitiesGatedPerFace() {
        MachineBlockEntity crusher = TestGame.place(ExampleAddon.crusher, 0, 0, 2);
        IItemHandler top = items(crusher, Direction.UP);
        // Slot 1 is an output, so the top face refuses to insert into it and the stack comes back.
        // Input slot 0 accepts the ore but will not give it back up.
        assertFalse(top.insertItem(1, new ItemStack(Items.IRON_ORE), false).isEmpty());
        assertTrue(top.insertItem(0, new ItemStack(Items.IRON_ORE, 2), false).isEmpty());
        assertTrue(top.extractItem(0, 1, false).isEmpty());
        crusher.items().setStackInSlot(1, new ItemStack(Items.RAW_IRON, 3));
        assertEquals(3, top.extractItem(1, 64, false).getCount());

        // Faces turn with FACING: the crusher faces south, so its front input (button 2) is the south side.
        crusher.pressSideButton(2);
        assertFalse(items(crusher, Direction.SOUTH).insertItem(0, new ItemStack(Items.IRON_ORE), false).isEmpty());
        assertTrue(items(crusher, Direction.NORTH).insertItem(0, new ItemStack(Items.IRON_ORE), false).isEmpty());
        crusher.items().setStackInSlot(2, new ItemStack(Items.GRAVEL));
        // After button 8, the south face no longer gives up output slot 2.
        crusher.pressSideButton(8);
        assertTrue(items(crusher, Direction.SOUTH).extractItem(2, 1, false).isEmpty());

        assertNotNull(Game.server.getCapability(Capabilities.EnergyStorage.BLOCK, crusher.getBlockPos(), Direction.UP));
        assertNull(Game.server.getCapability(Capabilities.FluidHandler.BLOCK, crusher.getBlockPos(), Direction.UP));
        MachineBlockEntity mixer = TestGame.place(ExampleAddon.mixer, 0, 0, -2);
        assertNull(Game.server.getCapability(Capabilities.EnergyStorage.BLOCK, mixer.getBlockPos(), Direction.UP));
        // The position above the mixer holds no block, so no item handler exists there.
        assertNull(Game.server.getCapability(Capabilities.ItemHandler.BLOCK, mixer.getBlockPos().relative(Direction.UP), Direction.DOWN));
    }

    @Test
    void fluidHandlerFillsInputsByPolicyAndDrainsOnlyTheOutput() {
        MachineBlockEntity mixer = TestGame.place(ExampleAddon.mixer, 0, 0, 2);
        var fluids = Game.server.getCapability(Capabilities.FluidHandler.BLOCK, mixer.getBlockPos(), Direction.UP);
        // Water goes into empty tank 0, and lava then goes into the empty tank 1.
        assertEquals(1000, fluids.fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE));
        assertEquals(500, fluids.fill(new FluidStack(Fluids.LAVA, 500), FluidAction.EXECUTE));
        assertEquals(Fluids.LAVA, mixer.inputTanks().get(1).getFluid().getFluid());
        // Water is held by tank 0, so it only goes there and never spills into another tank.
        assertEquals(7000, fluids.fill(new FluidStack(Fluids.WATER, 9000), FluidAction.EXECUTE));
        assertEquals(0, fluids.fill(new FluidStack(Fluids.WATER, 1), FluidAction.EXECUTE));
        // Input tanks are never drained from outside, and the output tank is still empty here, so
        // the drain returns nothing.
        assertTrue(fluids.drain(1000, FluidAction.EXECUTE).isEmpty());
        // Index 2 is the output tank, which refuses fills from outside.
        assertFalse(fluids.isFluidValid(2, new FluidStack(Fluids.WATER, 1)));
        mixer.outputTank().fill(new FluidStack(Fluids.WATER, 300), FluidAction.EXECUTE);
        assertEquals(300, fluids.drain(1000, FluidAction.EXECUTE).getAmount());
        // Once button 0 is pressed, the handler taken earlier from the top face accepts nothing.
        mixer.pressSideButton(0);
        assertEquals(0, fluids.fill(new FluidStack(Fluids.LAVA, 1), FluidAction.EXECUTE));
    }

    @Test
    void autoOutputPushesIntoNeighboursEveryTenTicks() {
        MachineBlockEntity crusher = TestGame.place(ExampleAddon.crusher, 0, 0, 2);
        MachineBlockEntity furnace = TestGame.place(ExampleAddon.electricFurnace, 1, 0, 2);
        TestGame.charge(furnace, 50_000);
        // Pressing a button through the menu takes the same path as a player's click, and button
        // 13 turns auto output on.
        MachineMenu menu = (MachineMenu) crusher.createMenu(1, Game.player.getInventory(), Game.player);
        menu.clickMenuButton(Game.player, 13);
        assertTrue(crusher.sides().autoOutput());
        crusher.items().setStackInSlot(1, new ItemStack(Items.RAW_IRON, 5));
        // Nine ticks after an aligned time is not yet a push tick, so all five items stay. The
        // tenth tick moves all of them into the furnace.
        TestGame.tick(9);
        assertEquals(5, crusher.items().getStackInSlot(1).getCount());
        TestGame.tick(1);
        assertTrue(crusher.items().getStackInSlot(1).isEmpty());
        assertEquals(5, furnace.items().getStackInSlot(0).getCount());
        TestGame.tick(200);
        assertEquals(Items.IRON_INGOT, furnace.items().getStackInSlot(1).getItem());

        // The crusher's right face is east, towards the furnace: closing it stops the push.
        menu.clickMenuButton(Game.player, 9);
        crusher.items().setStackInSlot(1, new ItemStack(Items.RAW_IRON, 5));
        TestGame.tick(10);
        assertEquals(5, crusher.items().getStackInSlot(1).getCount());
    }

    @Test
    void autoInputPullsOnlyUsableItemsAndFluidsFlowToNeighbours() {
        MachineBlockEntity crusher = TestGame.place(ExampleAddon.crusher, 0, 0, 2);
        MachineBlockEntity furnace = TestGame.place(ExampleAddon.electricFurnace, 1, 0, 2);
        // With button 12 on, the furnace pulls from its neighbour, but only items it can use: the
        // gravel in slot 1 stays and the raw iron in slot 2 goes.
        furnace.pressSideButton(12);
        crusher.items().setStackInSlot(1, new ItemStack(Items.GRAVEL, 4));
        crusher.items().setStackInSlot(2, new ItemStack(Items.RAW_IRON, 4));
        TestGame.tick(10);
        assertEquals(4, crusher.items().getStackInSlot(1).getCount());
        assertTrue(crusher.items().getStackInSlot(2).isEmpty());
        assertEquals(Items.RAW_IRON, furnace.items().getStackInSlot(0).getItem());

        MachineBlockEntity source = TestGame.place(ExampleAddon.mixer, 0, 0, -2);
        MachineBlockEntity target = TestGame.place(ExampleAddon.mixer, 1, 0, -2);
        source.pressSideButton(13);
        // The target's tank 0 holds lava, so the water has to go into tank 1.
        target.inputTanks().get(0).fill(new FluidStack(Fluids.LAVA, 100), FluidAction.EXECUTE);
        source.outputTank().fill(new FluidStack(Fluids.WATER, 1500), FluidAction.EXECUTE);
        TestGame.tick(10);
        // A single push moves 1000 mB, so 1500 - 1000 = 500 mB stays in the source's output tank.
        assertEquals(1000, target.inputTanks().get(1).getFluidAmount());
        assertEquals(500, source.outputTank().getFluidAmount());
    }
}
