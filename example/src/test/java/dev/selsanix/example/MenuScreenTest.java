/*
 * Tests the machine menu and screen by acting like a player: a right-click opens matching server
 * and client menus, and clicks and renders are given in panel-relative pixels. Each test starts
 * with a reset game, no open container and an empty 36-slot inventory. open must run first because
 * it sets the fields that the click, render and slot helpers use. The hotbar field is the menu
 * index of the first hotbar slot, after the machine slots, the upgrade slots and the 27 main
 * inventory slots.
 */
package dev.selsanix.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selsanix.core.client.MachineScreen;
import dev.selsanix.core.machine.MachineBlockEntity;
import dev.selsanix.core.machine.MachineLayout;
import dev.selsanix.core.machine.MachineMenu;
import dev.selsanix.core.machine.MachineType;
import dev.selsanix.core.machine.SideConfig;
import dev.selsanix.core.upgrade.Upgrades;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.Game;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuScreenTest {
    private final Minecraft mc = Minecraft.getInstance();
    private Inventory inventory;
    private MachineBlockEntity machine;
    private MachineScreen screen;
    private MachineMenu menu;
    private int hotbar;

    @BeforeEach
    void setUp() {
        TestGame.reset();
        Game.player.closeContainer();
        inventory = Game.player.getInventory();
        // Clears all 36 inventory slots so items left by an earlier test cannot get into the
        // counts.
        for (int i = 0; i < 36; i++) inventory.setItem(i, ItemStack.EMPTY);
    }

    /** Places a machine and right-clicks it as the player would. */
    private void open(MachineType type) {
        machine = TestGame.place(type, 2, 0, 0);
        machine.getBlockState().useWithoutItem(Game.server, Game.player, new BlockHitResult(machine.getBlockPos(), Direction.UP));
        // The right-click set the client's current screen, and the menu is read from that screen.
        screen = (MachineScreen) mc.screen;
        menu = screen.getMenu();
        // For the crusher this is 3 machine slots + 4 upgrade slots + 27 = menu index 34.
        hotbar = type.slots() + type.upgradeSlots() + 27;
    }

    private void click(int x, int y) {
        // Positions are relative to a centred 176-pixel panel, matching the coordinates the screen
        // uses.
        screen.mouseClicked((screen.width - 176) / 2 + x, (screen.height - 176) / 2 + y, 0);
    }

    private void clickSlot(int index) {
        Slot slot = menu.slots.get(index);
        // A slot's position is its top-left corner, so adding 8 clicks the middle of the 16-pixel
        // slot.
        click(slot.x + 8, slot.y + 8);
    }

    private GuiGraphics render(int x, int y) {
        GuiGraphics graphics = new GuiGraphics(screen.width, screen.height);
        screen.render(graphics, (screen.width - 176) / 2 + x, (screen.height - 176) / 2 + y, 0);
        return graphics;
    }

    private ItemStack carried() {
        return Game.player.containerMenu.getCarried();
    }

    @Test
    void j9RightClickOpensServerAndClientMenusWithTheLayoutsSlots() {
        open(ExampleAddon.crusher);
        MachineMenu server = (MachineMenu) Game.player.containerMenu;
        assertSame(machine, server.machine());
        // The client menu is bound to the client-side block entity, not to the server's.
        assertSame(Game.client.getBlockEntity(machine.getBlockPos()), menu.machine());
        assertEquals(server.slots.size(), menu.slots.size());
        // 1 input, 2 outputs, 4 upgrade slots and 36 player slots.
        assertEquals(1 + 2 + 4 + 36, menu.slots.size());
        MachineLayout layout = ExampleAddon.crusher.layout();
        assertEquals(List.of(layout.inputX()[0] + 1, layout.inputY()[0] + 1), List.of(menu.slots.get(0).x, menu.slots.get(0).y));
        assertEquals(List.of(layout.outputX()[1] + 1, layout.outputY()[1] + 1), List.of(menu.slots.get(2).x, menu.slots.get(2).y));
        // Menu index 6 is the fourth upgrade slot. Each slot stands one pixel inside the layout's
        // position.
        assertEquals(List.of(MachineLayout.UPGRADES_X + 1, layout.upgradeY()[3] + 1), List.of(menu.slots.get(6).x, menu.slots.get(6).y));
    }

    @Test
    void j10ScreenDrawsLabelsAndTooltips() {
        open(ExampleAddon.crusher);
        TestGame.charge(machine, 5000);
        machine.items().setStackInSlot(1, new ItemStack(Items.COBBLESTONE));
        // The tick syncs energy and slot contents to the client before the render.
        Game.tick();
        assertTrue(render(0, 0).texts.containsAll(List.of("Crusher", "Inventory")));
        assertEquals(List.of("Energy: 5,000 / 50,000 FE"), render(14, 40).tooltipLines);
        assertEquals(List.of("Info"), render(148, 84).tooltipLines);
        Slot output = menu.slots.get(1);
        assertEquals("Cobblestone", render(output.x + 4, output.y + 4).tooltipLines.getFirst());
    }

    @Test
    void shiftClickRoutesAndOutputsRefusePlacing() {
        open(ExampleAddon.crusher);
        inventory.setItem(0, new ItemStack(Items.IRON_ORE, 5));
        inventory.setItem(1, new ItemStack(Upgrades.ALL.getFirst().get()));
        inventory.setItem(2, new ItemStack(Items.COBBLESTONE, 4));
        machine.items().setStackInSlot(1, new ItemStack(Items.RAW_IRON, 3));
        Game.tick();
        mc.player.setShiftKeyDown(true);
        // Shift-clicks send the ore into input slot 0 and the upgrade into upgrade slot 0.
        // Shift-clicking output slot 1 moves its raw iron back into the player's inventory,
        // landing in inventory slot 8.
        clickSlot(hotbar);
        clickSlot(hotbar + 1);
        clickSlot(1);
        mc.player.setShiftKeyDown(false);
        assertEquals(5, machine.items().getStackInSlot(0).getCount());
        assertFalse(machine.upgrades().getStackInSlot(0).isEmpty());
        assertTrue(machine.items().getStackInSlot(1).isEmpty());
        assertEquals(3, inventory.getItem(8).getCount());
        clickSlot(hotbar + 2);
        // A plain click with 4 cobblestone held does not place into an output slot, so the stack
        // stays on the cursor.
        clickSlot(1);
        assertTrue(machine.items().getStackInSlot(1).isEmpty());
        assertEquals(4, carried().getCount());
    }

    @Test
    void energyAbove16BitsSurvivesTheSync() {
        open(ExampleAddon.crusher);
        machine.upgrades().setStackInSlot(0, new ItemStack(Upgrades.ALL.get(5).get()));
        // 70,000 is more than the 65,535 a 16-bit value holds, so the energy only arrives whole on
        // the client if the sync carries more than 16 bits. The upgrade at index 5 is expected to
        // lift the maximum from 50,000 to 100,000.
        TestGame.charge(machine, 70_000);
        Game.tick();
        assertEquals(70_000, menu.energy());
        assertEquals(100_000, menu.maxEnergy());
    }

    @Test
    void infoModeShowsRatesOrNoEnergy() {
        open(ExampleAddon.crusher);
        click(148, 84);
        assertTrue(render(0, 0).texts.containsAll(List.of("Info", "Speed:", "x1", "Consumption:", "0 FE/t", "Max receive:", "1 kFE/t")));
        // Calling setUp again resets the game and the inventory before the second machine is
        // opened.
        setUp();
        open(ExampleAddon.mixer);
        click(148, 84);
        List<String> texts = render(0, 0).texts;
        assertTrue(texts.contains("Needs no energy"));
        assertFalse(texts.contains("Consumption:"));
    }

    @Test
    void sidesClicksChangeTheServersMask() {
        open(ExampleAddon.crusher);
        click(162, 84);
        click(30, 121);
        click(88, 130);
        click(148, 121);
        click(30, 141);
        click(68, 150);
        // & binds tighter than |, so bits 2 and 10 are cleared from the default mask first and bit
        // 12 is then set. The server's mask and the client menu's copy must both match.
        int expected = SideConfig.DEFAULT & ~(1 << 2) & ~(1 << 10) | 1 << 12;
        assertEquals(expected, machine.sides().mask());
        assertEquals(expected, menu.sidesMask());
    }

    @Test
    void clickOnUpgradePanelIsNotOutside() {
        open(ExampleAddon.crusher);
        inventory.setItem(0, new ItemStack(Items.COBBLESTONE, 3));
        Game.tick();
        clickSlot(hotbar);
        // x 175 is still over the screen's own area, so the held stack stays on the cursor. The
        // click at -20 falls outside the screen and drops all 3 items into the world.
        click(175, 6);
        assertEquals(3, carried().getCount());
        assertTrue(Game.server.drops().isEmpty());
        click(-20, 6);
        assertTrue(carried().isEmpty());
        assertEquals(3, Game.server.drops().getFirst().getCount());
    }

    @Test
    void inventorySlotsAreInactiveOutsideInventoryMode() {
        open(ExampleAddon.crusher);
        inventory.setItem(0, new ItemStack(Items.COBBLESTONE, 3));
        Game.tick();
        click(148, 84);
        // In info mode the player's slots are inactive but the machine's slots stay active, so
        // clicking the hotbar picks nothing up.
        assertFalse(menu.slots.get(hotbar).isActive());
        assertTrue(menu.slots.get(0).isActive());
        clickSlot(hotbar);
        assertTrue(carried().isEmpty());
        click(162, 84);
        assertFalse(menu.slots.get(hotbar).isActive());
        // The first click on 162,84 goes from info to sides mode, and the second returns to
        // inventory mode, which makes the player's slots active again.
        click(162, 84);
        assertTrue(menu.slots.get(hotbar).isActive());
    }

    @Test
    void menuClosesOnceTheBlockIsGone() {
        open(ExampleAddon.crusher);
        Game.tick();
        assertSame(menu, mc.player.containerMenu);
        Game.server.removeBlock(machine.getBlockPos());
        // One tick after the block is removed, both the server and client menus are closed and the
        // client screen is gone.
        Game.tick();
        assertNull(Game.player.containerMenu);
        assertNull(mc.player.containerMenu);
        assertNull(mc.screen);
    }
}
