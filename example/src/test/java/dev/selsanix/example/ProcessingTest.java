/*
 * Drives the crusher, mixer and electric furnace through whole recipes and checks energy use,
 * block state, outputs, tool wear, fluids and the effect of each upgrade kind. The static helpers
 * insert and fill push items and fluids through the block capabilities on the top face, as a pipe
 * would, and the persistence test uses them too. Each helper asserts the whole amount was
 * accepted, so a refused input fails where it is fed. Every test resets the world first and counts
 * time in ticks through TestGame.
 */
package dev.selsanix.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selsanix.core.SelsaNixCore;
import dev.selsanix.core.machine.MachineBlock;
import dev.selsanix.core.machine.MachineBlockEntity;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.Game;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProcessingTest {
    @BeforeEach
    void start() {
        TestGame.reset();
    }

    /**
     * Builds a single upgrade item from its path in the core's namespace.
     */
    static ItemStack upgrade(String name) {
        return new ItemStack(BuiltInRegistries.ITEM.get(SelsaNixCore.id(name)));
    }

    static void insert(MachineBlockEntity machine, ItemStack... stacks) {
        var handler = Game.server.getCapability(Capabilities.ItemHandler.BLOCK, machine.getBlockPos(), Direction.UP);
        // insertItem returns the remainder, so an empty result means the machine took the whole
        // stack.
        for (ItemStack stack : stacks) assertTrue(ItemHandlerHelper.insertItem(handler, stack, false).isEmpty());
    }

    static void fill(MachineBlockEntity machine, FluidStack fluid) {
        var handler = Game.server.getCapability(Capabilities.FluidHandler.BLOCK, machine.getBlockPos(), Direction.UP);
        // fill returns the amount accepted, so anything short of the full stack fails the test.
        assertEquals(fluid.getAmount(), handler.fill(fluid, FluidAction.EXECUTE));
    }

    @Test
    void crusherProcessesWithEnergyAndLightsUpWhileWorking() {
        MachineBlockEntity crusher = TestGame.place(ExampleAddon.crusher, 0, 0, 2);
        TestGame.charge(crusher, 50_000);
        insert(crusher, new ItemStack(Items.IRON_ORE));
        // One tick starts the recipe: the block turns ACTIVE, glows at light level 13 and pays one
        // tick of the recipe's 40 FE.
        TestGame.tick(1);
        assertTrue(crusher.getBlockState().getValue(MachineBlock.ACTIVE));
        assertEquals(13, crusher.getBlockState().getLightEmission());
        assertEquals(50_000 - 40, crusher.energy().getEnergyStored());
        // Ticks 2 to 100 finish the 100-tick recipe: the ore is gone, two raw iron appear and 100
        // × 40 = 4000 FE is spent.
        TestGame.tick(99);
        assertTrue(crusher.items().getStackInSlot(0).isEmpty());
        assertEquals(new ItemStack(Items.RAW_IRON, 2).toString(), crusher.items().getStackInSlot(1).toString());
        assertEquals(50_000 - 4000, crusher.energy().getEnergyStored());
        TestGame.tick(1);
        assertFalse(crusher.getBlockState().getValue(MachineBlock.ACTIVE));
    }

    @Test
    void inputsSwappedMidRunForAShorterRecipeStillCraft() {
        MachineBlockEntity crusher = TestGame.place(ExampleAddon.crusher, 0, 0, 2);
        TestGame.charge(crusher, 50_000);
        insert(crusher, new ItemStack(Items.COBBLESTONE));
        // After 150 of the cobblestone recipe's 200 ticks, progress already exceeds iron ore's
        // 100, so the iron ore recipe completes one tick after the swap.
        TestGame.tick(150);
        crusher.items().setStackInSlot(0, new ItemStack(Items.IRON_ORE));
        TestGame.tick(1);
        assertEquals(Items.RAW_IRON, crusher.items().getStackInSlot(1).getItem());
    }

    @Test
    void mostSpecificRecipeWinsAndKeepsItsCatalyst() {
        MachineBlockEntity mixer = TestGame.place(ExampleAddon.mixer, 0, 0, 2);
        insert(mixer, new ItemStack(Items.SAND, 2));
        fill(mixer, new FluidStack(Fluids.WATER, 1000));
        // One tick runs with only sand and water before the clay ball arrives; the seeded recipe
        // must still be the one that crafts.
        TestGame.tick(1);
        insert(mixer, new ItemStack(Items.CLAY_BALL));
        TestGame.tick(39);
        // Both sand are consumed, the clay ball stays as an unconsumed input, four outputs appear
        // and 1000 - 250 = 750 mB of water is left.
        assertEquals(0, mixer.items().getStackInSlot(0).getCount());
        assertEquals(1, mixer.items().getStackInSlot(1).getCount());
        assertEquals(4, mixer.items().getStackInSlot(2).getCount());
        assertEquals(750, mixer.inputTanks().get(0).getFluidAmount());
    }

    @Test
    void toolsWearAndBreakAndFluidsDrainAndFill() {
        MachineBlockEntity mixer = TestGame.place(ExampleAddon.mixer, 0, 0, 2);
        insert(mixer, new ItemStack(Items.GRAVEL, 4), new ItemStack(Items.IRON_PICKAXE));
        // After one flint craft, two gravel are used and the pickaxe has taken 10 damage.
        TestGame.tick(20);
        assertEquals(10, mixer.items().getStackInSlot(1).getDamageValue());
        assertEquals(2, mixer.items().getStackInSlot(0).getCount());
        // An iron pickaxe has 250 durability, so 245 + 10 passes it: the next craft breaks the
        // tool and still brings the output slot to two.
        mixer.items().getStackInSlot(1).setDamageValue(245);
        TestGame.tick(20);
        assertTrue(mixer.items().getStackInSlot(1).isEmpty());
        assertEquals(2, mixer.items().getStackInSlot(2).getCount());

        // A second mixer checks fluid-only crafting: the 1000 mB of lava is consumed, the water is
        // only required, and 100 mB of water fills the output tank beside the obsidian.
        MachineBlockEntity obsidian = TestGame.place(ExampleAddon.mixer, 0, 0, -2);
        fill(obsidian, new FluidStack(Fluids.LAVA, 1000));
        fill(obsidian, new FluidStack(Fluids.WATER, 1000));
        TestGame.tick(20);
        assertTrue(obsidian.inputTanks().get(0).isEmpty());
        assertEquals(1000, obsidian.inputTanks().get(1).getFluidAmount());
        assertEquals(100, obsidian.outputTank().getFluidAmount());
        assertEquals(Items.OBSIDIAN, obsidian.items().getStackInSlot(2).getItem());
    }

    @Test
    void outputMultiplierAndLuckScaleOutputsWithFractionsRounded() {
        // Each case pairs an upgrade with the raw iron count from one ore of base yield two: 2 × 2
        // = 4, 2 × 1.5 = 3, 2 × 3 = 6.
        for (Object[] c : new Object[][] {{"output_multiplier_upgrade_1", 4}, {"luck_upgrade_1", 3}, {"luck_upgrade_3", 6}}) {
            TestGame.reset();
            MachineBlockEntity crusher = TestGame.place(ExampleAddon.crusher, 0, 0, 2);
            crusher.upgrades().insertItem(0, upgrade((String) c[0]), false);
            TestGame.charge(crusher, 50_000);
            insert(crusher, new ItemStack(Items.IRON_ORE));
            TestGame.tick(100);
            assertEquals(c[1], crusher.items().getStackInSlot(1).getCount(), (String) c[0]);
        }
        // Luck 1.5 on one gravel: every craft gives 1 or 2, both happen.
        MachineBlockEntity crusher = TestGame.place(ExampleAddon.crusher, 0, 0, -2);
        crusher.upgrades().insertItem(0, upgrade("luck_upgrade_1"), false);
        // The speed upgrade lets each cobblestone craft finish within the 23 ticks given per
        // round.
        crusher.upgrades().insertItem(1, upgrade("speed_upgrade_5"), false);
        List<Integer> gains = new java.util.ArrayList<>();
        for (int i = 0; i < 12; i++) {
            TestGame.charge(crusher, 50_000);
            int before = crusher.items().getStackInSlot(1).getCount();
            insert(crusher, new ItemStack(Items.COBBLESTONE));
            TestGame.tick(23);
            // Only the growth of output slot 1 is counted, so gravel left from earlier rounds does
            // not matter.
            gains.add(crusher.items().getStackInSlot(1).getCount() - before);
        }
        // Twelve rounds give both rounded outcomes room to appear; the list is the failure
        // message.
        assertTrue(gains.contains(1) && gains.contains(2) && gains.stream().allMatch(g -> g == 1 || g == 2), gains.toString());
    }

    @Test
    void noRoomForOutputsMakesTheMachineWait() {
        MachineBlockEntity crusher = TestGame.place(ExampleAddon.crusher, 0, 0, 2);
        // Slot 1 is full and slot 2 holds gravel, on which raw iron cannot stack, so no output
        // slot has room.
        crusher.items().setStackInSlot(1, new ItemStack(Items.SAND, 64));
        crusher.items().setStackInSlot(2, new ItemStack(Items.GRAVEL, 63));
        TestGame.charge(crusher, 50_000);
        insert(crusher, new ItemStack(Items.IRON_ORE));
        TestGame.tick(5);
        // The blocked machine does not advance, spend energy or light up.
        assertEquals(0, TestGame.progress(crusher));
        assertEquals(50_000, crusher.energy().getEnergyStored());
        assertFalse(crusher.getBlockState().getValue(MachineBlock.ACTIVE));
        crusher.items().setStackInSlot(1, ItemStack.EMPTY);
        // Freeing slot 1 lets it take its first step on the very next tick.
        TestGame.tick(1);
        assertEquals(1, TestGame.progress(crusher));
    }

    @Test
    void storedEnergyLimitsStepsAndSpeedRaisesStepsAndRates() {
        MachineBlockEntity crusher = TestGame.place(ExampleAddon.crusher, 0, 0, 2);
        crusher.upgrades().insertItem(0, upgrade("speed_upgrade_1"), false);
        var energy = Game.server.getCapability(Capabilities.EnergyStorage.BLOCK, crusher.getBlockPos(), Direction.DOWN);
        // With this upgrade, a simulated receive of 10,000 is capped at 3000 per call.
        assertEquals(3000, energy.receiveEnergy(10_000, true));
        energy.receiveEnergy(100, false);
        insert(crusher, new ItemStack(Items.IRON_ORE));
        // 100 FE pays for two 40 FE steps, leaving 20.
        TestGame.tick(1);
        assertEquals(2, TestGame.progress(crusher));
        assertEquals(20, crusher.energy().getEnergyStored());
        // 20 FE is below one step's cost, so progress stays at 2.
        TestGame.tick(1);
        assertEquals(2, TestGame.progress(crusher));
        // With 3020 FE stored, the next tick takes three steps, 2 + 3 = 5, so the upgrade rather
        // than the energy now limits the steps.
        energy.receiveEnergy(3000, false);
        TestGame.tick(1);
        assertEquals(5, TestGame.progress(crusher));
    }

    @Test
    void upgradeCapsPerKindAndTheCapacitiesTheySet() {
        MachineBlockEntity crusher = TestGame.place(ExampleAddon.crusher, 0, 0, 2);
        var upgrades = crusher.upgrades();
        // Two speed upgrades fit and a third is refused, as are a fluid tank upgrade and a plain
        // item; together the two accepted give speed 7.0.
        assertTrue(upgrades.insertItem(0, upgrade("speed_upgrade_1"), false).isEmpty());
        assertTrue(upgrades.insertItem(1, upgrade("speed_upgrade_2"), false).isEmpty());
        assertFalse(upgrades.insertItem(2, upgrade("speed_upgrade_3"), false).isEmpty());
        assertFalse(upgrades.insertItem(2, upgrade("fluid_tank_upgrade_1"), false).isEmpty());
        assertFalse(upgrades.insertItem(2, new ItemStack(Items.COAL), false).isEmpty());
        assertEquals(7.0, crusher.modifiers().speed());
        assertTrue(upgrades.insertItem(2, upgrade("energy_storage_upgrade_1"), false).isEmpty());
        assertEquals(100_000, crusher.energy().getMaxEnergyStored());
        TestGame.charge(crusher, 80_000);
        // Removing the storage upgrade drops capacity back to 50,000 and trims the 80,000 stored
        // down to it.
        upgrades.extractItem(2, 1, false);
        assertEquals(50_000, crusher.energy().getMaxEnergyStored());
        assertEquals(50_000, crusher.energy().getEnergyStored());

        MachineBlockEntity mixer = TestGame.place(ExampleAddon.mixer, 0, 0, -2);
        // On the mixer, the second tank upgrade sets both an input tank and the output tank to
        // 500,000 mB.
        mixer.upgrades().insertItem(0, upgrade("fluid_tank_upgrade_2"), false);
        assertEquals(500_000, mixer.inputTanks().get(1).getCapacity());
        assertEquals(500_000, mixer.outputTank().getCapacity());
    }

    @Test
    void smeltingMachineFallsBackToVanillaSmelting() {
        MachineBlockEntity furnace = TestGame.place(ExampleAddon.electricFurnace, 0, 0, 2);
        TestGame.charge(furnace, 50_000);
        insert(furnace, new ItemStack(Items.SAND));
        // The sand becomes glass through the vanilla smelting result, over 100 ticks at 20 FE
        // each: 50,000 - 2000.
        TestGame.tick(100);
        assertEquals(Items.GLASS, furnace.items().getStackInSlot(1).getItem());
        assertEquals(50_000 - 100 * 20, furnace.energy().getEnergyStored());
    }

    @Test
    void upgradeTooltipsReadTheLangFile() {
        // The first tooltip line is the item name and the second its effect, both read from the
        // language file.
        assertEquals(List.of("Luck Upgrade III", "Luck: 3x primary, 2x secondary"), upgrade("luck_upgrade_3")
                .getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(c -> c.getString()).toList());
        assertEquals("Energy storage: 10,000,000 FE", upgrade("energy_storage_upgrade_3")
                .getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).get(1).getString());
    }
}
