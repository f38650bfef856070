// Stand-in for the recipe viewer's focus group: what the player looked up when opening a recipe.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
