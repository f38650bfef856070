// Stand-in for the game's client game mode: sends the screen's clicks to the server's open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    public Player serverPlayer;

    private AbstractContainerMenu menu(int containerId) {
        AbstractContainerMenu menu = serverPlayer == null ? null : serverPlayer.containerMenu;
        return menu != null && menu.containerId == containerId ? menu : null;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = menu(containerId);
        if (menu != null && menu.clickMenuButton(serverPlayer, buttonId)) serverPlayer.broadcastChanges();
    }

    public void handleContainerClick(int containerId, int slotId, int button, boolean quickMove, Player player) {
        AbstractContainerMenu menu = menu(containerId);
        if (menu == null) return;
        // The passed player is ignored and the click runs at once on serverPlayer's menu, rather
        // than being sent as a packet.
        menu.clicked(slotId, button, quickMove, serverPlayer);
        serverPlayer.broadcastChanges();
    }
}
