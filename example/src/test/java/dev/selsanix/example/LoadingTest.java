/*
 * Checks the results of mod loading and placement: the core namespace holds only upgrade items,
 * with an expected count for each kind. Each addon machine has a matching block, item,
 * block-entity type, menu type and, where it has recipes, a recipe type and serializer, all under
 * the addon's namespace. A freshly placed machine faces the player, is inactive and gives off no
 * light.
 */
package dev.selsanix.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selsanix.core.machine.MachineBlock;
import dev.selsanix.core.machine.MachineType;
import dev.selsanix.core.recipe.MachineRecipeSerializer;
import dev.selsanix.core.upgrade.UpgradeItem;
import dev.selsanix.core.upgrade.UpgradeKind;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.neoforged.fml.loading.Game;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LoadingTest {
    @BeforeEach
    void start() {
        TestGame.reset();
    }

    @Test
    void modLoadsWithTheNineteenUpgradeItems() {
        // The core mod's id must be among the loaded mods.
        assertTrue(Game.MODS.containsKey("vlad_zalupich_core"));
        Map<UpgradeKind, Integer> tiers = new EnumMap<>(UpgradeKind.class);
        for (var entry : BuiltInRegistries.ITEM.entrySet()) {
            if (entry.getKey().getNamespace().equals("vlad_zalupich_core")) {
                UpgradeItem item = assertInstanceOf(UpgradeItem.class, entry.getValue());
                // Every item in the core namespace must be an upgrade whose path is the kind's
                // prefix followed by its tier.
                assertEquals(item.kind().itemPrefix() + "_" + item.tier(), entry.getKey().getPath());
                tiers.merge(item.kind(), 1, Integer::sum);
            }
        }
        // Per-kind counts of 5, 3, 3, 5 and 3 add up to the nineteen upgrade items.
        assertEquals(Map.of(UpgradeKind.SPEED, 5, UpgradeKind.ENERGY_STORAGE, 3, UpgradeKind.OUTPUT_MULTIPLIER, 3,
                UpgradeKind.LUCK, 5, UpgradeKind.FLUID_TANK, 3), tiers);
    }

    @Test
    void addonMachinesAreRegisteredUnderTheAddonNamespace() {
        for (String name : new String[] {"crusher", "mixer", "electric_furnace", "generator"}) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("example", name);
            // orElseThrow fails the test if the type list has no entry with this id.
            MachineType type = MachineType.ALL.stream().filter(t -> t.id().equals(id)).findFirst().orElseThrow();
            MachineBlock block = assertInstanceOf(MachineBlock.class, BuiltInRegistries.BLOCK.get(id));
            // The item registered under the same id must place exactly this block.
            assertSame(block, assertInstanceOf(BlockItem.class, BuiltInRegistries.ITEM.get(id)).getBlock());
            assertSame(type.blockEntityType(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id));
            assertTrue(type.blockEntityType().isValid(block.defaultBlockState()));
            assertSame(type.menuType(), BuiltInRegistries.MENU.get(id));
            // A recipe type is registered exactly when the machine type says it has recipes.
            // Without recipes there must be neither a recipe type nor a serializer.
            assertEquals(type.hasRecipes(), BuiltInRegistries.RECIPE_TYPE.containsKey(id));
            if (type.hasRecipes()) {
                assertSame(type.recipeType(), BuiltInRegistries.RECIPE_TYPE.get(id));
                assertInstanceOf(MachineRecipeSerializer.class, BuiltInRegistries.RECIPE_SERIALIZER.get(id));
            } else {
                assertNull(type.recipeType());
                assertFalse(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(id));
            }
        }
    }

    @Test
    void placedMachineFacesThePlayerAndMakesItsBlockEntity() {
        var crusher = TestGame.place(ExampleAddon.crusher, 1, 0, 1);
        assertSame(ExampleAddon.crusher, crusher.type());
        // The player's position at placement makes the machine face south, which the side tests
        // rely on.
        assertEquals(net.minecraft.core.Direction.SOUTH, crusher.getBlockState().getValue(MachineBlock.FACING));
        assertFalse(crusher.getBlockState().getValue(MachineBlock.ACTIVE));
        // An inactive machine gives off no light.
        assertEquals(0, crusher.getBlockState().getLightEmission());
    }
}
