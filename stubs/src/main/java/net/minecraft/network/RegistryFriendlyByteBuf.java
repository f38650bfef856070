// Stand-in for the game's RegistryFriendlyByteBuf: a FriendlyByteBuf that in the game also carries registry access.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
