/*
 * Builds the container menu for one machine. It adds the machine's input and output item slots
 * first, then its upgrade slots, then the player's inventory, and records the two boundaries
 * between these groups so shift-clicks can tell machine slots from player slots. On the server the
 * block entity supplies live ContainerData. The client factory builds the same slots over a blank
 * SimpleContainerData that addDataSlots fills from sync. The accessors rebuild numbers from that
 * data.
 */
package dev.selsanix.core.machine;

import dev.selsanix.core.upgrade.UpgradeItem;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/** The machine's container menu; the slot layout comes from the {@link MachineType}'s layout. */
public class MachineMenu extends AbstractContainerMenu {

    // Indices into the synced container data; values wider than 16 bits are split into low and high words.
    private static final int DATA_ENERGY = 0;
    /**
     * Max energy uses indices 2 and 3, and the energy rate's low word uses index 7; the accessors
     * read these by literal index. DATA_SIZE covers all nine values.
     */
    private static final int DATA_ENERGY_HIGH = 1;
    private static final int DATA_PROGRESS = 4;
    private static final int DATA_MAX_PROGRESS = 5;
    private static final int DATA_SIDES = 6;
    private static final int DATA_ENERGY_RATE_HIGH = 8;
    private static final int DATA_SIZE = 9;

    private final MachineBlockEntity machine;
    private final ContainerData data;
    private final ContainerLevelAccess access;
    /**
     * Index of the first upgrade slot. It equals inventoryStart when the type has no upgrade
     * slots, which quickMoveStack checks.
     */
    private final int upgradeStart;
    private final int inventoryStart;

    /** Server-side constructor used when the block entity opens the menu. */
    public MachineMenu(MachineType type, int id, Inventory inventory, MachineBlockEntity machine, ContainerData data) {
        super(type.menuType(), id);
        this.machine = machine;
        this.data = data;
        this.access = ContainerLevelAccess.create(machine.getLevel(), machine.getBlockPos());

        MachineLayout layout = type.layout();
        for (int i = 0; i < type.inputSlots(); i++) {
            // Input slot i maps to item handler index i and sits one pixel right of and below its
            // layout point.
            addSlot(new SlotItemHandler(machine.items(), i, layout.inputX()[i] + 1, layout.inputY()[i] + 1));
        }
        for (int i = 0; i < type.outputSlots(); i++) {
            // Output slots follow the inputs in the same handler, at index inputSlots + i.
            // Refusing placement keeps players from inserting here.
            addSlot(new SlotItemHandler(machine.items(), type.inputSlots() + i, layout.outputX()[i] + 1, layout.outputY()[i] + 1) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return false;
                }
            });
        }
        upgradeStart = slots.size();
        for (int i = 0; i < type.upgradeSlots(); i++) {
            addSlot(new SlotItemHandler(machine.upgrades(), i, MachineLayout.UPGRADES_X + 1, layout.upgradeY()[i] + 1));
        }
        inventoryStart = slots.size();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // The three main rows use inventory indices 9 to 35. The hotbar, indices 0 to 8,
                // is added after them, 58 pixels below the first row.
                addSlot(new InventorySlot(inventory, column + row * 9 + 9,
                        8 + column * 18, MachineLayout.INVENTORY_Y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new InventorySlot(inventory, column, 8 + column * 18, MachineLayout.INVENTORY_Y + 58));
        }

        // Registers the nine values for syncing. On the client they start at zero until the
        // server's values arrive.
        addDataSlots(data);
    }

    /** Client-side factory: reads the machine's position from the buffer. */
    public static MachineMenu client(MachineType type, int containerId, Inventory inventory,
            RegistryFriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        // Relies on the client level holding the block entity at that position. It passes the same
        // type, so client and server build identical slot lists.
        MachineBlockEntity machine = (MachineBlockEntity) inventory.player.level().getBlockEntity(pos);
        return new MachineMenu(type, containerId, inventory, machine, new SimpleContainerData(DATA_SIZE));
    }

    /** A player inventory slot that is only active while the inventory is visible. */
    private class InventorySlot extends Slot {

        InventorySlot(Inventory inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean isActive() {
            // The flag is read on every call, so toggling inventoryVisible takes effect without
            // rebuilding any slots.
            return MachineMenu.this.inventoryVisible;
        }
    }

    /**
     * Whether the player inventory slots are shown. Hidden slots stay in the menu,
     * so slot indices don't change.
     */
    public boolean inventoryVisible = true;

    public MachineBlockEntity machine() {
        return machine;
    }

    public int energy() {
        // Rejoins the two 16-bit halves, and masking the low word undoes sign extension. For
        // example, 70000 is sent as high 1 and low 4464, and 1 << 16 | 4464 gives back 70000.
        return data.get(DATA_ENERGY_HIGH) << 16 | (data.get(DATA_ENERGY) & 0xFFFF);
    }

    public int maxEnergy() {
        return data.get(3) << 16 | (data.get(2) & 0xFFFF);
    }

    public int progress() {
        return data.get(DATA_PROGRESS);
    }

    public int maxProgress() {
        return data.get(DATA_MAX_PROGRESS);
    }

    public int sidesMask() {
        return data.get(DATA_SIDES);
    }

    public int energyRate() {
        return data.get(DATA_ENERGY_RATE_HIGH) << 16 | (data.get(7) & 0xFFFF);
    }

    /** Side config buttons arrive here by id. */
    @Override
    public boolean clickMenuButton(Player player, int button) {
        // Returns true for any id; this method does no range check itself.
        machine.pressSideButton(button);
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        // Fails once the block at the machine's position is no longer the machine's block or the
        // player is out of reach.
        return stillValid(access, player, machine.getBlockState().getBlock());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved;
        // Every machine slot, upgrades included, empties into the player slots. Filling runs from
        // the last slot backwards, so the hotbar is tried first.
        if (index < inventoryStart) {
            // From a machine slot: into the player's inventory.
            moved = moveItemStackTo(stack, inventoryStart, slots.size(), true);
        } else if (stack.getItem() instanceof UpgradeItem && upgradeStart < inventoryStart) {
            // Upgrades go to the upgrade slots.
            moved = moveItemStackTo(stack, upgradeStart, inventoryStart, false);
        } else {
            // From the player's inventory: into the input slots.
            moved = moveItemStackTo(stack, 0, machine.type().inputSlots(), false);
        }
        // A failed move returns EMPTY and ends the shift-click. An upgrade item with no room in
        // the upgrade slots is not retried in the inputs.
        if (!moved) {
            return ItemStack.EMPTY;
        }
        // moveItemStackTo shrinks the stack in place. An emptied stack clears the source slot,
        // while a partial move only marks the slot changed.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        slot.onTake(player, stack);
        return original;
    }
}
