/*
 * Runs one processing machine in the world. Its item, upgrade, tank and energy storage each call
 * back into the block entity on change, which marks it for saving and flags the cached recipe or
 * the fluid sync for refresh. The server tick looks up the recipe matching the inputs, spends
 * energy to advance progress, and crafts once progress reaches the recipe time. Every tenth game
 * tick it also moves items and fluids to and from neighbours on the faces the side config opens.
 * Saving writes every store; the client update tag carries only the tanks, while energy, progress
 * and the side mask reach the screen through the container-data slots.
 */
package dev.selsanix.core.machine;

import dev.selsanix.core.recipe.ChancedOutput;
import dev.selsanix.core.recipe.MachineFluidInput;
import dev.selsanix.core.recipe.MachineInput;
import dev.selsanix.core.recipe.MachineRecipe;
import dev.selsanix.core.recipe.MachineRecipeInput;
import dev.selsanix.core.upgrade.MachineUpgrades;
import dev.selsanix.core.upgrade.UpgradeItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.wrapper.RangedWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * The block entity shared by every machine: item, upgrade, fluid and energy storage,
 * recipe processing, side-configured automation, persistence, client sync and the menu.
 *
 * <p>Subclasses may override {@link #tickServer()} to change the processing step.
 *
 * <p>The screen reads the container-data slots; tank contents travel in the update tag,
 * which is sent at most every ten ticks while the fluids have changed.
 */
public class MachineBlockEntity extends BlockEntity implements MenuProvider {

    /** Energy drawn per tick by recipes lifted from vanilla smelting. */
    private static final int SMELTING_ENERGY_PER_TICK = 20;

    /**
     * Fixed layout and limits for this machine; every handler, tank and energy size below is built
     * from it.
     */
    protected final MachineType type;
    /**
     * Slots below type.inputSlots() are inputs; the rest up to type.slots() are outputs, and the
     * recipe, automation and output code all rely on that split.
     */
    protected final ItemStackHandler items;
    protected final ItemStackHandler upgrades;
    /**
     * One tank per declared input tank, in order; recipe matching and craft address them by index.
     */
    protected final List<FluidTank> inputTanks;
    protected final FluidTank outputTank;
    protected final MachineEnergyStorage energy;

    /** Folded view of the installed upgrades, recomputed whenever the stack changes. */
    protected MachineUpgrades modifiers = MachineUpgrades.NONE;

    /**
     * Ticks of work done toward the current recipe, reset to zero whenever no recipe can run or
     * after each craft.
     */
    protected int progress;
    /**
     * The current recipe's time, at least 1, so a zero-time recipe cannot make a zero-length
     * progress bar or an endless step count.
     */
    protected int maxProgress;
    /** Energy spent in the last tick, shown on the screen. */
    protected int energyRate;

    protected final SideConfig sides = new SideConfig();
    /**
     * Per-side automation wrappers, built lazily: indexes 0 to 5 are the Direction ordinals and
     * index 6 is the null side.
     */
    private final IItemHandler[] sidedItems = new IItemHandler[7];
    private final IFluidHandler[] sidedFluids = new IFluidHandler[7];

    /** Cached match for the current inputs. */
    @Nullable
    private MachineRecipe recipe;
    /**
     * Starts true so the first tick after placing or loading runs a full recipe search.
     */
    private boolean recipeDirty = true;
    /**
     * Set by any tank change and cleared by syncFluids once the tanks have been sent to clients.
     */
    private boolean fluidsDirty;

    /**
     * Packs values into the slots the menu syncs; values over 16 bits are split into a low and a
     * high half, as container data travels as shorts.
     */
    protected final ContainerData data = new ContainerData() {
        public int get(int index) {
            return switch (index) {
                // Example: 100000 stored energy is 0x186A0, so slot 0 holds 0x86A0 (34464) and
                // slot 1 holds 1; the screen rebuilds it as high << 16 | low.
                case 0 -> energy.getEnergyStored() & 0xFFFF;
                case 1 -> energy.getEnergyStored() >>> 16;
                case 2 -> energy.getMaxEnergyStored() & 0xFFFF;
                case 3 -> energy.getMaxEnergyStored() >>> 16;
                case 4 -> progress;
                case 5 -> maxProgress;
                case 6 -> sides.mask();
                case 7 -> energyRate & 0xFFFF;
                case 8 -> energyRate >>> 16;
                default -> 0;
            };
        }

        // Values only flow from the server copy outward, so writes through this view are ignored.
        public void set(int index, int value) {
        }

        public int getCount() {
            return DATA_COUNT;
        }
    };
    /**
     * Must match the nine indexes 0 to 8 handled in get.
     */
    public static final int DATA_COUNT = 9;

    public MachineBlockEntity(MachineType type, BlockPos pos, BlockState state) {
        super(type.blockEntityType(), pos, state);
        this.type = type;
        // Only an input slot change can change which recipe matches, so output slot changes leave
        // the cached recipe alone.
        this.items = new ItemStackHandler(type.slots()) {
            @Override
            protected void onContentsChanged(int slot) {
                setChanged();
                if (slot < type.inputSlots()) recipeDirty = true;
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Output slots pass this check for any stack; only input slots are filtered,
                // through isValidInput.
                return slot >= type.inputSlots() || isValidInput(slot, stack);
            }
        };
        // Any change refolds the modifiers, which resizes energy and tanks and forces a new recipe
        // search.
        this.upgrades = new ItemStackHandler(type.upgradeSlots()) {
            @Override
            protected void onContentsChanged(int slot) {
                setChanged();
                applyUpgrades();
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return canInstall(slot, stack);
            }

            @Override
            public int getSlotLimit(int slot) {
                // One upgrade per slot, so the per-kind cap in canInstall counts slots, not items.
                return 1;
            }
        };
        this.inputTanks = new ArrayList<>();
        for (int i = 0; i < type.inputTanks(); i++) inputTanks.add(new MachineTank(type.inputTankCapacity(), true));
        this.outputTank = new MachineTank(type.outputTank(), false);
        // The energy store gets setChanged as its change callback, so energy changes are saved
        // like the other stores.
        this.energy = new MachineEnergyStorage(type.energyCapacity(), type.energyMaxReceive(),
                type.energyMaxExtract(), this::setChanged);
    }

    /** A machine tank whose contents mark the block dirty, input tanks also invalidating the matched recipe. */
    private class MachineTank extends FluidTank {
        private final boolean input;

        /**
         * The input flag decides whether a change also invalidates the matched recipe; the output
         * tank does not affect matching.
         */
        MachineTank(int capacity, boolean input) {
            super(capacity);
            this.input = input;
        }

        @Override
        protected void onContentsChanged() {
            // Marks for saving, then flags the tanks for the next client sync.
            setChanged();
            fluidsDirty = true;
            if (input) recipeDirty = true;
        }
    }

    public MachineType type() {
        return type;
    }

    public ItemStackHandler items() {
        return items;
    }

    public ItemStackHandler upgrades() {
        return upgrades;
    }

    public List<FluidTank> inputTanks() {
        return inputTanks;
    }

    public FluidTank outputTank() {
        return outputTank;
    }

    public MachineEnergyStorage energy() {
        return energy;
    }

    public MachineUpgrades modifiers() {
        return modifiers;
    }

    public SideConfig sides() {
        return sides;
    }

    // --- automation --------------------------------------------------------------------------

    /**
     * The item handler offered to automation on a side, gated by that face's input
     * (channel 0) and output (channel 1) settings. A {@code null} side bypasses the side config.
     */
    public IItemHandler automationItems(@Nullable Direction side) {
        // A null side shares slot 6; each wrapper checks the side config when asked, not when
        // built, so later config changes apply to cached wrappers.
        int i = side == null ? 6 : side.ordinal();
        if (sidedItems[i] == null) {
            sidedItems[i] = new AutomationItemHandler(items, type.inputSlots(),
                    () -> isOpen(side, SideConfig.INPUT), () -> isOpen(side, SideConfig.OUTPUT));
        }
        return sidedItems[i];
    }

    /** The fluid handler offered on a side, or {@code null} when the machine has no tanks. */
    @Nullable
    public IFluidHandler automationFluids(@Nullable Direction side) {
        // Machines without tanks expose no fluid handler at all rather than an empty one.
        if (!type.hasTanks()) return null;
        int i = side == null ? 6 : side.ordinal();
        if (sidedFluids[i] == null) {
            sidedFluids[i] = new AutomationFluidHandler(inputTanks, outputTank,
                    () -> isOpen(side, SideConfig.INPUT), () -> isOpen(side, SideConfig.OUTPUT));
        }
        return sidedFluids[i];
    }

    private boolean isOpen(@Nullable Direction side, int channel) {
        // The world side is turned into a face relative to the block's FACING before the lookup,
        // so the config follows the machine when it is rotated.
        return side == null || sides.isOpen(channel, SideConfig.Face.of(side, getBlockState().getValue(MachineBlock.FACING)));
    }

    /** A face button press from the screen; marks the block changed only when the config changed. */
    public void pressSideButton(int button) {
        // SideConfig.press reports whether anything changed; only then is the block marked for
        // saving.
        if (sides.press(button)) setChanged();
    }

    // --- the server loops ----------------------------------------------------------------------

    /** Whether an item belongs in a given input slot; subclasses may filter. */
    protected boolean isValidInput(int slot, ItemStack stack) {
        return true;
    }

    /** Whether an upgrade may be installed into an upgrade slot: upgrades only, within the per-kind cap. */
    public boolean canInstall(int slot, ItemStack stack) {
        // Anything that is not an UpgradeItem is rejected outright.
        if (!(stack.getItem() instanceof UpgradeItem upgrade)) return false;
        int installed = 0;
        for (int i = 0; i < upgrades.getSlots(); i++) {
            // The target slot is skipped, so swapping an upgrade in place is not counted against
            // itself. Example: a cap of 2 with matching upgrades in slots 0 and 1; a check for
            // slot 1 counts one, and 1 < 2 allows it.
            if (i != slot && upgrades.getStackInSlot(i).getItem() instanceof UpgradeItem other
                    && other.kind() == upgrade.kind()) {
                installed++;
            }
        }
        return installed < type.maxUpgrades(upgrade.kind());
    }

    /** Refolds the upgrade stack into the modifier view and updates energy and tank capacities. */
    protected void applyUpgrades() {
        // Built from the whole upgrade stack each time, so removing an upgrade drops its effect at
        // once.
        modifiers = MachineUpgrades.of(upgrades);
        if (type.hasEnergy()) {
            // Capacity is the larger of the base and the upgraded value, so upgrades can raise it
            // but never cut it below the type's own size.
            energy.setCapacity((int) Math.max(type.energyCapacity(), modifiers.energyCapacity()));
            // Transfer rates grow with the speed modifier so faster processing can be fed.
            energy.setRates(scaled(type.energyMaxReceive()), scaled(type.energyMaxExtract()));
        }
        // Tanks follow the same rule: the larger of base size and the fluid capacity modifier.
        for (FluidTank tank : inputTanks) tank.setCapacity(Math.max(type.inputTankCapacity(), modifiers.fluidCapacity()));
        if (type.outputTank() > 0) outputTank.setCapacity(Math.max(type.outputTank(), modifiers.fluidCapacity()));
        // Speed and output modifiers change what canOutput and the step count see, so the recipe
        // is looked up again.
        recipeDirty = true;
    }

    private int scaled(int rate) {
        // Capped at Integer.MAX_VALUE before the cast, so a large rate times a large speed does
        // not wrap to a negative int.
        return (int) Math.min(Integer.MAX_VALUE, rate * modifiers.speed());
    }

    /**
     * Final so the ten-tick automation pass always runs after whatever tickServer a subclass
     * provides.
     */
    public final void serverTick() {
        tickServer();
        if (level.getGameTime() % 10 == 0) autoTransfer();
    }

    /** The per-tick server work; subclasses may override it. */
    public void tickServer() {
        // Returns the cached match, searching again only after an input, tank, upgrade or load
        // change.
        MachineRecipe current = currentRecipe();
        boolean working = false;
        // No recipe, or no room for its outputs, resets progress, so blocked work is lost rather
        // than held.
        if (current == null || !canOutput(current)) {
            progress = 0;
        } else {
            maxProgress = Math.max(1, current.time());
            long perStep = current.energyPerTick();
            // Steps per tick are the speed modifier, at least one, but never past the end of the
            // recipe. Example: speed 4, time 10, progress 8 gives min(4, 2) = 2 steps.
            int steps = Math.max(1, Math.min((int) modifiers.speed(), maxProgress - progress));
            // Energy then limits the steps: with 20 per step and 30 stored, 30 / 20 = 1 step;
            // under 20 stored gives 0 and the tick does nothing.
            if (perStep > 0) steps = (int) Math.min(steps, energy.getEnergyStored() / perStep);
            if (steps > 0) {
                // Energy is paid for all the steps taken this tick, so the cost per recipe stays
                // time × energyPerTick whatever the speed.
                energy.consume((int) (perStep * steps));
                working = true;
                energyRate = (int) (perStep * steps);
                progress += steps;
                // Overshoot cannot happen, as steps never exceed maxProgress - progress; the craft
                // fires exactly at the end.
                if (progress >= maxProgress) {
                    craft(current);
                    progress = 0;
                }
            }
        }
        // A tick without work shows zero use on the screen instead of the last rate.
        if (!working) energyRate = 0;
        // Updates the block's ACTIVE property only when it differs, so an idle machine does not
        // rewrite its block every tick.
        setActive(working);
        // Tanks are sent to clients at most every ten ticks, and only after a change.
        syncFluids();
    }

    /** Pushes outputs to and pulls inputs from the neighbours on open faces. */
    protected void autoTransfer() {
        // Skips the neighbour lookups entirely when both automatic directions are off.
        if (!sides.autoInput() && !sides.autoOutput()) return;
        Direction facing = getBlockState().getValue(MachineBlock.FACING);
        // pulled items go into the input slots only
        RangedWrapper wrapper = new RangedWrapper(items, 0, type.inputSlots());
        // Faces are walked in SideConfig order and turned into world directions from the block's
        // FACING.
        for (SideConfig.Face face : SideConfig.Face.values()) {
            Direction dir = face.toDirection(facing);
            BlockPos neighbor = worldPosition.relative(dir);
            if (sides.autoOutput() && sides.isOpen(SideConfig.OUTPUT, face)) {
                // The neighbour is asked from the side that touches this block, hence the opposite
                // direction.
                IItemHandler target = level.getCapability(Capabilities.ItemHandler.BLOCK, neighbor, dir.getOpposite());
                if (target != null) {
                    for (int slot = type.inputSlots(); slot < type.slots(); slot++) {
                        // A simulated pull of up to 64 finds how much the slot holds; only the
                        // amount the target really accepted is then removed.
                        ItemStack stack = items.extractItem(slot, 64, true);
                        if (stack.isEmpty()) continue;
                        int moved = stack.getCount() - ItemHandlerHelper.insertItem(target, stack, false).getCount();
                        items.extractItem(slot, moved, false);
                    }
                }
                IFluidHandler fluidTarget = level.getCapability(Capabilities.FluidHandler.BLOCK, neighbor, dir.getOpposite());
                if (fluidTarget != null && !outputTank.isEmpty()) {
                    // Up to 1000 units per face per pass go from the output tank into the
                    // neighbour.
                    FluidUtil.tryFluidTransfer(fluidTarget, outputTank, 1000, true);
                }
            }
            if (sides.autoInput() && sides.isOpen(SideConfig.INPUT, face)) {
                IItemHandler source = level.getCapability(Capabilities.ItemHandler.BLOCK, neighbor, dir.getOpposite());
                if (source != null && type.inputSlots() > 0) {
                    // only pulls what some recipe can use
                    for (int slot = 0; slot < source.getSlots(); slot++) {
                        // Simulated, so the neighbour keeps anything this machine cannot use or
                        // hold.
                        ItemStack offer = source.extractItem(slot, 64, true);
                        if (offer.isEmpty() || !usableInput(offer)) continue;
                        // How much fits is found by a simulated insert into the input-slot window,
                        // and only that amount is really pulled from the neighbour.
                        int fits = offer.getCount() - ItemHandlerHelper.insertItem(wrapper, offer, true).getCount();
                        if (fits > 0) ItemHandlerHelper.insertItem(wrapper, source.extractItem(slot, fits, false), false);
                    }
                }
                // fluids go into the input tanks
                IFluidHandler fluidSource = level.getCapability(Capabilities.FluidHandler.BLOCK, neighbor, dir.getOpposite());
                // The null-side handler bypasses the side config; the face was already checked
                // above, so it is not checked twice.
                IFluidHandler fluidInputs = automationFluids(null);
                if (fluidSource != null && fluidInputs != null && !inputTanks.isEmpty()) {
                    // Up to 1000 units per face per pass are pulled from the neighbour into the
                    // input tanks.
                    FluidUtil.tryFluidTransfer(fluidInputs, fluidSource, 1000, true);
                }
            }
        }
    }

    /** Whether any recipe of this machine takes the stack as one of its item inputs. */
    protected boolean usableInput(ItemStack stack) {
        // Used by automation to decide what to pull; it scans every recipe of the type each call.
        RecipeType<MachineRecipe> recipeType = type.recipeType();
        // Machines with no recipe type of their own fall back to the slot 0 filter.
        if (recipeType == null) return isValidInput(0, stack);
        for (RecipeHolder<MachineRecipe> holder : level.getRecipeManager().getAllRecipesFor(recipeType)) {
            for (MachineInput input : holder.value().inputs()) {
                if (input.ingredient().test(stack)) return true;
            }
        }
        // smelting machines also accept anything with a vanilla smelting recipe
        return type.smelting()
                && level.getRecipeManager().getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(stack), level).isPresent();
    }

    // --- recipes --------------------------------------------------------------------------------

    /** The recipe the current inputs match, cached until the inputs change. */
    @Nullable
    protected MachineRecipe currentRecipe() {
        // Without a level there is no recipe manager to search.
        if (level == null) return null;
        if (recipeDirty) {
            recipeDirty = false;
            // A full search runs on every change, so a more specific recipe replaces the cached one.
            recipe = findRecipe(recipeInput());
        }
        return recipe;
    }

    /** Own recipes first (most specific wins); smelting machines fall back to vanilla smelting, lifted into this shape. */
    @Nullable
    protected MachineRecipe findRecipe(MachineRecipeInput input) {
        // Own recipes are tried before smelting, so an own recipe for an item wins over its
        // vanilla smelting result.
        RecipeType<MachineRecipe> recipeType = type.recipeType();
        if (recipeType != null) {
            // most specific wins: most item inputs, then most fluid inputs
            var own = level.getRecipeManager().getRecipesFor(recipeType, input, level).stream()
                    .map(RecipeHolder::value)
                    .max(Comparator.comparingInt((MachineRecipe recipe) -> recipe.inputs().size())
                            .thenComparingInt(recipe -> recipe.fluidInputs().size()));
            if (own.isPresent()) return own.get();
        }
        // The smelting fallback looks only at input slot 0.
        if (type.smelting() && !input.getItem(0).isEmpty()) {
            return level.getRecipeManager()
                    .getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(input.getItem(0)), level)
                    .map(holder -> fromSmelting(holder.value()))
                    .orElse(null);
        }
        return null;
    }

    /** Lifts a vanilla smelting recipe into the machine shape so it runs through the same loop. */
    private MachineRecipe fromSmelting(SmeltingRecipe smelting) {
        // Copied so later count changes on the lifted output cannot alter the vanilla recipe's own
        // result stack.
        ItemStack result = smelting.getResultItem(level.registryAccess()).copy();
        // The lifted recipe takes one of the first ingredient, has no fluid inputs or fluid
        // output, uses the cooking time as its time and draws SMELTING_ENERGY_PER_TICK.
        return new MachineRecipe(RecipeType.SMELTING, smelting.getSerializer(),
                List.of(MachineInput.of(smelting.getIngredients().getFirst(), 1)), List.of(),
                List.of(new ChancedOutput(result)), Optional.empty(),
                smelting.getCookingTime(), SMELTING_ENERGY_PER_TICK);
    }

    /**
     * Builds the matching input in slot order: items from the input slots, fluids from the input
     * tanks by index.
     */
    protected MachineRecipeInput recipeInput() {
        List<ItemStack> inputs = new ArrayList<>(type.inputSlots());
        for (int i = 0; i < type.inputSlots(); i++) inputs.add(items.getStackInSlot(i));
        List<FluidStack> fluids = new ArrayList<>(inputTanks.size());
        for (FluidTank tank : inputTanks) fluids.add(tank.getFluid());
        return new MachineRecipeInput(inputs, fluids);
    }

    /** Stack-count multiplier for an output roll: the output multiplier times the matching luck. */
    protected double outputFactor(ChancedOutput output) {
        // Example: an output multiplier of 2 and a primary luck of 1.5 make a factor of 3, so a
        // stack of 2 becomes 6 on average.
        return modifiers.outputMultiplier()
                * (output.secondary() ? modifiers.luckSecondary() : modifiers.luckPrimary());
    }

    /** Whether every output, rounded up, and any fluid output has room. */
    protected boolean canOutput(MachineRecipe recipe) {
        List<ItemStack> slots = new ArrayList<>();
        // Works on copies of the output slots, so the check never changes real contents.
        for (int i = type.inputSlots(); i < type.slots(); i++) slots.add(items.getStackInSlot(i).copy());
        for (ChancedOutput output : recipe.outputs()) {
            // Rounded up to leave room for the largest count craft can roll. Example: a count of 1
            // times a factor of 2.5 reserves room for 3.
            int count = (int) Math.ceil(output.stack().getCount() * outputFactor(output));
            // All outputs are merged into the same copies, so two outputs competing for one slot
            // are both accounted for.
            if (!merge(slots, output.stack().copyWithCount(count))) return false;
        }
        // The fluid output must fit in full; a recipe without one never blocks here.
        return recipe.fluidOutput()
                .map(f -> outputTank.fill(f.copy(), IFluidHandler.FluidAction.SIMULATE) == f.getAmount())
                .orElse(true);
    }

    /** Merges a stack into simulated output slots; true when the whole stack has a place. */
    private static boolean merge(List<ItemStack> slots, ItemStack stack) {
        // Stops as soon as the stack is fully placed; a non-empty remainder after the last slot
        // means it does not fit.
        for (int i = 0; i < slots.size() && !stack.isEmpty(); i++) {
            ItemStack slot = slots.get(i);
            if (slot.isEmpty()) {
                // An empty slot takes at most one full stack of the item.
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                slots.set(i, stack.copyWithCount(moved));
                stack.shrink(moved);
            } else if (ItemStack.isSameItemSameComponents(slot, stack)) {
                // A matching slot takes only its remaining room under the item's max stack size.
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    /** Consumes the recipe's inputs or wears its tools, drains the fluids, and rolls the outputs. */
    protected void craft(MachineRecipe recipe) {
        // The recipe maps each of its inputs to a slot and tank index in the current contents.
        MachineRecipeInput input = recipeInput();
        int[] slots = recipe.assignSlots(input.items());
        int[] tanks = recipe.assignTanks(input.fluids());
        // If the inputs no longer line up with the recipe, nothing is consumed or produced.
        if (slots == null || tanks == null) return;

        for (int i = 0; i < slots.length; i++) {
            MachineInput need = recipe.inputs().get(i);
            // Inputs with damage are tools and lose durability instead of count; inputs marked as
            // not consumed stay untouched.
            if (need.damage() > 0) wearTool(slots[i], need.damage());
            else if (need.consume()) items.extractItem(slots[i], need.count(), false);
        }
        for (int i = 0; i < tanks.length; i++) {
            MachineFluidInput need = recipe.fluidInputs().get(i);
            if (need.consume()) inputTanks.get(tanks[i]).drain(need.amount(), IFluidHandler.FluidAction.EXECUTE);
        }
        for (ChancedOutput output : recipe.outputs()) {
            // Outputs with a chance of 1 or more always roll; others roll against it.
            if (output.chance() >= 1f || level.random.nextFloat() < output.chance()) {
                double amount = output.stack().getCount() * outputFactor(output);
                // The fractional part becomes a chance for one extra item. Example: 2.5 gives 2,
                // plus 1 with 50% odds.
                int count = (int) amount + (level.random.nextDouble() < amount - (int) amount ? 1 : 0);
                // A zero count, possible when the factor is below 1, produces nothing.
                if (count > 0) insertOutput(output.stack().copyWithCount(count));
            }
        }
        // The fluid output is filled for real; canOutput already checked that it fits in full.
        recipe.fluidOutput().ifPresent(f -> outputTank.fill(f.copy(), IFluidHandler.FluidAction.EXECUTE));
    }

    /** Applies durability to the recipe's tool input, breaking it when the damage runs out. */
    protected void wearTool(int slot, int amount) {
        // Works on a copy and writes it back with setStackInSlot, so the handler's change callback
        // runs.
        ItemStack tool = items.getStackInSlot(slot).copy();
        // Items without durability are left as they are.
        if (!tool.isDamageableItem()) return;
        int damage = tool.getDamageValue() + amount;
        // Running out of durability uses up one item; if the stack held more, the next one starts
        // undamaged.
        if (damage >= tool.getMaxDamage()) {
            tool.shrink(1);
            if (!tool.isEmpty()) tool.setDamageValue(0);
        } else {
            tool.setDamageValue(damage);
        }
        items.setStackInSlot(slot, tool);
    }

    protected void insertOutput(ItemStack stack) {
        while (!stack.isEmpty()) {
            // Output is split into parts of at most one max stack and each part is offered to the
            // output slots in order.
            ItemStack part = stack.split(stack.getMaxStackSize());
            for (int i = type.inputSlots(); i < type.slots() && !part.isEmpty(); i++) {
                // Whatever a slot does not accept is carried to the next output slot.
                part = items.insertItem(i, part, false);
            }
        }
    }

    // --- state surface ---------------------------------------------------------------------------

    protected void setActive(boolean active) {
        BlockState state = getBlockState();
        if (state.getValue(MachineBlock.ACTIVE) != active && level != null) {
            // Flag 3 updates neighbours and sends the new state to clients, which shows the active
            // look.
            level.setBlock(worldPosition, state.setValue(MachineBlock.ACTIVE, active), 3);
        }
    }

    protected void syncFluids() {
        // Bound to game time, so tanks are sent on every tenth tick and the change waits until
        // then.
        if (fluidsDirty && level != null && level.getGameTime() % 10 == 0) {
            fluidsDirty = false;
            // Flag 2 resends the block to clients, which brings the tanks in the update tag.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
        }
    }

    /** Drops the contents of the item and upgrade handlers at the block's position. */
    public void dropContents() {
        // Without a level there is nowhere to drop the items.
        if (level == null) return;
        for (ItemStackHandler handler : List.of(items, upgrades)) {
            for (int i = 0; i < handler.getSlots(); i++) {
                // Each slot of items and upgrades is dropped at the block position.
                Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), handler.getStackInSlot(i));
            }
        }
    }

    // --- persistence --------------------------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Energy, tanks, progress and the side mask are saved with the stores; the cached recipe
        // is not saved and is searched again on load.
        tag.put("items", items.serializeNBT(registries));
        tag.put("upgrades", upgrades.serializeNBT(registries));
        tag.put("energy", energy.serializeNBT(registries));
        saveTanks(tag, registries);
        tag.putInt("progress", progress);
        tag.putInt("sides", sides.mask());
    }

    private void saveTanks(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag inputs = new ListTag();
        // Input tanks are written as a list in index order, which loadAdditional reads back by the
        // same index.
        for (FluidTank tank : inputTanks) inputs.add(tank.writeToNBT(registries, new CompoundTag()));
        tag.put("input_tanks", inputs);
        tag.put("output_tank", outputTank.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("items")) {
            CompoundTag items = tag.getCompound("items").copy();
            items.remove("Size"); // keep the handler's own slot count instead of the saved one
            // Note that the local variable shadows the field here, so the field is addressed
            // through this.
            this.items.deserializeNBT(registries, items);
        }
        if (tag.contains("upgrades")) {
            upgrades.deserializeNBT(registries, tag.getCompound("upgrades"));
            // Applied before energy and tanks are read, so the upgraded capacities are in place
            // when their contents load.
            applyUpgrades();
        }
        if (tag.contains("energy")) energy.deserializeNBT(registries, tag.get("energy"));
        ListTag inputs = tag.getList("input_tanks", Tag.TAG_COMPOUND);
        // Tanks are matched to saved entries by index.
        for (int i = 0; i < inputTanks.size(); i++) inputTanks.get(i).readFromNBT(registries, inputs.getCompound(i));
        outputTank.readFromNBT(registries, tag.getCompound("output_tank"));
        progress = tag.getInt("progress");
        // A save without a side mask keeps the default config.
        if (tag.contains("sides")) sides.setMask(tag.getInt("sides"));
        // Any restored input must be matched again on the next tick.
        recipeDirty = true;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Holds only the tanks; other values reach clients through the menu's container data.
        CompoundTag tag = new CompoundTag();
        saveTanks(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the update tag, so clients receive the tank contents.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public Component getDisplayName() {
        // The name key is built from the type id. Example: an id namespace:path gives
        // block.namespace.path.
        return Component.translatable("block." + type.id().getNamespace() + "." + type.id().getPath());
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu gets this block entity for its slots and the data view for the synced numbers.
        return new MachineMenu(type, containerId, inventory, this, data);
    }
}
