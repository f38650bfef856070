// Stand-in for the game's player inventory: 36 slots, 0 to 8 the hotbar.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final Player player;
    private final ItemStack[] items = new ItemStack[36];

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getMaxStackSize() {
        return 99;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = items[slot].split(amount);
        if (items[slot].isEmpty()) items[slot] = ItemStack.EMPTY;
        return taken;
    }

    /**
     * Omits the game's preference for the selected hotbar and offhand stacks.
     */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
                boolean empty = items[i].isEmpty();
                if (pass == 0 && (empty || !ItemStack.isSameItemSameComponents(items[i], stack))) continue;
                if (pass == 1 && !empty) continue;
                int count = Math.min(stack.getCount(), stack.getMaxStackSize() - items[i].getCount());
                if (count <= 0) continue;
                items[i] = stack.copyWithCount(items[i].getCount() + count);
                stack.shrink(count);
            }
        }
        // An empty stack returns true here; the game returns false.
        return stack.isEmpty();
    }

    public Component getDisplayName() {
        return Component.translatable("container.inventory");
    }
}
