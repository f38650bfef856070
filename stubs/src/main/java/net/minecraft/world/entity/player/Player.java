// Stand-in for the game's player: position, inventory, open menu; the server's player also carries the menu to the client's.
package net.minecraft.world.entity.player;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player {
    private final Level level;
    private final BlockPos pos;
    private final Direction facing;
    private final Inventory inventory = new Inventory(this);
    /**
     * Null when nothing is open; the game's player falls back to its inventory menu instead.
     */
    public AbstractContainerMenu containerMenu;
    private Player client;
    private boolean shiftKeyDown;
    private int containerCounter;

    public Player(Level level, BlockPos pos, Direction facing) {
        this.level = level;
        this.pos = pos;
        this.facing = facing;
        level.players().add(this);
    }

    public Level level() {
        return level;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Direction getDirection() {
        return facing;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = pos.getX() + 0.5 - x, dy = pos.getY() + 0.5 - y, dz = pos.getZ() + 0.5 - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    /**
     * Keeps the stack itself in the level's drop list, where the game spawns an item entity.
     */
    public void drop(ItemStack stack) {
        level.drops().add(stack);
    }

    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (level.isClientSide()) return;
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return;
        containerMenu = menu;
        // Builds the client menu and screen in-process, where the game sends an open-screen
        // packet.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buf);
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) mc.player = new Player(mc.level, pos, facing);
        client = mc.player;
        mc.gameMode.serverPlayer = this;
        client.containerMenu = menu.getType().create(menu.containerId, client.inventory, buf);
        broadcastChanges();
        mc.setScreen(MenuScreens.create(menu.getType(), client.containerMenu, client.inventory, provider.getDisplayName()));
    }

    /**
     * Copies values straight into the client menu rather than sending packets.
     */
    public void broadcastChanges() {
        if (containerMenu == null || client == null || client.containerMenu == null) return;
        AbstractContainerMenu to = client.containerMenu;
        for (int i = 0; i < containerMenu.getDataCount(); i++) {
            to.setData(i, (short) containerMenu.getData(i));
        }
        for (int i = 0; i < containerMenu.slots.size(); i++) {
            ItemStack from = containerMenu.slots.get(i).getItem();
            Slot slot = to.slots.get(i);
            if (!same(from, slot.getItem())) slot.set(from.copy());
        }
        if (!same(containerMenu.getCarried(), to.getCarried())) to.setCarried(containerMenu.getCarried().copy());
    }

    private static boolean same(ItemStack a, ItemStack b) {
        return a.isEmpty() ? b.isEmpty() : ItemStack.isSameItemSameComponents(a, b) && a.getCount() == b.getCount();
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
        if (client != null) {
            client.containerMenu = null;
            Minecraft mc = Minecraft.getInstance();
            if (mc.screen != null) mc.setScreen(null);
        }
    }

    public void tick() {
        if (level.isClientSide() || containerMenu == null) return;
        if (containerMenu.stillValid(this)) {
            broadcastChanges();
        } else {
            closeContainer();
        }
    }
}
