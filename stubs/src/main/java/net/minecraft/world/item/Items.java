// Stand-in for the game's vanilla items (a few, registered when the class loads).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    /**
     * Block items such as this are plain Items here, not BlockItems as in the game, so they place
     * nothing.
     */
    public static final Item COBBLESTONE = register("cobblestone", new Item.Properties());
    public static final Item GRAVEL = register("gravel", new Item.Properties());
    public static final Item SAND = register("sand", new Item.Properties());
    public static final Item GLASS = register("glass", new Item.Properties());
    public static final Item FLINT = register("flint", new Item.Properties());
    public static final Item IRON_ORE = register("iron_ore", new Item.Properties());
    public static final Item RAW_IRON = register("raw_iron", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item COAL = register("coal", new Item.Properties());
    /**
     * The game's clay ball stacks to 64.
     */
    public static final Item CLAY_BALL = register("clay_ball", new Item.Properties().stacksTo(16));
    public static final Item OBSIDIAN = register("obsidian", new Item.Properties());
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item.Properties().durability(250));

    private Items() {
    }

    private static Item register(String name, Item.Properties properties) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item(properties));
    }
}
