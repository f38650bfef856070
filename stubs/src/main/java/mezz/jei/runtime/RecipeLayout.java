// Stand-in for the recipe viewer's shown recipe: the slots a category lays out, their drawing and tooltips.
package mezz.jei.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;

public final class RecipeLayout<T> implements IRecipeLayoutBuilder, IRecipeSlotsView, IFocusGroup {
    public final IRecipeCategory<T> category;
    public final T recipe;
    public final List<Slot> slots = new ArrayList<>();
    private final IGuiHelper gui;

    public RecipeLayout(IRecipeCategory<T> category, T recipe, IGuiHelper gui) {
        this.category = category;
        this.recipe = recipe;
        this.gui = gui;
        category.setRecipe(this, recipe, this);
    }

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role, x, y);
        slots.add(slot);
        return slot;
    }

    public GuiGraphics draw(double mouseX, double mouseY) {
        GuiGraphics graphics = new GuiGraphics(category.getWidth(), category.getHeight());
        graphics.fill(0, 0, category.getWidth(), category.getHeight(), 0xFFC6C6C6);
        for (Slot slot : slots) if (slot.background) gui.getSlotDrawable().draw(graphics, slot.x - 1, slot.y - 1);
        category.draw(recipe, this, graphics, mouseX, mouseY);
        for (Slot slot : slots) {
            if (!slot.stacks.isEmpty()) {
                // Only the first stack is shown; the viewer cycles through all of a slot's stacks
                // over time.
                graphics.renderItem(slot.stacks.getFirst(), slot.x, slot.y);
                graphics.renderItemDecorations(Minecraft.getInstance().font, slot.stacks.getFirst(), slot.x, slot.y);
            }
            if (!slot.fluids.isEmpty()) {
                FluidStack fluid = slot.fluids.getFirst();
                // The fluid is drawn as a flat tint at least one pixel tall, scaled to capacity
                // (500 of 1000 in 16 pixels fills 8); the viewer draws the fluid's texture.
                int h = (int) Math.min(slot.height, Math.max(1, fluid.getAmount() * slot.height / Math.max(1, slot.capacity)));
                graphics.fill(slot.x, slot.y + slot.height - h, slot.x + slot.width, slot.y + slot.height,
                        IClientFluidTypeExtensions.of(fluid.getFluid()).getTintColor(fluid));
            }
        }
        return graphics;
    }

    public List<Component> tooltip(double mouseX, double mouseY) {
        List<Component> lines = new ArrayList<>();
        for (Slot slot : slots) {
            if (mouseX >= slot.x && mouseY >= slot.y && mouseX < slot.x + slot.width && mouseY < slot.y + slot.height) {
                // Only the hover name heads the tooltip; the viewer starts with the ingredient's
                // full tooltip.
                lines.add(slot.fluids.isEmpty() ? slot.stacks.getFirst().getHoverName() : slot.fluids.getFirst().getHoverName());
                slot.tooltips.forEach(callback -> callback.accept(this, lines::add));
                return lines;
            }
        }
        category.getTooltip(lines::add, recipe, this, mouseX, mouseY);
        return lines;
    }

    public static final class Slot implements IRecipeSlotBuilder {
        public final RecipeIngredientRole role;
        public final int x;
        public final int y;
        public final List<ItemStack> stacks = new ArrayList<>();
        public final List<FluidStack> fluids = new ArrayList<>();
        public final List<BiConsumer<IRecipeSlotsView, ITooltipBuilder>> tooltips = new ArrayList<>();
        public long capacity;
        public int width = 16;
        public int height = 16;
        public boolean background;

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            background = true;
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> added) {
            stacks.addAll(added);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount) {
            fluids.add(new FluidStack(fluid, (int) amount));
            return this;
        }

        @Override
        public IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height) {
            this.capacity = capacity;
            this.width = width;
            this.height = height;
            return this;
        }

        @Override
        public IRecipeSlotBuilder addRichTooltipCallback(BiConsumer<IRecipeSlotsView, ITooltipBuilder> callback) {
            tooltips.add(callback);
            return this;
        }
    }
}
