// Stand-in for the game's container menu: slots, synced data slots, clicks and the carried stack.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSources = new ArrayList<>();
    private final List<Integer> dataIndices = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            dataSources.add(data);
            dataIndices.add(i);
        }
    }

    public int getDataCount() {
        return dataSources.size();
    }

    public int getData(int index) {
        return dataSources.get(index).get(dataIndices.get(index));
    }

    public void setData(int index, int value) {
        dataSources.get(index).set(dataIndices.get(index), value);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    public void removed(Player player) {
        if (!player.getInventory().add(carried)) player.drop(carried);
        carried = ItemStack.EMPTY;
    }

    private static int room(Slot slot, ItemStack stack) {
        ItemStack here = slot.getItem();
        boolean fits = slot.mayPlace(stack) && (here.isEmpty() || ItemStack.isSameItemSameComponents(here, stack));
        return fits ? Math.min(stack.getCount(), slot.getMaxStackSize(stack) - here.getCount()) : 0;
    }

    private static void put(Slot slot, ItemStack stack, int count) {
        slot.set(stack.copyWithCount(slot.getItem().getCount() + count));
        stack.shrink(count);
        slot.setChanged();
    }

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        // The second pass may fill several empty slots; the game fills at most one empty slot per
        // call.
        for (int pass = 0; pass < 2; pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                int count = room(slot, stack);
                if (count > 0 && slot.getItem().isEmpty() == (pass == 1)) {
                    put(slot, stack, count);
                    moved = true;
                }
            }
        }
        return moved;
    }

    public void clicked(int slotId, int button, boolean quickMove, Player player) {
        if (slotId == -999) {
            // Drops the whole carried stack for any button; the game drops one item on a right
            // click.
            if (!carried.isEmpty()) player.drop(carried);
            carried = ItemStack.EMPTY;
            return;
        }
        Slot slot = slots.get(slotId);
        if (quickMove) {
            ItemStack result = slot.mayPickup(player) ? quickMoveStack(player, slotId) : ItemStack.EMPTY;
            while (!result.isEmpty() && ItemStack.isSameItemSameComponents(slot.getItem(), result)) {
                result = quickMoveStack(player, slotId);
            }
        } else if (!carried.isEmpty()) {
            // A carried stack that cannot fit is left alone; the game swaps it with a different
            // item in the slot.
            int count = Math.min(room(slot, carried), button == 0 ? carried.getCount() : 1);
            if (count > 0) put(slot, carried, count);
        } else if (slot.hasItem() && slot.mayPickup(player)) {
            carried = slot.remove(button == 0 ? slot.getItem().getCount() : (slot.getItem().getCount() + 1) / 2);
            slot.onTake(player, carried);
        }
    }
}
