// Stand-in for the recipe viewer's slot role: whether a slot shows what a recipe takes or gives.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT
}
