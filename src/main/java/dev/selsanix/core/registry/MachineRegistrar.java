/*
 * Registers each machine's game objects on the mod event bus under one name and ties the resulting
 * holders back to the machine's type. The constructor creates one deferred register per registry
 * kind and attaches all of them to the bus, so register calls must happen before those registries
 * fire. Each register call builds the type from a builder and queues a block, block item, block
 * entity type and menu. It adds a recipe type and serializer only for machines that use recipes,
 * then binds the holders to the type and adds the type to MachineType.ALL.
 */
package dev.selsanix.core.registry;

import dev.selsanix.core.machine.MachineBlock;
import dev.selsanix.core.machine.MachineBlockEntity;
import dev.selsanix.core.machine.MachineMenu;
import dev.selsanix.core.machine.MachineType;
import dev.selsanix.core.recipe.MachineRecipe;
import dev.selsanix.core.recipe.MachineRecipeSerializer;

import java.util.function.UnaryOperator;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The one-stop registration call for machines. Each {@link #register} call registers a machine's
 * block, block item, block entity, menu, and (when it uses recipes) recipe type + serializer, all
 * under the given name.
 */
public final class MachineRegistrar {
	public final DeferredRegister.Blocks blocks;
	public final DeferredRegister.Items items;
	private final DeferredRegister<BlockEntityType<?>> blockEntities;
	private final DeferredRegister<MenuType<?>> menus;
	private final DeferredRegister<RecipeType<?>> recipeTypes;
	private final DeferredRegister<RecipeSerializer<?>> recipeSerializers;
	private final String modId;

	public MachineRegistrar(String modId, IEventBus modBus) {
		this.modId = modId;
		blocks = DeferredRegister.createBlocks(modId);
		items = DeferredRegister.createItems(modId);
		blockEntities = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, modId);
		menus = DeferredRegister.create(Registries.MENU, modId);
		recipeTypes = DeferredRegister.create(Registries.RECIPE_TYPE, modId);
		recipeSerializers = DeferredRegister.create(Registries.RECIPE_SERIALIZER, modId);
		blocks.register(modBus);
		items.register(modBus);
		blockEntities.register(modBus);
		menus.register(modBus);
		recipeTypes.register(modBus);
		recipeSerializers.register(modBus);
	}

	/** Registers all parts of a machine under {@code name}, returning its type. */
	public MachineType register(String name, UnaryOperator<MachineType.Builder> config) {
		// The same id names the machine type and, when recipes are used, its recipe type. The name
		// must therefore be a valid resource path.
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modId, name);
		MachineType type = config.apply(MachineType.builder(id)).build();

		// The block's light level reads its ACTIVE state: 13 while active and 0 otherwise.
		DeferredBlock<MachineBlock> block = blocks.register(name,
				() -> new MachineBlock(type, BlockBehaviour.Properties.of()
						.mapColor(MapColor.METAL).strength(3.5f).requiresCorrectToolForDrops()
						.sound(SoundType.METAL).lightLevel(state -> state.getValue(MachineBlock.ACTIVE) ? 13 : 0)));
		items.registerSimpleBlockItem(name, block);

		// The block entity type accepts only this machine's block, and each new entity comes from
		// the type's own factory. build(null) passes no data fixer type.
		DeferredHolder<BlockEntityType<?>, BlockEntityType<MachineBlockEntity>> blockEntity =
				blockEntities.register(name, () -> BlockEntityType.Builder
						.of((pos, state) -> type.factory().create(type, pos, state), block.get())
						.build(null));
		// The menu factory is given the buffer that IMenuTypeExtension supplies, so the
		// client-side menu is built from extra data sent when the menu opens.
		DeferredHolder<MenuType<?>, MenuType<MachineMenu>> menu = menus.register(name,
				() -> IMenuTypeExtension.create(
						(containerId, inv, buf) -> MachineMenu.client(type, containerId, inv, buf)));

		// This stays null for machines without recipes, and bind receives that null.
		DeferredHolder<RecipeType<?>, RecipeType<MachineRecipe>> recipeType = null;
		if (type.hasRecipes()) {
			recipeType = recipeTypes.register(name, () -> RecipeType.simple(id));
			// This is copied into a final local because the lambda below cannot capture the
			// reassigned recipeType. The serializer takes this holder as its lazy type supplier.
			DeferredHolder<RecipeType<?>, RecipeType<MachineRecipe>> rt = recipeType;
			recipeSerializers.register(name, () -> new MachineRecipeSerializer(rt));
		}
		type.bind(blockEntity, menu, recipeType);
		MachineType.ALL.add(type);
		return type;
	}
}
