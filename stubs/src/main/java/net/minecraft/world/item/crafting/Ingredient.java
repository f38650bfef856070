// Stand-in for the game's item ingredient: a set of accepted items.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    /**
     * Reads one "item" only, with no tag or list form as in the game; writing keeps just the first
     * item.
     */
    public static final MapCodec<Ingredient> MAP_CODEC_NONEMPTY = BuiltInRegistries.ITEM.byNameCodec().fieldOf("item")
            .xmap(Ingredient::of, ingredient -> ingredient.items.getFirst());
    public static final Codec<Ingredient> CODEC = MAP_CODEC_NONEMPTY.codec();
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of((buf, ingredient) -> {
        buf.writeVarInt(ingredient.items.size());
        for (Item item : ingredient.items) buf.writeUtf(BuiltInRegistries.ITEM.getKey(item).toString());
    }, buf -> {
        List<Item> items = new ArrayList<>();
        for (int i = buf.readVarInt(); i > 0; i--) items.add(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())));
        return new Ingredient(items);
    });

    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) {
        List<Item> list = new ArrayList<>();
        for (ItemLike item : items) list.add(item.asItem());
        return new Ingredient(list);
    }

    /**
     * An ingredient with no items matches nothing; the game's matches the empty stack.
     */
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && items.contains(stack.getItem());
    }

    public ItemStack[] getItems() {
        return items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }
}
