/*
 * Builds one JEI recipe page layout per machine type and renders each machine recipe on it. The
 * constructor works out the grid sizes, the x positions of each column and the overall width and
 * grid height once. setRecipe places the item and fluid slots at those positions, draw paints tank
 * backdrops, the arrow, the time label and the energy bar at the same coordinates, and getTooltip
 * hit-tests the bar and the top strip. setRecipe, draw and getTooltip each recompute the tank and
 * bar positions with the same formulas, so a change to one must be copied to the others.
 */
package dev.selsanix.core.compat.jei;

import dev.selsanix.core.SelsaNixCore;
import dev.selsanix.core.machine.MachineType;
import dev.selsanix.core.recipe.ChancedOutput;
import dev.selsanix.core.recipe.MachineFluidInput;
import dev.selsanix.core.recipe.MachineInput;
import dev.selsanix.core.recipe.MachineRecipe;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * One JEI category per {@link MachineType}, driven entirely by the machine's declared slot/tank counts
 * rather than a hand-coded layout per machine. Fluid input tanks sit at the left, followed by the item
 * inputs in a compact grid, the arrow, the item outputs and an optional fluid output tank, with the
 * process time above and an energy bar below. The category width is packed to its content; the total
 * energy cost is shown as a tooltip on the bar.
 */
public class MachineRecipeCategory implements IRecipeCategory<RecipeHolder<MachineRecipe>> {
	/**
	 * Width of one item slot drawable; items are placed 1 pixel inside it, so a 16-pixel item sits
	 * centred.
	 */
	private static final int SLOT = 18;
	private static final int TANK_W = 18;
	private static final int TANK_H = 54;
	private static final int ARROW_W = 24;
	private static final int GAP = 4;

	/**
	 * Height of the strip at the top kept free for the process-time label; getTooltip treats any
	 * mouse position above it as hovering the time.
	 */
	private static final int TOP = 13;
	private static final int BAR_W = 90;
	private static final int BAR_H = 14;

	private static final ResourceLocation ENERGY_BAR = SelsaNixCore.id("container/energy_bar_horizontal");

	private final MachineType type;
	private final RecipeType<RecipeHolder<MachineRecipe>> recipeType;
	private final ItemStack machine;
	private final IDrawable icon;
	private final IDrawable slot;
	private final IDrawableAnimated arrow;

	/**
	 * Grid shapes derived from the machine's slot counts; inCols is also the divisor that turns a
	 * slot index into a column and row in setRecipe.
	 */
	private final int inCols;
	private final int inRows;
	private final int outCols;
	private final int outRows;
	/**
	 * Left x of the item input grid, arrow, item output grid and output tank, laid out left to
	 * right in the constructor.
	 */
	private final int inputsX;
	private final int arrowX;
	private final int outputsX;
	private final int outTankX;
	private final int width;
	/**
	 * Height of the middle band, the taller of the slot grids and the tank height, which
	 * everything else is centred in.
	 */
	private final int gridH;

	/** Columns for a slot grid: two for 2-4 slots, otherwise at most {@code max}. */
	private static int columns(final int slots, final int max) {
		// For example 1 slot gives 1 column, 3 slots give 2 (a 2x2 grid with one gap), 5 slots
		// give 3, and 0 gives 0.
		return slots <= 1 ? slots : slots <= 4 ? 2 : Math.min(max, slots);
	}

	private static int rows(final int slots, final int cols) {
		// Ceiling division, e.g. 5 slots in 3 columns gives 2 rows; 0 columns returns 0 so a
		// machine without slots does not divide by zero.
		return cols == 0 ? 0 : (slots + cols - 1) / cols;
	}

	public MachineRecipeCategory(final MachineType type, final RecipeType<RecipeHolder<MachineRecipe>> recipeType,
			final IGuiHelper gui) {
		this.type = type;
		this.recipeType = recipeType;

		// The category's title and icon both come from the machine's item, looked up under the
		// same id as the machine type.
		this.machine = new ItemStack(BuiltInRegistries.ITEM.get(type.id()));
		this.icon = gui.createDrawableItemStack(this.machine);
		this.slot = gui.getSlotDrawable();
		this.arrow = gui.createAnimatedRecipeArrow(40);

		this.inCols = MachineRecipeCategory.columns(type.inputSlots(), 3);
		this.inRows = MachineRecipeCategory.rows(type.inputSlots(), this.inCols);
		this.outCols = MachineRecipeCategory.columns(type.outputSlots(), 3);
		this.outRows = MachineRecipeCategory.rows(type.outputSlots(), this.outCols);

		// measure the packed row: fluid tanks, item inputs, arrow, item outputs, fluid tank
		final int inputsWidth = type.inputTanks() * (TANK_W + 2) + (type.inputTanks() > 0 ? GAP : 0)
				+ this.inCols * SLOT + GAP * 3 + ARROW_W
				+ this.outCols * SLOT + (type.outputTank() > 0 ? TANK_W + GAP : 0);
		// At least 130 wide, with 4 pixels of margin on each side when the content is wider. For 2
		// inputs, 1 output and no tanks: inputsWidth is 36 + 12 + 24 + 18 = 90, so the width is
		// 130 and x starts at 20.
		this.width = Math.max(130, inputsWidth + 8);
		int x = (this.width - inputsWidth) / 2;

		// Skip past the input tanks; continuing the example, inputsX = 20, arrowX = 20 + 36 + 8 =
		// 64, outputsX = 64 + 24 + 4 = 92 and outTankX = 92 + 18 + 4 = 114.
		x += type.inputTanks() * (TANK_W + 2) + (type.inputTanks() > 0 ? GAP : 0);
		this.inputsX = x;
		x += this.inCols * SLOT + GAP * 2;
		this.arrowX = x;
		x += ARROW_W + GAP;
		this.outputsX = x;
		x += this.outCols * SLOT + GAP;
		this.outTankX = x;

		// Without tanks the band only has to fit one slot row, so in the example gridH is 18 and
		// the page is 13 + 18 + 4 + 14 = 49 tall.
		final int tankH = type.hasTanks() ? TANK_H : SLOT;
		this.gridH = Math.max(Math.max(this.inRows, this.outRows) * SLOT, tankH);
	}

	@Override
	public RecipeType<RecipeHolder<MachineRecipe>> getRecipeType() {
		return this.recipeType;
	}

	@Override
	public Component getTitle() {
		return this.machine.getHoverName();
	}

	@Override
	public IDrawable getIcon() {
		return this.icon;
	}

	@Override
	public int getWidth() {
		return this.width;
	}

	@Override
	public int getHeight() {
		// Top strip, middle band, a gap, then the energy bar; the bar's space is reserved even for
		// recipes that draw no bar.
		return TOP + this.gridH + GAP + BAR_H;
	}

	@Override
	public void setRecipe(final IRecipeLayoutBuilder builder, final RecipeHolder<MachineRecipe> holder,
			final IFocusGroup focuses) {
		final MachineRecipe recipe = holder.value();

		// item inputs, centred vertically in the grid
		int inputY = TOP + (this.gridH - this.inRows * SLOT) / 2;
		for (int i = 0; i < recipe.inputs().size(); i++) {
			final MachineInput in = recipe.inputs().get(i);
			// Each alternative item of the ingredient is shown with the recipe's required count,
			// so JEI cycles through them at the right amount.
			final List<ItemStack> stacks = Arrays.stream(in.ingredient().getItems())
					.map(stack -> stack.copyWithCount(in.count()))
					.toList();
			final IRecipeSlotBuilder slotBuilder = builder
					.addSlot(RecipeIngredientRole.INPUT, this.inputsX + (i % this.inCols) * SLOT + 1,
							inputY + (i / this.inCols) * SLOT + 1)
					.setStandardSlotBackground()
					.addItemStacks(stacks);
			if (!in.consume()) {
				slotBuilder.addRichTooltipCallback((slotView, tooltip) -> tooltip.add(
						MachineRecipeCategory.tr("not_consumed").withStyle(ChatFormatting.GOLD)));
			}
			if (in.damage() > 0) {
				slotBuilder.addRichTooltipCallback((slotView, tooltip) -> tooltip.add(
						MachineRecipeCategory.tr("damaged", in.damage()).withStyle(ChatFormatting.GOLD)));
			}
		}

		// fluid inputs as tanks to the left of the items, centred vertically in the grid
		final int tankY = TOP + (this.gridH - TANK_H) / 2;
		// Walks back from the item grid by the gap and the full width of all input tanks, matching
		// the constructor's layout and the backdrops in draw.
		final int tanksX = this.inputsX - (this.type.inputTanks() > 0 ? GAP : 0)
				- this.type.inputTanks() * (TANK_W + 2);
		for (int i = 0; i < recipe.fluidInputs().size(); i++) {
			final MachineFluidInput fluid = recipe.fluidInputs().get(i);
			final IRecipeSlotBuilder tank = builder
					.addSlot(RecipeIngredientRole.INPUT, tanksX + i * (TANK_W + 2) + 1, tankY + 1)
					.setFluidRenderer(Math.max(fluid.amount(), this.type.inputTankCapacity()), false,
							TANK_W - 2, TANK_H - 2);
			// Every fluid accepted by the ingredient is added with the same required amount so JEI
			// cycles through them.
			for (final FluidStack stack : fluid.ingredient().getStacks()) {
				tank.addFluidStack(stack.getFluid(), fluid.amount());
			}
			if (!fluid.consume()) {
				tank.addRichTooltipCallback((slotView, tooltip) -> tooltip.add(
						MachineRecipeCategory.tr("not_consumed").withStyle(ChatFormatting.GOLD)));
			}
		}

		// item outputs, centred in the grid, chance/secondary noted in the tooltip
		int outputY = TOP + (this.gridH - this.outRows * SLOT) / 2;
		for (int i = 0; i < recipe.outputs().size(); i++) {
			final ChancedOutput out = recipe.outputs().get(i);
			final IRecipeSlotBuilder slotBuilder = builder
					.addSlot(RecipeIngredientRole.OUTPUT,
							this.outputsX + (i % this.outCols) * SLOT + 1,
							outputY + (i / this.outCols) * SLOT + 1)
					.setStandardSlotBackground()
					.addItemStack(out.stack());
			// Only outputs below full chance get a chance line; for example 0.125 shows as 12.5%
			// and 0.25 as 25%.
			if (out.chance() < 1.0F) {
				slotBuilder.addRichTooltipCallback((slotView, tooltip) -> tooltip.add(
						MachineRecipeCategory.tr("chance", MachineRecipeCategory.percent(out.chance()))
								.withStyle(ChatFormatting.YELLOW)));
			}
			if (out.secondary()) {
				slotBuilder.addRichTooltipCallback((slotView, tooltip) -> tooltip.add(
						MachineRecipeCategory.tr("secondary").withStyle(ChatFormatting.GRAY)));
			}
		}

		// fluid output tank, vertically centred in the grid
		recipe.fluidOutput().ifPresent(fluid -> builder
				.addSlot(RecipeIngredientRole.OUTPUT, this.outTankX + 1, tankY + 1)
				.setFluidRenderer(Math.max(fluid.getAmount(), Math.min(this.type.outputTank(), 64000)),
						false, TANK_W - 2, TANK_H - 2)
				.addFluidStack(fluid.getFluid(), fluid.getAmount()));
	}

	@Override
	public void draw(final RecipeHolder<MachineRecipe> holder, final IRecipeSlotsView slots,
			final GuiGraphics graphics, final double mouseX, final double mouseY) {
		final MachineRecipe recipe = holder.value();
		final Font font = Minecraft.getInstance().font;

		// tank backdrops so you can see the capacity around the fluids
		final int tankY = TOP + (this.gridH - TANK_H) / 2;
		final int tanksX = this.inputsX - (this.type.inputTanks() > 0 ? GAP : 0)
				- this.type.inputTanks() * (TANK_W + 2);
		// Backdrops are drawn for every tank the machine has, even if this recipe uses fewer fluid
		// inputs.
		for (int i = 0; i < this.type.inputTanks(); i++) {
			MachineRecipeCategory.drawTank(graphics, tanksX + i * (TANK_W + 2), tankY);
		}
		if (this.type.outputTank() > 0) {
			MachineRecipeCategory.drawTank(graphics, this.outTankX, tankY);
		}

		this.arrow.draw(graphics, this.arrowX, TOP + (this.gridH - 17) / 2);

		// process time at the top
		final Component time = MachineRecipeCategory.tr("time", recipe.time());
		// Centred horizontally at y 2, inside the TOP strip that getTooltip uses for the seconds
		// tooltip.
		graphics.drawString(font, time, (this.width - font.width(time)) / 2, 2, 0xFF404040, false);

		// energy bar with the per-tick cost (total lives in the bar's tooltip)
		if (recipe.energyPerTick() > 0) {
			final int barX = (this.width - BAR_W) / 2;
			final int barY = TOP + this.gridH + GAP;
			// A dark fill with a white fill offset by 1 pixel leaves a dark top and left edge; the
			// sprite then covers the inside.
			graphics.fill(barX, barY, barX + BAR_W, barY + BAR_H, 0xFF373737);
			graphics.fill(barX + 1, barY + 1, barX + BAR_W, barY + BAR_H, 0xFFFFFFFF);
			graphics.blitSprite(MachineRecipeCategory.ENERGY_BAR, barX + 1, barY + 1, BAR_W - 2, BAR_H - 2);
			final Component rate = MachineRecipeCategory.tr("rate", MachineRecipeCategory.grouped(recipe.energyPerTick()));
			graphics.drawString(font, rate, barX + (BAR_W - font.width(rate)) / 2, barY + 3, 0xFFFFFFFF, true);
		}
	}

	@Override
	public void getTooltip(final ITooltipBuilder tooltip, final RecipeHolder<MachineRecipe> holder,
			final IRecipeSlotsView slots, final double mouseX, final double mouseY) {
		final MachineRecipe recipe = holder.value();
		final int barX = (this.width - BAR_W) / 2;
		final int barY = TOP + this.gridH + GAP;
		// Same bar rectangle as draw; the end bounds are exclusive so the hit area is exactly
		// BAR_W by BAR_H.
		if (recipe.energyPerTick() > 0 && mouseX >= barX && mouseX < barX + BAR_W
				&& mouseY >= barY && mouseY < barY + BAR_H) {
			tooltip.add(MachineRecipeCategory.tr("total",
					MachineRecipeCategory.grouped((long) recipe.energyPerTick() * recipe.time())));
		} else if (mouseY < TOP) {
			// Ticks divided by 20, with trailing zeros trimmed: 50 ticks gives 2.50, shown as 2.5,
			// and 40 ticks gives 2.00, shown as 2.
			final double seconds = recipe.time() / 20.0;
			tooltip.add(MachineRecipeCategory.tr("seconds",
					String.format(Locale.ROOT, "%.2f", seconds).replaceAll("\\.?0+$", "")));
		}
	}

	/** A bordered empty tank the size of a fluid slot, drawn as a backdrop for the fluid renderer. */
	private static void drawTank(final GuiGraphics graphics, final int x, final int y) {
		graphics.fill(x, y, x + TANK_W, y + TANK_H, 0xFF373737);
		graphics.fill(x + 1, y + 1, x + TANK_W, y + TANK_H, 0xFFFFFFFF);
		// The three fills make a bevel: a dark top and left edge, a white bottom and right edge,
		// and a grey interior.
		graphics.fill(x + 1, y + 1, x + TANK_W - 1, y + TANK_H - 1, 0xFF8B8B8B);
	}

	private static MutableComponent tr(final String key, final Object... args) {
		return Component.translatable("jei.vlad_zalupich_core." + key, args);
	}

	private static String percent(final float chance) {
		// Keeps one decimal and drops it only when it is zero, so 0.5 gives 50% and 0.333 gives
		// 33.3%.
		return String.format(Locale.ROOT, "%.1f", chance * 100.0F).replaceAll("\\.0$", "") + "%";
	}

	private static String grouped(final long value) {
		// Thousands separators are formatted as commas and then swapped for spaces, e.g. 1234567
		// becomes 1 234 567.
		return String.format(Locale.ROOT, "%,d", value).replace(',', ' ');
	}
}
