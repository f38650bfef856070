/*
 * Holds one machine definition built through Builder. The constructor copies the builder's
 * settings and then derives the MachineLayout that the menu and screen share. bind attaches the
 * registry suppliers afterwards, and the typed getters resolve them on each call. The Builder's
 * defaults describe a powered machine with one input, one output, recipes and four upgrade slots.
 */
package dev.selsanix.core.machine;

import dev.selsanix.core.recipe.MachineRecipe;
import dev.selsanix.core.upgrade.UpgradeKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * One machine definition: its slot, tank, energy and upgrade settings, and the
 * block-entity, menu and recipe types bound to it.
 */
public final class MachineType {

    public static final List<MachineType> ALL = new ArrayList<>();

    private final ResourceLocation id;
    private final int inputSlots;
    private final int outputSlots;
    private final int inputTanks;
    private final int inputTankCapacity;
    private final int outputTank;
    private final int energyCapacity;
    private final int energyMaxReceive;
    private final int energyMaxExtract;
    private final boolean hasRecipes;
    private final boolean smelting;
    private final boolean generator;
    private final int upgradeSlots;
    private final Map<UpgradeKind, Integer> upgrades;
    private final Factory factory;
    private final MachineLayout layout;

    /** Set by {@link #bind} during registration. */
    Supplier<BlockEntityType<MachineBlockEntity>> blockEntityType;
    Supplier<MenuType<MachineMenu>> menuType;
    @Nullable
    Supplier<RecipeType<MachineRecipe>> recipeType;

    private MachineType(Builder b) {
        this.id = b.id;
        this.inputSlots = b.inputSlots;
        this.outputSlots = b.outputSlots;
        this.inputTanks = b.inputTanks;
        this.inputTankCapacity = b.inputTankCapacity;
        this.outputTank = b.outputTank;
        this.energyCapacity = b.energyCapacity;
        this.energyMaxReceive = b.energyMaxReceive;
        this.energyMaxExtract = b.energyMaxExtract;
        this.hasRecipes = b.hasRecipes;
        this.smelting = b.smelting;
        this.generator = b.generator;
        // The default of 4 slots becomes 0 unless upgrade() declared at least one kind.
        this.upgradeSlots = b.upgrades.isEmpty() ? 0 : b.upgradeSlots;
        // The type keeps the builder's own EnumMap rather than a copy, so later upgrade() calls on
        // that builder also change types already built.
        this.upgrades = b.upgrades;
        this.factory = b.factory;
        // Computed last because MachineLayout.of reads this type's counts, which are still zero
        // before the lines above run. With the defaults, x starts at 26 and the content is 68
        // wide, so the grids start at max(30, 26 + (168 - 26 - 68) / 2) = 63. The arrow then sits
        // at 85 and the output at 113, with both slots at y 35. Negative counts fail here with
        // NegativeArraySizeException.
        this.layout = MachineLayout.of(this);
    }

    public static Builder builder(ResourceLocation id) {
        return new Builder(id);
    }

    /** Binds the block-entity, menu, and recipe types for this machine definition. */
    public void bind(
            Supplier<BlockEntityType<MachineBlockEntity>> blockEntityType,
            Supplier<MenuType<MachineMenu>> menuType,
            @Nullable Supplier<RecipeType<MachineRecipe>> recipeType) {
        // Must run before blockEntityType() or menuType() is called, because those call get() on
        // the stored supplier. A null recipe supplier makes recipeType() return null.
        this.blockEntityType = blockEntityType;
        this.menuType = menuType;
        this.recipeType = recipeType;
    }

    public ResourceLocation id() { return id; }

    public int inputSlots() { return inputSlots; }

    public int outputSlots() { return outputSlots; }

    /**
     * Size of the item handler: inputs take the first indices and outputs follow. For example,
     * slots(2, 1) gives 3, with the output at index 2.
     */
    public int slots() { return inputSlots + outputSlots; }

    public int inputTanks() { return inputTanks; }

    public int inputTankCapacity() { return inputTankCapacity; }

    /**
     * The output tank's capacity. Any value above 0 means there is a tank, and the layout then
     * pulls the grids' right wall in from 168 to 146.
     */
    public int outputTank() { return outputTank; }

    public boolean hasTanks() {
        return inputTanks > 0 || outputTank > 0;
    }

    /**
     * A capacity of zero drops the energy bar, and the layout then starts at x 8 instead of 26.
     */
    public boolean hasEnergy() { return energyCapacity > 0; }

    public int energyCapacity() { return energyCapacity; }

    public int energyMaxReceive() { return energyMaxReceive; }

    public int energyMaxExtract() { return energyMaxExtract; }

    public boolean hasRecipes() { return hasRecipes; }

    public boolean smelting() { return smelting; }

    public boolean generator() { return generator; }

    public int upgradeSlots() { return upgradeSlots; }

    /** How many slots may be filled with {@code kind}; 0 if the machine does not take it. */
    public int maxUpgrades(UpgradeKind kind) { return upgrades.getOrDefault(kind, 0); }

    public Factory factory() { return factory; }

    public MachineLayout layout() { return layout; }

    public BlockEntityType<MachineBlockEntity> blockEntityType() { return blockEntityType.get(); }

    public MenuType<MachineMenu> menuType() { return menuType.get(); }

    @Nullable
    public RecipeType<MachineRecipe> recipeType() { return recipeType == null ? null : recipeType.get(); }

    /** Creates the machine block-entity for one concrete block state. */
    @FunctionalInterface
    public interface Factory {

        MachineBlockEntity create(MachineType type, BlockPos pos, BlockState state);
    }

    /** Defaults describe the common case; machines that differ set only their exceptions. */
    public static final class Builder {

        private final ResourceLocation id;
        /**
         * Defaults are one input and one output, no tanks, 50,000 energy with max receive 1,000
         * and max extract 0, recipes on, four upgrade slots and the base block entity factory.
         */
        private int inputSlots = 1;
        private int outputSlots = 1;
        private int inputTanks;
        private int inputTankCapacity;
        private int outputTank;
        private int energyCapacity = 50_000;
        private int energyMaxReceive = 1000;
        private int energyMaxExtract;
        private boolean hasRecipes = true;
        private boolean smelting;
        private boolean generator;
        private int upgradeSlots = 4;
        private final Map<UpgradeKind, Integer> upgrades = new EnumMap<>(UpgradeKind.class);
        private Factory factory = MachineBlockEntity::new;

        private Builder(ResourceLocation id) {
            this.id = id;
        }

        /**
         * Counts are not checked. A negative count fails at build(), while zero gives an empty
         * grid.
         */
        public Builder slots(int input, int output) {
            inputSlots = input;
            outputSlots = output;
            return this;
        }

        public Builder fluidInputs(int count, int capacityPerTank) {
            inputTanks = count;
            inputTankCapacity = capacityPerTank;
            return this;
        }

        public Builder fluidOutput(int capacity) {
            outputTank = capacity;
            return this;
        }

        public Builder noEnergy() {
            // Sets all three energy values to zero, so hasEnergy() is false.
            return energy(0, 0, 0);
        }

        public Builder energy(int capacity, int maxReceive, int maxExtract) {
            energyCapacity = capacity;
            energyMaxReceive = maxReceive;
            energyMaxExtract = maxExtract;
            return this;
        }

        /** Accepts up to {@code max} installed upgrades of {@code kind}. */
        public Builder upgrade(UpgradeKind kind, int max) {
            // Putting the same kind again replaces its earlier max. Declaring any kind is also
            // what keeps the upgrade slots.
            upgrades.put(kind, max);
            return this;
        }

        public Builder upgradeSlots(int n) {
            // Has no effect unless upgrade() is also called, since the constructor otherwise
            // zeroes the count.
            this.upgradeSlots = n;
            return this;
        }

        public Builder noRecipes() {
            hasRecipes = false;
            return this;
        }

        public Builder smelting() {
            smelting = true;
            return this;
        }

        /** A generator: no recipes and its own block entity factory. */
        public Builder generator(Factory factory) {
            // Also clears hasRecipes. A later factory() call replaces this factory while the
            // generator flag stays set.
            generator = true;
            hasRecipes = false;
            this.factory = factory;
            return this;
        }

        /** A machine with its own block entity factory. */
        public Builder factory(Factory factory) {
            this.factory = factory;
            return this;
        }

        public MachineType build() {
            return new MachineType(this);
        }
    }
}
