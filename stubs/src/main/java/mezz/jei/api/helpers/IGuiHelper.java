// Stand-in for the recipe viewer's GUI helper: the drawables that categories use.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {
    IDrawable createDrawableItemStack(ItemStack stack);

    IDrawable getSlotDrawable();

    IDrawableAnimated createAnimatedRecipeArrow(int ticksPerCycle);
}
