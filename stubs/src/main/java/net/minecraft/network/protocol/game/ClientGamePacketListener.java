// Stand-in for the game's client-side packet listener type.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
