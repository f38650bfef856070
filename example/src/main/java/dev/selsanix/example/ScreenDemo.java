/*
 * Opens a machine's screen by a right-click from the player and renders it in inventory, info and
 * sides mode, writing a PNG for each mode into target/screens. Panel-relative mouse positions are
 * turned into screen positions by centring a 176-pixel panel. The info and sides buttons are
 * reached by clicking those same offsets.
 */
package dev.selsanix.example;

import dev.selsanix.core.machine.MachineBlockEntity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.Game;

/** The player right-clicks a machine and looks at its screen in each mode; PNGs go to target/screens. */
final class ScreenDemo {
    private ScreenDemo() {
    }

    static void run(MachineBlockEntity machine) {
        // Puts some items in the player's inventory so the inventory-mode picture shows filled
        // slots.
        Game.player.getInventory().add(new ItemStack(Items.COBBLESTONE, 12));
        // The right-click opens the container, and after it Minecraft.getInstance().screen holds
        // the machine screen.
        machine.getBlockState().useWithoutItem(Game.server, Game.player, new BlockHitResult(machine.getBlockPos(), Direction.UP));
        AbstractContainerScreen<?> screen = Minecraft.getInstance().screen;
        // The panel is 176 pixels square and centred, so on a 320-pixel-wide screen left is (320 -
        // 176) / 2 = 72.
        int left = (screen.width - 176) / 2;
        int top = (screen.height - 176) / 2;
        // The mouse rests on the energy bar, 14,40 into the panel, so the render collects that
        // bar's tooltip.
        GuiGraphics hover = draw(screen, "inventory", left + 14, top + 40);
        System.out.println("Machine screen: energy bar tooltip " + hover.tooltipLines);
        // The button at 148,84 switches to info mode. It is drawn with the mouse at 0,0, away from
        // the panel, so no tooltip covers the text.
        screen.mouseClicked(left + 148, top + 84, 0);
        System.out.println("Machine screen: info mode " + draw(screen, "info", 0, 0).texts);
        // The button at 162,84 opens sides mode, and the click at 30,121 toggles one side setting,
        // as in MenuScreenTest, before the picture is taken.
        screen.mouseClicked(left + 162, top + 84, 0);
        screen.mouseClicked(left + 30, top + 121, 0);
        draw(screen, "sides", 0, 0);
        System.out.println("Machine screen: PNGs in " + Path.of("target/screens").toAbsolutePath());
        // Closes the container so the player does not keep the menu open afterwards.
        Game.player.closeContainer();
    }

    /**
     * Renders the current screen into a fresh canvas at the given mouse position and saves it as
     * <mode>.png. The canvas is returned so callers can read the text and tooltip lines it
     * recorded.
     */
    private static GuiGraphics draw(AbstractContainerScreen<?> screen, String mode, int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(screen.width, screen.height);
        screen.render(graphics, mouseX, mouseY, 0);
        try {
            graphics.writePng(Path.of("target/screens", mode + ".png"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return graphics;
    }
}
