package dev.selsanix.example;

import dev.selsanix.core.machine.MachineBlock;
import dev.selsanix.core.machine.MachineBlockEntity;
import dev.selsanix.core.machine.MachineType;
import dev.selsanix.core.upgrade.Upgrades;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.Game;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/** Starts the stand-in game with the core and the example addon, runs machines and prints what they hold. */
public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) {
        Game.start();
        MachineBlockEntity crusher = place(ExampleAddon.crusher, new BlockPos(2, 0, 0));
        MachineBlockEntity mixer = place(ExampleAddon.mixer, new BlockPos(2, 0, 3));
        MachineBlockEntity furnace = place(ExampleAddon.electricFurnace, new BlockPos(-2, 0, 0));
        MachineBlockEntity generator = place(ExampleAddon.generator, new BlockPos(0, 0, -3));

        for (MachineBlockEntity machine : new MachineBlockEntity[] {crusher, furnace, generator}) {
            for (int i = 0; i < 20; i++) {
                Game.server.getCapability(Capabilities.EnergyStorage.BLOCK, machine.getBlockPos(), Direction.UP).receiveEnergy(1000, false);
            }
        }
        insert(crusher, new ItemStack(Items.IRON_ORE, 4));
        insert(furnace, new ItemStack(Items.RAW_IRON, 2));
        insert(mixer, new ItemStack(Items.SAND, 4));
        insert(mixer, new ItemStack(Items.CLAY_BALL));
        Game.server.getCapability(Capabilities.FluidHandler.BLOCK, mixer.getBlockPos(), Direction.UP)
                .fill(new FluidStack(Fluids.WATER, 4000), FluidAction.EXECUTE);
        crusher.upgrades().insertItem(0, new ItemStack(Upgrades.ALL.getFirst().get()), false);

        for (int tick = 0; tick < 150; tick++) Game.tick();
        System.out.println("After 150 ticks:");
        for (MachineBlockEntity machine : new MachineBlockEntity[] {crusher, mixer, furnace, generator}) print(machine);

        System.out.println("Upgrade tooltips:");
        for (int i : new int[] {0, 5, 8, 11, 16}) {
            ItemStack upgrade = new ItemStack(Upgrades.ALL.get(i).get());
            System.out.println("  " + String.join(" | ", upgrade.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL)
                    .stream().map(line -> line.getString()).toList()));
        }
        // Steps added by later issues follow.
    }

    static MachineBlockEntity place(MachineType type, BlockPos pos) {
        ((BlockItem) BuiltInRegistries.ITEM.get(type.id())).place(new BlockPlaceContext(Game.server, Game.player, pos));
        return (MachineBlockEntity) Game.server.getBlockEntity(pos);
    }

    static void insert(MachineBlockEntity machine, ItemStack stack) {
        ItemHandlerHelper.insertItem(Game.server.getCapability(Capabilities.ItemHandler.BLOCK, machine.getBlockPos(), Direction.UP), stack, false);
    }

    static void print(MachineBlockEntity machine) {
        StringBuilder out = new StringBuilder("  " + machine.type().id().getPath() + ": slots ");
        for (int i = 0; i < machine.items().getSlots(); i++) out.append('[').append(machine.items().getStackInSlot(i)).append(']');
        machine.inputTanks().forEach(tank -> out.append(" tank[").append(tank.getFluid()).append(']'));
        if (machine.type().outputTank() > 0) out.append(" output tank[").append(machine.outputTank().getFluid()).append(']');
        out.append(" energy ").append(machine.energy().getEnergyStored()).append('/').append(machine.energy().getMaxEnergyStored());
        out.append(" progress ").append(machine.saveWithoutMetadata(Game.server.registryAccess()).getInt("progress"));
        out.append(" active ").append(machine.getBlockState().getValue(MachineBlock.ACTIVE));
        System.out.println(out);
    }
}
