// Stand-in for the recipe viewer's animated drawable (the recipe arrow).
package mezz.jei.api.gui.drawable;

public interface IDrawableAnimated extends IDrawable {
}
