/*
 * Tests the recipe-viewer integration: one category for each recipe-bearing machine, slot
 * positions and sizes worked out from the slot and tank counts, tank drawing, tooltips and
 * catalysts. The viewer is started once for the whole class and shared by every test, so a test
 * that changed it would change the others. The helpers show, slots and tooltip turn a layout into
 * plain strings that can be compared.
 */
package dev.selsanix.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.selsanix.core.compat.jei.SelsaNixJeiPlugin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.runtime.RecipeLayout;
import mezz.jei.runtime.RecipeViewer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JeiTest {
    private static RecipeViewer viewer;

    @BeforeAll
    static void start() {
        TestGame.reset();
        // @BeforeAll runs once, so all tests read this one viewer.
        viewer = RecipeViewer.start();
    }

    /**
     * The category comes from the part of the id before the slash, and the recipe is picked by its
     * full path, for example mixer/obsidian.
     */
    private static RecipeLayout<?> show(String id) {
        return viewer.show(ResourceLocation.fromNamespaceAndPath("example", id.split("/")[0]),
                recipe -> ((RecipeHolder<?>) recipe).id().getPath().equals(id));
    }

    private static List<String> slots(RecipeLayout<?> layout) {
        // Each slot becomes a string of its role, position and size, such as INPUT 21,14 16x16.
        return layout.slots.stream().map(s -> s.role + " " + s.x + "," + s.y + " " + s.width + "x" + s.height).toList();
    }

    private static List<String> tooltip(RecipeLayout<?> layout, double x, double y) {
        return layout.tooltip(x, y).stream().map(Component::getString).toList();
    }

    @Test
    void pluginRegistersOneCategoryPerMachineWithItsRecipesFromTheClient() {
        // The core's plugin must be the only one loaded.
        assertEquals(List.of(SelsaNixJeiPlugin.class), viewer.plugins.stream().map(Object::getClass).toList());
        Map<String, Object> shown = new LinkedHashMap<>();
        viewer.categories.forEach((type, category) -> shown.put(type.uid() + " " + category.getTitle().getString(),
                viewer.recipes.get(type)));
        var client = Minecraft.getInstance().level.getRecipeManager();
        assertEquals(Map.of(
                "example:crusher Crusher", client.getAllRecipesFor(ExampleAddon.crusher.recipeType()),
                "example:mixer Mixer", client.getAllRecipesFor(ExampleAddon.mixer.recipeType()),
                "example:electric_furnace Electric Furnace", List.of()), shown);
        assertEquals(4, client.getAllRecipesFor(ExampleAddon.mixer.recipeType()).size());
    }

    @Test
    void widthColumnsAndRowsFollowTheSlotAndTankCounts() {
        // 1 input, 2 outputs in one row; the packed row (90 px) stays under the 130 px minimum.
        RecipeLayout<?> crusher = show("crusher/iron_ore");
        assertEquals(List.of(130, 49), List.of(crusher.category.getWidth(), crusher.category.getHeight()));
        assertEquals(List.of("INPUT 21,14 16x16", "OUTPUT 75,14 16x16", "OUTPUT 93,14 16x16"), slots(crusher));
        // 2 tanks, 2 inputs side by side, 1 output and an output tank: 156 px + margins, tank height.
        RecipeLayout<?> mixer = show("mixer/clay_seeded");
        assertEquals(List.of(164, 85), List.of(mixer.category.getWidth(), mixer.category.getHeight()));
        // This recipe uses one fluid input, so a single tank slot stands at the left edge. There
        // is no output-tank slot, although the category width still leaves room for one.
        assertEquals(List.of("INPUT 49,32 16x16", "INPUT 67,32 16x16", "INPUT 5,14 16x52", "OUTPUT 121,32 16x16"),
                slots(mixer));
        // The furnace category is reached through the catalyst map's keys, by matching its uid
        // against the furnace id.
        var furnace = viewer.categories.get(viewer.catalysts.keySet().stream()
                .filter(t -> t.uid().equals(ExampleAddon.electricFurnace.id())).findFirst().orElseThrow());
        assertEquals(List.of(130, 49), List.of(furnace.getWidth(), furnace.getHeight()));
    }

    @Test
    void fluidTanksStandLeftOfTheItemsAndTheOutputTankLast() {
        RecipeLayout<?> obsidian = show("mixer/obsidian");
        assertEquals(List.of("INPUT 5,14 16x52", "INPUT 25,14 16x52", "OUTPUT 121,32 16x16", "OUTPUT 143,14 16x52"),
                slots(obsidian));
        // Two input tanks and the output tank each report 8000 mB, the capacities the addon
        // registers for the mixer.
        assertEquals(List.of(8000L, 8000L, 8000L), obsidian.slots.stream().filter(s -> !s.fluids.isEmpty())
                .map(s -> s.capacity).toList());
        var image = obsidian.draw(0, 0).image();
        // Tank backdrop border at the tank's corner; lava (1000 of 8000 mB) fills the bottom of the first tank.
        assertEquals(0xFF373737, image.getRGB(4, 13));
        // The tank is 52 pixels tall and runs from y 14 to 66. Lava at 1000 of 8000 mB fills about
        // 52 × 1/8 = 6.5 pixels at the bottom, so y 64 is inside the fill and y 50 is above it.
        assertEquals(0xFFE8641C, image.getRGB(12, 64));
        assertEquals(0xFF8B8B8B, image.getRGB(12, 50));
    }

    @Test
    void tooltipsShowNotConsumedDamagedChanceSecondaryTotalEnergyAndSeconds() {
        RecipeLayout<?> crusher = show("crusher/iron_ore");
        // 80,20 falls inside the first output slot (x 75 to 91) and 95,20 inside the second (x 93
        // to 109).
        assertEquals(List.of("Raw Iron"), tooltip(crusher, 80, 20));
        assertEquals(List.of("Gravel", "Chance: 25%", "Secondary output"), tooltip(crusher, 95, 20));
        // Points above and below the slot row show the energy and time lines, and the empty left
        // margin at 5,30 shows nothing.
        assertEquals(List.of("Total: 4 000 FE"), tooltip(crusher, 60, 40));
        assertEquals(List.of("5 s"), tooltip(crusher, 60, 5));
        assertEquals(List.of(), tooltip(crusher, 5, 30));
        assertEquals(List.of("Clay Ball", "Not consumed"), tooltip(show("mixer/clay_seeded"), 70, 35));
        assertEquals(List.of("Iron Pickaxe", "Damaged by 10"), tooltip(show("mixer/flint"), 70, 35));
        RecipeLayout<?> obsidian = show("mixer/obsidian");
        // 30,40 falls inside the second tank, which spans x 25 to 41.
        assertEquals(List.of("Water", "Not consumed"), tooltip(obsidian, 30, 40));
        assertEquals(List.of("1 s"), tooltip(obsidian, 10, 5));
        assertEquals(List.of(), tooltip(obsidian, 80, 75));
    }

    @Test
    void machinesAreCatalystsSmeltingAndGeneratorsAlsoForTheBaseGame() {
        Map<String, List<String>> catalysts = new LinkedHashMap<>();
        // Each catalyst list becomes the display names of its stacks, keyed by the recipe type's
        // uid.
        viewer.catalysts.forEach((type, stacks) -> catalysts.put(type.uid().toString(), stacks.stream()
                .map(stack -> stack.getHoverName().getString()).toList()));
        assertEquals(Map.of("example:crusher", List.of("Crusher"), "example:mixer", List.of("Mixer"),
                "example:electric_furnace", List.of("Electric Furnace"),
                "minecraft:smelting", List.of("Electric Furnace"), "minecraft:fuel", List.of("Generator")), catalysts);
        assertEquals(List.of("Generator"), viewer.catalysts.get(RecipeTypes.FUELING).stream()
                .map(stack -> stack.getHoverName().getString()).toList());
        assertFalse(viewer.categories.keySet().stream()
                .anyMatch(type -> type.uid().equals(ExampleAddon.generator.id())));
    }
}
