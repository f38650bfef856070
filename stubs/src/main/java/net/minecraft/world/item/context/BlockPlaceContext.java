// Stand-in for the game's block placement context.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public record BlockPlaceContext(Level getLevel, Player getPlayer, BlockPos getClickedPos) {
    /**
     * Unlike the game, no NORTH fallback without a player.
     */
    public Direction getHorizontalDirection() {
        return getPlayer.getDirection();
    }
}
