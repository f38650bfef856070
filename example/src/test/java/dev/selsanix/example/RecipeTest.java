/*
 * Checks that machine recipes decode with their default values, reach the client through the
 * serializer's network codec, and fail to decode when any value is out of range. Client-side
 * lookups go through the client recipe manager, so a field lost in transit fails the same
 * assertions as one lost in parsing.
 */
package dev.selsanix.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.selsanix.core.recipe.MachineFluidInput;
import dev.selsanix.core.recipe.MachineInput;
import dev.selsanix.core.recipe.MachineRecipe;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.Game;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RecipeTest {
    @BeforeEach
    void start() {
        TestGame.reset();
    }

    /** The recipe as the client got it, through the serializer's stream codec. */
    private static MachineRecipe client(String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("example", path);
        // orElseThrow fails the test outright when the client never received the recipe.
        return Game.client.getRecipeManager().getRecipes().stream().filter(h -> h.id().equals(id))
                .map(h -> (MachineRecipe) h.value()).findFirst().orElseThrow();
    }

    @Test
    void everyFieldDecodesWithItsDefaultAndReachesTheClient() {
        MachineRecipe ore = client("crusher/iron_ore");
        assertEquals(ExampleAddon.crusher.recipeType(), ore.type());
        MachineInput in = ore.inputs().getFirst();
        assertTrue(in.ingredient().test(new net.minecraft.world.item.ItemStack(Items.IRON_ORE)));
        assertEquals(1, in.count());
        assertTrue(in.consumed());
        // The first output always drops two; the second drops a quarter of the time and is marked
        // secondary.
        assertEquals(2, ore.outputs().get(0).stack().getCount());
        assertEquals(1f, ore.outputs().get(0).chance());
        assertEquals(0.25f, ore.outputs().get(1).chance());
        assertTrue(ore.outputs().get(1).secondary());
        assertEquals(100, ore.time());
        assertEquals(40, ore.energyPerTick());

        MachineRecipe cobble = client("crusher/cobblestone");
        // The cobblestone recipe differs from iron ore in time and energy and has no fluids at
        // all.
        assertEquals(200, cobble.time());
        assertEquals(20, cobble.energyPerTick());
        assertTrue(cobble.fluidInputs().isEmpty() && cobble.fluidOutput().isEmpty());
        assertFalse(cobble.outputs().getFirst().secondary());

        assertEquals(2, client("mixer/clay").inputs().getFirst().count());
        // The seeded clay recipe's second input is required but not used up; the flint recipe's
        // second input takes 10 damage instead.
        assertFalse(client("mixer/clay_seeded").inputs().get(1).consume());
        assertEquals(10, client("mixer/flint").inputs().get(1).damage());
        MachineRecipe obsidian = client("mixer/obsidian");
        // The obsidian recipe consumes 1000 mB of lava, only requires 250 mB of water, and
        // produces 100 mB of water.
        MachineFluidInput lava = obsidian.fluidInputs().get(0);
        assertEquals(1000, lava.amount());
        assertTrue(lava.consume());
        assertEquals(250, obsidian.fluidInputs().get(1).amount());
        assertFalse(obsidian.fluidInputs().get(1).consume());
        assertEquals(Fluids.WATER, obsidian.fluidOutput().orElseThrow().getFluid());
        assertEquals(100, obsidian.fluidOutput().orElseThrow().getAmount());
    }

    @Test
    void anOutOfRangeValueRejectsThatRecipe() {
        var codec = BuiltInRegistries.RECIPE_SERIALIZER.get(ExampleAddon.crusher.id()).codec();
        // The four %s slots take extra fields for the item input, the fluid input, the output and
        // the recipe itself, in that order.
        String base = "{\"type\":\"example:crusher\",\"inputs\":[{\"item\":\"minecraft:cobblestone\"%s}],"
                + "\"fluid_inputs\":[{\"fluid\":\"minecraft:water\"%s}],\"outputs\":[{\"item\":{\"id\":\"minecraft:gravel\"}%s}]%s}";
        assertFalse(codec.decode(json(base, "", "", "", "")).isError());
        // Each row puts exactly one value out of range and leaves the other slots empty.
        for (String[] bad : new String[][] {{",\"count\":0", "", "", ""}, {",\"count\":6337", "", "", ""},
                {",\"damage\":-1", "", "", ""}, {"", ",\"amount\":0", "", ""}, {"", "", ",\"chance\":1.5", ""},
                {"", "", "", ",\"time\":0"}, {"", "", "", ",\"energy_per_tick\":-1"}}) {
            // The cast passes the row as the varargs array rather than as one argument; the joined
            // row names the failing case.
            assertTrue(codec.decode(json(base, (Object[]) bad)).isError(), String.join("", bad));
        }
        // The loader logs and skips such a file (test resource bad_time.json), keeping the others.
        assertTrue(Game.server.getRecipeManager().getRecipes().stream().map(RecipeHolder::id)
                .noneMatch(id -> id.getPath().equals("crusher/bad_time")));
        assertEquals(2, Game.server.getRecipeManager().getAllRecipesFor(ExampleAddon.crusher.recipeType()).size());
    }

    private static JsonObject json(String format, Object... parts) {
        // Substitutes the parts into the format and parses the result as a JSON object.
        return JsonParser.parseString(String.format(format, parts)).getAsJsonObject();
    }
}
