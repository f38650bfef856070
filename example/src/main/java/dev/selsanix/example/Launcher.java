/*
 * Drives a whole session from a plain main method. It starts the game, places the addon's
 * machines, fills them with energy, items and fluid, ticks the world and prints each machine's
 * state. It then prints upgrade tooltips and chains a crusher into an electric furnace. Last it
 * runs the recipe viewer, the script runtime and the screen demo. The helpers place, charge,
 * insert and print all reach a machine through Game.server capabilities on its top face, so
 * Game.start() must come before any of them.
 */
package dev.selsanix.example;

import dev.selsanix.core.machine.MachineBlock;
import dev.selsanix.core.machine.MachineBlockEntity;
import dev.selsanix.core.machine.MachineType;
import dev.selsanix.core.machine.SideConfig;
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
        // Must run first: the registries and ExampleAddon's static MachineType fields are only
        // filled once the game has started.
        Game.start();
        MachineBlockEntity crusher = place(ExampleAddon.crusher, new BlockPos(2, 0, 0));
        MachineBlockEntity mixer = place(ExampleAddon.mixer, new BlockPos(2, 0, 3));
        MachineBlockEntity furnace = place(ExampleAddon.electricFurnace, new BlockPos(-2, 0, 0));
        MachineBlockEntity generator = place(ExampleAddon.generator, new BlockPos(0, 0, -3));

        // The mixer is left out because it exposes no energy capability.
        for (MachineBlockEntity machine : new MachineBlockEntity[] {crusher, furnace, generator}) charge(machine);
        insert(crusher, new ItemStack(Items.IRON_ORE, 4));
        insert(furnace, new ItemStack(Items.RAW_IRON, 2));
        insert(mixer, new ItemStack(Items.SAND, 4));
        insert(mixer, new ItemStack(Items.CLAY_BALL));
        // The mixer's fluid handler decides which input tank takes the 4000 mB of water.
        Game.server.getCapability(Capabilities.FluidHandler.BLOCK, mixer.getBlockPos(), Direction.UP)
                .fill(new FluidStack(Fluids.WATER, 4000), FluidAction.EXECUTE);
        // Puts the first registered upgrade item straight into the crusher's upgrade slot 0,
        // without going through the automation capability.
        crusher.upgrades().insertItem(0, new ItemStack(Upgrades.ALL.getFirst().get()), false);

        for (int tick = 0; tick < 150; tick++) Game.tick();
        System.out.println("After 150 ticks:");
        for (MachineBlockEntity machine : new MachineBlockEntity[] {crusher, mixer, furnace, generator}) print(machine);

        System.out.println("Upgrade tooltips:");
        // The indices pick five entries of Upgrades.ALL, out of the nineteen the core registers.
        for (int i : new int[] {0, 5, 8, 11, 16}) {
            ItemStack upgrade = new ItemStack(Upgrades.ALL.get(i).get());
            System.out.println("  " + String.join(" | ", upgrade.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL)
                    .stream().map(line -> line.getString()).toList()));
        }

        System.out.println("A crusher whose auto output feeds an electric furnace, after 400 ticks:");
        // Placed machines face south, so the smelter one block east sits on the feeder's right
        // face, which is where auto output pushes in AutomationTest.
        MachineBlockEntity feeder = place(ExampleAddon.crusher, new BlockPos(0, 0, 6));
        MachineBlockEntity smelter = place(ExampleAddon.electricFurnace, new BlockPos(1, 0, 6));
        charge(feeder);
        charge(smelter);
        // Switches the feeder's auto output on. Without it the crushed items would stay in the
        // feeder's output slots.
        feeder.pressSideButton(SideConfig.BUTTON_AUTO_OUTPUT);
        insert(feeder, new ItemStack(Items.IRON_ORE, 2));
        for (int tick = 0; tick < 400; tick++) Game.tick();
        print(feeder);
        print(smelter);
        // Steps added by later issues follow.
        showRecipes();
        runScript();
        ScreenDemo.run(crusher);
    }

    /** The scripting runtime: loads the listed plugins, runs scripts/hello.js and prints each styled part. */
    static void runScript() {
        System.out.println("Script scripts/hello.js:");
        // The script manager loads plugins through this class's loader. The result of runResource
        // is treated as a list of chat components, one for each printed line.
        var lines = (java.util.List<?>) new dev.latvian.mods.kubejs.script.ScriptManager(Launcher.class.getClassLoader()).runResource("scripts/hello.js");
        for (Object line : lines) {
            StringBuilder out = new StringBuilder(" ");
            for (net.minecraft.network.chat.Component part : ((net.minecraft.network.chat.Component) line).getSiblings()) {
                var color = part.getStyle().getColor();
                // Each sibling part is printed with its text and its colour as six hex digits, so
                // a colour value of 0xFF5555 prints as #FF5555. A part without a colour prints
                // none.
                out.append(" \"").append(part.getString()).append("\" ").append(color == null ? "none" : String.format("#%06X", color.getValue()));
            }
            System.out.println(out);
        }
    }

    /** The recipe viewer: PNGs of a crusher and a mixer recipe as it shows them, and its catalysts. */
    static void showRecipes() {
        mezz.jei.runtime.RecipeViewer viewer = mezz.jei.runtime.RecipeViewer.start();
        for (String id : new String[] {"crusher/iron_ore", "mixer/obsidian"}) {
            // The part of the id before the slash names the category, so crusher/iron_ore opens
            // example:crusher. The filter then keeps the recipe whose path equals the full id.
            var shown = viewer.show(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(ExampleAddon.MOD_ID, id.split("/")[0]),
                    recipe -> ((net.minecraft.world.item.crafting.RecipeHolder<?>) recipe).id().getPath().equals(id));
            // The file name replaces the slash, so crusher/iron_ore is written to
            // target/jei/crusher_iron_ore.png.
            java.nio.file.Path png = java.nio.file.Path.of("target/jei", id.replace('/', '_') + ".png");
            try {
                shown.draw(0, 0).writePng(png);
            } catch (java.io.IOException e) {
                // main declares no checked exceptions, so the write failure is rethrown unchecked.
                throw new java.io.UncheckedIOException(e);
            }
            System.out.println("Recipe viewer: " + id + " drawn to " + png.toAbsolutePath());
        }
        System.out.println("Recipe viewer catalysts:");
        viewer.catalysts.forEach((type, stacks) -> System.out.println("  " + type.uid() + ": " + stacks));
    }

    /**
     * Places the machine's block item as Game.player would, then reads back the block entity that
     * placement created at pos.
     */
    static MachineBlockEntity place(MachineType type, BlockPos pos) {
        ((BlockItem) BuiltInRegistries.ITEM.get(type.id())).place(new BlockPlaceContext(Game.server, Game.player, pos));
        return (MachineBlockEntity) Game.server.getBlockEntity(pos);
    }

    /**
     * Offers 1000 FE twenty times through the top face, which is at most 20,000 FE in total. The
     * storage's own limits decide how much it actually accepts.
     */
    static void charge(MachineBlockEntity machine) {
        for (int i = 0; i < 20; i++) {
            Game.server.getCapability(Capabilities.EnergyStorage.BLOCK, machine.getBlockPos(), Direction.UP).receiveEnergy(1000, false);
        }
    }

    /**
     * Goes through the top-face item handler, so the machine's face rules decide which slots
     * accept the stack.
     */
    static void insert(MachineBlockEntity machine, ItemStack stack) {
        ItemHandlerHelper.insertItem(Game.server.getCapability(Capabilities.ItemHandler.BLOCK, machine.getBlockPos(), Direction.UP), stack, false);
    }

    static void print(MachineBlockEntity machine) {
        StringBuilder out = new StringBuilder("  " + machine.type().id().getPath() + ": slots ");
        for (int i = 0; i < machine.items().getSlots(); i++) out.append('[').append(machine.items().getStackInSlot(i)).append(']');
        // Machines without input tanks add nothing here. The output tank is printed only when the
        // type declares one with a capacity above zero.
        machine.inputTanks().forEach(tank -> out.append(" tank[").append(tank.getFluid()).append(']'));
        if (machine.type().outputTank() > 0) out.append(" output tank[").append(machine.outputTank().getFluid()).append(']');
        out.append(" energy ").append(machine.energy().getEnergyStored()).append('/').append(machine.energy().getMaxEnergyStored());
        // Progress is read from a fresh save of the block entity's data, since that is where the
        // value can be read here. A missing key reads as 0.
        out.append(" progress ").append(machine.saveWithoutMetadata(Game.server.registryAccess()).getInt("progress"));
        out.append(" active ").append(machine.getBlockState().getValue(MachineBlock.ACTIVE));
        System.out.println(out);
    }
}
