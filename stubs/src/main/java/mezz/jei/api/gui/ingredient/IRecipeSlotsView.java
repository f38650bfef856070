// Stand-in for the recipe viewer's view of a shown recipe's slots, handed to a category's draw and tooltip.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
